package jump.conversion.core.tasks;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.utilities.Utilities;

/**
 * Task to fetch experiments from the server.
 */
public class ExperimentTask implements Task {

    private Runnable task;
    private Handler handler;
    private HandlerThread handlerThread;
    private Context context;
    /**
     * Delay in milliseconds before the fetch. The default of 0 posts at once, and setRunTime only
     * takes effect if called before start.
     */
    private long runTime = 0;
    private boolean running = false;

    public ExperimentTask(Context context) {
        this.context = context;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    /**
     * Begins a timed task to fetch experiments from the server after the configured run time.
     */
    @Override
    public void start() {
        running = true;
        // Each start creates a new HandlerThread; the previous thread is released only by stop().
        handlerThread = new HandlerThread("ExperimentTask");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        task = new Runnable() {
            @Override
            public void run() {
                execute();
            }
        };
        handler.postDelayed(task, runTime);
    }

    /**
     * Fetches experiments from the server if the device is not yet registered or conversion is active.
     */
    public void execute(){
        // The fetch runs only if the device is unregistered or conversion is active. Otherwise
        // running stays true and nothing is rescheduled.
        if (!Utilities.deviceIsRegistered(context) || JumpConversionPrivate.getInstance().getConversionActivate()){
            JumpConversionPrivate.getInstance().getRestManager().getExperiments();
            running = false;
        }
    }

    /**
     * Stops the running task to fetch experiments.
     */
    @Override
    public void stop() {
        if (handlerThread != null) {
            // quitSafely (API 18 and later) lets messages already due run before exiting; quit
            // drops all pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                handlerThread.quitSafely();
            else
                handlerThread.quit();
            handlerThread = null;
        }
        if (handler!=null){
            // A null token removes every pending callback and message, including the scheduled
            // fetch.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Cleared only after a fetch is issued; stop() does not reset it.
     */
    public boolean isRunning(){
        return running;
    }
}
