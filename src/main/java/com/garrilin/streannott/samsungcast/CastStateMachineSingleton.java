package com.garrilin.streannott.samsungcast;

/**
 * Holds the state of the Samsung TV connection for the whole app (the cast button, the device list and the media
 * launcher read and change it from different threads).
 */
public class CastStateMachineSingleton {

    private static CastStateMachineSingleton instance;

    /**
     * volatile so a state written on one thread, such as a connect callback, is seen at once by
     * readers on others; no lock is taken.
     */
    private volatile CastStates currentCastState = CastStates.IDLE;

    private CastStateMachineSingleton() {
    }

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized CastStateMachineSingleton getInstance() {
        if (instance == null) {
            instance = new CastStateMachineSingleton();
        }
        return instance;
    }

    public CastStates getCurrentCastState() {
        return currentCastState;
    }

    public void setCurrentCastState(CastStates currentCastState) {
        this.currentCastState = currentCastState;
    }
}
