package com.ralrelix.sdk.scan;

import com.ralrelix.sdk.execution.ExecutionManager;
import com.ralrelix.sdk.runtime.RuntimeEnvironment;

/**
 * How sightings are processed: the runtime they are seen in and the executor their processing runs on.
 */
public class ScanPolicy {

    /**
     * Not assigned by this class; null until something sets it.
     */
    public static ScanPolicy instance;

    public final RuntimeEnvironment runtimeEnvironment;
    public final ExecutionManager executionManager;

    public ScanPolicy(RuntimeEnvironment runtimeEnvironment, ExecutionManager executionManager) {
        this.runtimeEnvironment = runtimeEnvironment;
        this.executionManager = executionManager;
    }
}
