package com.ralrelix.sdk.job;

import com.ralrelix.sdk.core.Clock;
import com.ralrelix.sdk.core.PeriodicWorker;
import com.ralrelix.sdk.core.PreferenceWriter;
import com.ralrelix.sdk.execution.NamedThreadFactory;
import com.ralrelix.sdk.logging.LogFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A worker that, once woken up, waits until the time {@link #getNextDelay()} names and then does its work on its
 * own thread; a recurring job goes on so until it is stopped. After a failure the next run waits at least
 * {@link #getBaseDelay()}. The flag handed to {@link #doWork} is set when the worker is asked to stop.
 */
public abstract class BackgroundJob extends PeriodicWorker {

    public static final LogFactory log = new LogFactory(BackgroundJob.class.getName());

    public final PreferenceWriter preferences;
    public final Clock clock;
    public final String name;
    public volatile long lastRunTime;
    public volatile long retryTime;
    public volatile boolean stopped;

    public BackgroundJob(PreferenceWriter preferences, Clock clock, String name) {
        this.preferences = preferences;
        this.clock = clock;
        this.name = name;
        // Worker threads are named after the job.
        this.threadFactory = new NamedThreadFactory(name, "{0}");
    }

    /** @return the time (milliseconds since the epoch) of the next run */
    public abstract long getNextDelay();

    /** @return the least wait, in milliseconds, after a failed run */
    public abstract long getBaseDelay();

    public abstract boolean isRecurring();

    public long getLastRunTime() {
        return lastRunTime;
    }

    /** Starts the worker unless it is running; a waiting worker works out again when to run. */
    public void wakeUp() {
        synchronized (lock) {
            // Cleared first, so a job stopped earlier recurs again once it is woken.
            stopped = false;
            if (!isRunning()) {
                // Each new thread gets its own fresh abort flag, so a stop that set the old flag
                // does not abort the new run.
                running = new AtomicBoolean(false);
                thread = threadFactory.newThread(this);
                thread.start();
            }
            // Wakes a waiting run so it works out its wait again against a possibly changed next
            // time.
            lock.notifyAll();
        }
    }

    /** Asks the worker to stop: a waiting worker runs once more at once and does not recur. */
    public void stop() {
        synchronized (lock) {
            stopped = true;
            if (running != null) {
                // Setting the abort flag ends the wait loop at once. The run then still goes on to
                // do its work.
                running.set(true);
            }
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            // The flag is read once, under the lock; a later wakeUp that replaces it does not
            // affect this run.
            AtomicBoolean abort = running;
            long wait;
            while (abort != null && !abort.get()
                    && (wait = Math.max(getNextDelay(), retryTime) - clock.currentTimeMillis()) > 0) {
                try {
                    // wait releases the lock, so wakeUp and stop can get in. The loop checks again
                    // after every wake-up, including spurious ones.
                    lock.wait(wait);
                } catch (InterruptedException e) {
                    // An interrupt is handled like stop: the loop ends and the work runs at once.
                    abort.set(true);
                }
            }
        }
        // Runs outside the lock, so wakeUp and stop are not blocked while the work goes on.
        super.run();
    }

    @Override
    public void execute() {
        // Records the run time of a successful run.
        lastRunTime = clock.currentTimeMillis();
    }

    @Override
    public void onError(Throwable th) {
        lastRunTime = clock.currentTimeMillis();
        // Example: a failure at 5000 with a base delay of 2000 means no run before 7000. A retry
        // time in the past has no effect, because the later of the two times is taken.
        retryTime = lastRunTime + getBaseDelay();
        log.logger.warn("{} failed", name, th);
    }

    @Override
    public void onStop() {
        // A stopped or one-shot job ends here; a recurring job starts a new thread and waits
        // again.
        if (isRecurring() && !stopped) {
            wakeUp();
        }
    }
}
