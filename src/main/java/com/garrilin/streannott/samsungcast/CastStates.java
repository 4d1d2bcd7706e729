package com.garrilin.streannott.samsungcast;

/**
 * States of the Samsung TV connection.
 */
public enum CastStates {
    /**
     * The start state; failed or ended connections come back to it.
     */
    IDLE,
    CONNECTING,
    CONNECTED
}
