/*
 * Runs one pass of abstract work on whatever thread executes it, then reports the end through
 * callbacks and clears its run state. run calls doWork with the running flag captured at the
 * start, then execute; exceptions go to onError, and an Error goes to onError and is rethrown.
 * Either way the thread and flag are cleared under lock, threads waiting on lock are woken, and
 * onStop runs last.
 */
package com.ralrelix.sdk.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PeriodicWorker implements Runnable {
    public Object lock = new Object();
    public Thread thread;
    public ThreadFactory threadFactory;
    public AtomicBoolean running;


    public abstract void execute();

    public abstract void onError(Throwable th);

    public boolean isRunning() {
        synchronized (this.lock) {
            if (this.running == null || this.running.get()) {
                return false;
            }
            return true;
        }
    }


    public abstract void doWork(AtomicBoolean atomicBoolean) throws Exception;

    public abstract void onStop();

    @Override
    public void run() {
        // Captured once so that cleanup can tell whether a newer run replaced the flag meanwhile;
        // only a matching flag and thread are cleared.
        AtomicBoolean localRunning = this.running;
        try {
            try {
                doWork(localRunning);
                execute();
            } catch (InterruptedException e) {
                onError(e);
            } catch (Exception e) {
                onError(e);
            } catch (Error error) {
                onError(error);
                throw error;
            }
        } catch (Throwable th) {
            synchronized (this.lock) {
                if (this.running == localRunning) {
                    this.thread = null;
                    this.running = null;
                }
                this.lock.notifyAll();
            }
            onStop();
            throw th;
        }
        synchronized (this.lock) {
            if (this.running == localRunning) {
                this.thread = null;
                this.running = null;
            }
            this.lock.notifyAll();
        }
        onStop();
    }
}
