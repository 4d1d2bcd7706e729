/*
 * Creates its executor lazily on the first start or execute, then hands every task to it.
 */
package com.ralrelix.sdk.execution;

import com.ralrelix.sdk.setup.SdkHelpers;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Runs tasks one after the other on a named thread, once started.
 */
public class TaskRunner implements Executor {

    public final String name;
    private ExecutorService executor;

    public TaskRunner(String name) {
        this.name = name;
    }

    public synchronized void start() {
        // Repeated starts reuse the first executor instead of making new threads.
        if (executor == null) {
            executor = SdkHelpers.newNamedExecutor(name);
        }
    }

    @Override
    public synchronized void execute(Runnable task) {
        // Executing before start starts the runner, so no task meets a missing executor.
        start();
        executor.execute(task);
    }
}
