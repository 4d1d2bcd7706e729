/*
 * A JobService that shows or removes one notification, id 456456556, depending on the network and
 * on unfinished downloads. Each job run reads the active network, treats a metered network with
 * the Wi-Fi-only download setting, or no network, as blocking, and posts the notification only
 * when some download is not complete. Otherwise it cancels the notification. createNotification is
 * static so other code, such as ConnectionProblemOfflineMode.onLost, can post the same
 * notification. The notification offers Wi-Fi settings or removal of every download through
 * MediaDownloadService. The job finishes inside onStartJob, and both entry points return false.
 */
package com.garrilin.streannott.network;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.offline.Download;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.media.MediaDownloadService;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.ArrayList;

public class NetworkTypeService extends JobService {

    private static final String TAG = NetworkTypeService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob: ");
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isActiveNetworkMetered = connectivityManager.isActiveNetworkMetered();

        // Unlike ConnectionProblemOfflineMode, isConnected is used, so a network that is only
        // connecting counts as offline here.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();

        boolean hasDownload = false;
        ArrayList<Download> download = new ArrayList<>(AppController.getInstance().getDownloadTracker().getDownloads().values());
        for (int i = 0; i < download.size(); ++i) {
            if (download.get(i).state != Download.STATE_COMPLETED) {
                hasDownload = true;
                break;
            }
        }

        // Same precedence as in ConnectionProblemOfflineMode: (metered && Wi-Fi only) || not
        // connected.
        boolean hasMediaDownloads = isActiveNetworkMetered && SharedPreferencesHelper.getDownloadOverWifiOnly() || !isConnected;
        if (hasMediaDownloads && hasDownload) {
            createNotification(this);
        } else {
            removeNotification();
        }

        // false tells JobScheduler the work is already done, so the job ends on return.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob: ");
        removeNotification();
        // false asks JobScheduler not to reschedule the stopped job.
        return false;
    }

    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id that createNotification posts with, so this cancels that notification.
        notificationManager.cancel(456456556);
    }

    public static void createNotification(Context context) {

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications exists only from API 23. Below that the duplicate check is
        // skipped and notify simply replaces a notification with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification n : activeNotifications) {
                if (n.getId() == 456456556) {
                    // Returning early when the notification is already showing stops the sound,
                    // lights and vibration from firing again on each call.
                    return;
                }
            }
        }

        NotificationCompat.Builder builder;
        // On Android O and later, posting needs a channel. Creating a channel that already exists
        // does not change its importance or sound settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "56bb49e2e4b01db401d1b0faNetworkType";
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.YELLOW);
            mChannel.enableVibration(true);
            mChannel.setSound(alarmSound, null);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
                builder = new NotificationCompat.Builder(context, id);
            } else {
                // With no NotificationManager nothing can be posted, so the method gives up
                // quietly.
                return;
            }
        } else {
            // Below O the channel id is passed but has no effect.
            builder = new NotificationCompat.Builder(context, "56bb49e2e4b01db401d1b0faNetworkType");
        }


        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pIntentWifi = PendingIntent.getActivity(context, 0, intent, 0);

            Intent cancelIntent = new Intent(context, MediaDownloadService.class);
            // This is ExoPlayer DownloadService's remove-all action, so the Cancel button removes
            // every download rather than only the paused ones.
            cancelIntent.setAction("com.google.android.exoplayer.downloadService.action.REMOVE_ALL_DOWNLOADS");
            PendingIntent pIntentRemove = PendingIntent.getService(context, 0, cancelIntent, 0);

            int icon = Helper.getNotificationIconId(context);

            Notification notification =
                    builder.setSmallIcon(icon)
                            .addAction(0, context.getString(R.string.wifi), pIntentWifi)
                            .addAction(0,
                                    context.getString(R.string.cancel),
                                    pIntentRemove)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(context.getString(R.string.enable_wifi_continue_download))
                            .setSound(alarmSound)
                            .setLights(Color.YELLOW, 1000, 1000)
                            .setDefaults(0)
                            .setWhen(0).build();
            // Any exception while building or posting is swallowed, so the caller gets no sign of
            // failure and no notification appears.
            notificationManager.notify(456456556, notification);
        } catch (Exception e) {
        }
    }

}
