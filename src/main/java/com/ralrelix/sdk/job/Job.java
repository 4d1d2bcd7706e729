package com.ralrelix.sdk.job;

import com.ralrelix.sdk.core.Clock;
import com.ralrelix.sdk.core.PreferenceWriter;
import com.ralrelix.sdk.logging.LogFactory;
import com.ralrelix.sdk.setup.SdkHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A piece of work run on the job's own thread each time it is scheduled; runs follow one another.
 */
public abstract class Job {

    public static final LogFactory log = new LogFactory(Job.class.getName());

    public final PreferenceWriter preferences;
    public final Clock clock;
    public final String name;
    private final ExecutorService executor;

    public Job(PreferenceWriter preferences, Clock clock, String name) {
        this.preferences = preferences;
        this.clock = clock;
        this.name = name;
        // One executor per job, named after the job.
        this.executor = SdkHelpers.newNamedExecutor(name);
    }

    /** @param shouldCancel set when the run should stop early */
    public abstract void execute(AtomicBoolean shouldCancel) throws Exception;

    /** @return whether the job's work outlives the process (its input is kept on disk) */
    public boolean isPersistent() {
        // Not persistent by default; subclasses whose input is kept on disk override this.
        return false;
    }

    public void schedule() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each run gets a fresh flag that nothing here sets, so the run goes on to its
                    // end.
                    execute(new AtomicBoolean(false));
                } catch (Exception e) {
                    // The failure is logged and swallowed, so the executor goes on with later
                    // scheduled runs.
                    log.logger.warn("{} failed", name, e);
                }
            }
        });
    }
}
