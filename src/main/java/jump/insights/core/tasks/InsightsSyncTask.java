/*
 * Runs a repeating upload loop on a dedicated background thread. The constructor starts a
 * HandlerThread, binds a Handler to its looper and wraps execute in a Runnable. start posts that
 * Runnable at once, and each run reads a batch of stored events and sends it when the device is
 * registered. The run then reposts itself 5000 ms later, so it polls every five seconds until stop
 * quits the thread and clears what is queued.
 */
package jump.insights.core.tasks;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;

import jump.bdd.EventsService;
import jump.conversion.core.tasks.Task;
import jump.conversion.utilities.Utilities;
import jump.insights.core.JumpInsightsPrivate;
import jump.insights.models.api.InsightsEvent;
import jump.utilities.Logger;

public class InsightsSyncTask implements Task {

    private Context context;

    private HandlerThread handlerThread;
    private Handler handler;
    private Runnable task;

    public InsightsSyncTask(Context context) {
        this.context = context;

        handlerThread = new HandlerThread("InsightsSyncTask");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        task = new Runnable() {
            @Override
            public void run() {
                execute();
            }
        };
    }

    @Override
    public void start() {
        Logger.log(Logger.Section.INSIGHTS, String.format("Starting Insights sync"), Logger.LogType.DEBUG);
        // A zero delay still moves the first run onto the background looper rather than the
        // caller's thread.
        handler.postDelayed(task, 0);
    }

    void execute() {
        // The batch is read even when the device is not registered, but in that case nothing is
        // sent.
        List<InsightsEvent> events = EventsService.get(context).findBatchToSend();

        if(Utilities.deviceIsRegistered(context)) {
            if (events.size() != 0)
                Logger.log(Logger.Section.INSIGHTS, String.format("Sending Insights sync %d", events.size()), Logger.LogType.PUBLIC);
            // This is called even with an empty batch; only the log line is skipped when there are
            // no events.
            JumpInsightsPrivate.getInstance().getRestManager().sendTrackedEvents(events);
        }

        // The repost sits outside the registration check, so polling keeps going while the device
        // is unregistered.
        handler.postDelayed(task, 5000);
    }

    @Override
    public void stop() {
        if (handlerThread != null) {
            // quitSafely exists from API 18 and lets messages already due run first, while quit
            // drops every pending message.
            if (Build.VERSION.SDK_INT >= 18)
                handlerThread.quitSafely();
            else
                handlerThread.quit();
            handlerThread = null;
        }
        if (handler != null) {
            // A null token removes every pending callback and message, including the queued
            // five-second repost.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
