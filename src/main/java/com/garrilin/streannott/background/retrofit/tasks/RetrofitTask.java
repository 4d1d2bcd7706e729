/*
 * Common contract for network tasks started by one execute call.
 */
package com.garrilin.streannott.background.retrofit.tasks;

public interface RetrofitTask {
    void execute();
}
