/*
 * Periodically gathers the unique and repeat variant and goal records from the database into one
 * metadata object. It sends that object through the rest manager only when at least one record
 * exists. The constructor starts a dedicated handler thread, and start schedules the first run one
 * minute later. Each run schedules the next one fifteen minutes on. Stop quits the thread and
 * drops pending callbacks.
 */
package jump.conversion.core.tasks;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.metadata.Metadata;
import jump.conversion.models.api.metadata.MetadataGoal;
import jump.conversion.models.api.metadata.MetadataVariant;
import jump.utilities.Logger;

/**
 * Syncs variant and goal unique and repeat events with the server.
 */
public class SyncTask implements Task {

    private Handler handler;
    private HandlerThread handlerThread;
    private Runnable task;
    private Context context;

    public SyncTask(Context context) {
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
        // 1 * 60 * 1000 = 60,000 ms, so the first sync runs one minute after start.
        handler.postDelayed(task, 1 * 60 * 1000);
    }

    /**
     * Preps unique and repeat events for syncing.
     * Will only send data if there is data to send.
     * Reschedules itself to run every 15 minutes until stopped.
     */
    public void execute() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        Metadata metadata = new Metadata();
        MetadataVariant metadataVariant = new MetadataVariant();
        metadataVariant.setUniques(databaseManager.getUniqueVariants());
        metadataVariant.setRepeats(databaseManager.getRepeatVariants());
        MetadataGoal metadataGoal = new MetadataGoal();
        metadataGoal.setUniques(databaseManager.getUniqueGoals());
        metadataGoal.setRepeats(databaseManager.getRepeatedGoals());
        metadata.setVariants(metadataVariant);
        metadata.setGoals(metadataGoal);
        // This sums the four list sizes. For example, 2 unique goals, 0 repeat goals, 1 unique
        // variant and 3 repeat variants give 6, which is logged and sent.
        int i = metadata.getGoals().getUniques().size()+metadata.getGoals().getRepeats().size() + metadata.getVariants().getUniques().size() + metadata.getVariants().getRepeats().size();
        if (i>0){
            Logger.log(Logger.Section.METADATA, "Pending send: "+i, Logger.LogType.DEBUG);
            //Only post if there is something queued for syncing.
            JumpConversionPrivate.getInstance().getRestManager().sendMetadata(metadata);
        }
        // Rescheduling after every run, even when nothing was sent, keeps the 900,000 ms (15
        // minute) cycle going.
        handler.postDelayed(task, 15 * 60 * 1000);
    }

    @Override
    public void stop() {
        if (handlerThread != null) {
            // quitSafely lets messages already due finish before the looper stops. It exists only
            // from API 18, so older versions use quit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                handlerThread.quitSafely();
            else
                handlerThread.quit();
            handlerThread = null;
        }
        if (handler!=null){
            // Passing null removes every pending callback and message, including the next
            // scheduled run.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
