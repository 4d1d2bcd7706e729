/*
 * Runs the ExoPlayer download service, backed by the application's DownloadManager and, on API 21
 * and above, a platform job scheduler. It builds a progress notification listing the titles of
 * active downloads, and on creation it schedules two short jobs for NetworkTypeService. Each
 * change to completed or failed posts its own notification under a rising id and updates or
 * deletes the local download record. Failed downloads also go through
 * MediaDownload.removeDownload.
 */
package com.garrilin.streannott.media;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.DownloadsActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.network.NetworkTypeService;
import com.garrilin.streannott.offline.util.DownloadedMediaUtil;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.VodUitls;

import java.util.List;

public class MediaDownloadService extends DownloadService {

    private static final int FOREGROUND_NOTIFICATION_ID = 34346454;
    /**
     * A static counter for per-download notifications. It starts one above the foreground id so
     * the two never share an id, and each new service instance resets it.
     */
    private static int nextNotificationId = 34346455;
    private static final int JOB_ID = 1;
    private static final String CHANNEL_ID = "download_channel";

    private DownloadNotificationHelper notificationHelper;

    /**
     * The arguments are a 1000 ms foreground notification update interval, the channel name
     * resource, and 0 for no channel description.
     */
    public MediaDownloadService() {
        super(
                FOREGROUND_NOTIFICATION_ID,
                1000,
                CHANNEL_ID,
                R.string.exo_download_notification_channel_name,
                0);
        nextNotificationId = 34346455;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here because it needs a live Context; both notification builders below depend on
        // it, so it must exist before any download callback.
        notificationHelper = new DownloadNotificationHelper(this, CHANNEL_ID);
        scheduleJob(this);
    }

    public void scheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // NETWORK_TYPE_NONE lets the jobs run with or without connectivity, between 5 and 10
        // seconds and between 0.5 and 1 second after scheduling. Scheduling again under the same
        // id replaces a pending job.
        JobInfo jobInfo = new JobInfo.Builder(5434, new ComponentName(context, NetworkTypeService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .setOverrideDeadline(10 * 1000)
                .setMinimumLatency(5 * 1000)
                .build();
        scheduler.schedule(jobInfo);

        JobInfo jobInfo2 = new JobInfo.Builder(5435, new ComponentName(context, NetworkTypeService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .setOverrideDeadline(1000)
                .setMinimumLatency(500)
                .build();

        scheduler.schedule(jobInfo2);
    }

    /**
     * Cancels both jobs by the same ids used in scheduleJob.
     */
    public void unscheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(5434);
        scheduler.cancel(5435);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        return ((AppController) getApplication()).getDownloadManager();
    }

    @Override
    protected PlatformScheduler getScheduler() {
        // Returning null below API 21 leaves the service without a scheduler to restart it when
        // requirements change.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, JOB_ID) : null;
    }

    /**
     * The subtitle joins the titles of downloading and queued items with commas, for example "A,
     * B". Each refresh also deletes the database rows of downloads in the removing state.
     */
    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        StringBuilder subtitle = new StringBuilder();
        for (Download download : downloads) {
            if (download.state == Download.STATE_DOWNLOADING || download.state == Download.STATE_QUEUED) {
                VideoOnDemand vod = DownloadedMediaUtil.getVideoOnDemandFromDownload(download);
                String title = "";
                // The title comes from the info list through VodUitls, otherwise from the single
                // info, otherwise it stays empty.
                if (vod.getVideoOnDemandInfos() != null) {
                    title = VodUitls.findVideoOnDemandInfo(vod.getVideoOnDemandInfos()).getTitle();
                } else if (vod.getVideoOnDemandInfo() != null) {
                    title = vod.getVideoOnDemandInfo().getTitle();
                }

                if (subtitle.length() == 0) {
                    subtitle.append(title);
                } else {
                    subtitle.append(", ").append(title);
                }
            }

            if (download.state == Download.STATE_REMOVING) {
                AppDatabaseProvider.provideDownloadDataSource().deleteDownload(download.request.id);
            }
        }
        return notificationHelper.buildProgressNotification(
                AppController.getInstance().getApplicationContext(),
                R.drawable.ic_download,
                getPendingIntent(),
                subtitle.toString(),
                downloads);

    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(getApplicationContext(), DownloadsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed request code with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent that opens the downloads screen.
        return PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onDownloadChanged(Download download) {
        // The title is resolved before the state check in the same order as in the progress
        // notification.
        VideoOnDemand vod = DownloadedMediaUtil.getVideoOnDemandFromDownload(download);
        String title = "";
        Notification notification;
        if (vod.getVideoOnDemandInfos() != null) {
            title = VodUitls.findVideoOnDemandInfo(vod.getVideoOnDemandInfos()).getTitle();
        } else if (vod.getVideoOnDemandInfo() != null) {
            title = vod.getVideoOnDemandInfo().getTitle();
        }
        // Only completed and failed downloads produce a notification; every other state returns
        // before anything is posted.
        if (download.state == Download.STATE_COMPLETED) {

            notification = notificationHelper.buildDownloadCompletedNotification(
                    AppController.getInstance().getApplicationContext(),
                    R.drawable.ic_download_done,
                    getPendingIntent(),
                    title);

            DownloadedMediaUtil.updateDownload(download);
        } else if (download.state == Download.STATE_FAILED) {
            // The record is deleted before removeDownload runs, so its shared-user check finds no
            // record and goes straight to full removal.
            AppDatabaseProvider.provideDownloadDataSource().deleteDownload(download.request.id);
            notification = notificationHelper.buildDownloadFailedNotification(
                    AppController.getInstance().getApplicationContext(),
                    R.drawable.ic_error_white_24dp,
                    getPendingIntent(),
                    title);

            MediaDownload.removeDownload(download.request.id);
        } else {
            return;
        }
        // The post-increment gives each notification a fresh id, so earlier completion or failure
        // notices stay visible.
        NotificationUtil.setNotification(this, nextNotificationId++, notification);
    }
}
