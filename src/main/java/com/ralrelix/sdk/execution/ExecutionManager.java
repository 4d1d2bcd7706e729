package com.ralrelix.sdk.execution;

import com.ralrelix.sdk.setup.SdkHelpers;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Runs the SDK's background work, one task after the other, on its own thread.
 */
public class ExecutionManager implements Executor {

    /**
     * Made with the instance, where a TaskRunner waits for its first task.
     */
    private final ExecutorService executor = SdkHelpers.newNamedExecutor("GimbalExecution");

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
