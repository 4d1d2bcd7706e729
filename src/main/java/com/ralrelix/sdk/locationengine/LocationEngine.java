package com.ralrelix.sdk.locationengine;

import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.legacylocation.MotionListenerAdapter;
import com.ralrelix.sdk.locationfilter.LocationFilter;
import com.ralrelix.sdk.setup.Sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Brings the device's locations to the place monitoring: started, its filter listens to the SDK's location
 * provider and hands what it passes to the dispatcher.
 */
public abstract class LocationEngine {

    public final List<MotionListenerAdapter> motionListeners = new CopyOnWriteArrayList<>();
    /**
     * The filter has no dispatcher until one is set; until then it drops the locations it gets.
     */
    public final LocationFilter locationFilter = new LocationFilter();
    public final LocationDispatcher dispatcher;

    protected LocationEngine(TaskRunner taskRunner) {
        // Built here, so every engine has a dispatcher from the start, bound to its task runner.
        dispatcher = new LocationDispatcher(taskRunner);
    }

    public void start() {
        // The SDK instance and its location provider must exist before start is called.
        Sdk.getInstance().locationProvider.addListener(locationFilter);
    }

    public List<MotionListenerAdapter> getMotionListeners() {
        return motionListeners;
    }

    public LocationFilter getLocationFilter() {
        return locationFilter;
    }

    public LocationDispatcher getDispatcher() {
        return dispatcher;
    }
}
