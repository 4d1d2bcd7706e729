/*
 * Fans each location out to every registered listener as one task on the task runner. dispatch
 * returns at once, and the listeners run on the runner, not on the caller's thread, in the order
 * they were added.
 */
package com.ralrelix.sdk.locationengine;

import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.location.DeviceLocation;
import com.ralrelix.sdk.location.LocationListener2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the locations of a location engine to its listeners, on the engine's task runner.
 */
public class LocationDispatcher {

    public final TaskRunner taskRunner;
    /**
     * A copy-on-write list lets listeners be added while a task iterates; each loop walks the list
     * as it was when that loop began.
     */
    public final List<LocationListener2> listeners = new CopyOnWriteArrayList<>();

    public LocationDispatcher(TaskRunner taskRunner) {
        this.taskRunner = taskRunner;
    }

    public void addListener(LocationListener2 listener) {
        listeners.add(listener);
    }

    public void dispatch(final DeviceLocation location) {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                for (LocationListener2 listener : listeners) {
                    // All listeners receive the same DeviceLocation instance.
                    listener.onLocation(location);
                }
            }
        });
    }
}
