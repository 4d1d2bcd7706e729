/*
 * Runs on each daily alarm broadcast. It loads the saved alarm and stops unless today is one of
 * its days, then starts LivePlayerWithAdsActivity with the alarm's station wrapped in a Triton.
 * Without a saved station it first asks the API for a random one, using goAsync to keep the
 * broadcast alive until the request ends.
 */
package com.garrilin.streannott.alarms;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public class AlarmAlertBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AlarmDTO alarmDTO = SharedPreferencesHelper.getAlarm();
        if(alarmDTO == null){
            return;
        }
        // Example: with days {Monday}, a broadcast on Tuesday returns here and nothing plays.
        Day currentDay = Day.mapToDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        if(!alarmDTO.getDays().contains(currentDay)){
            return;
        }

        if(alarmDTO.getStation()==null){
            // Finished on both the success and error paths, which releases the pending broadcast.
            PendingResult pendingResult = goAsync();
            AppController.getInstance().getApiInterface().getRandomTriton(SharedPreferencesHelper.getFullAccessToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            .subscribe(station -> {
                // A null station launches nothing, but the broadcast is still finished below.
                if (station != null) {
                    alarmDTO.setStation(new FeaturedContentDTO(station));
                    Intent playerActivityIntent = new Intent(context, LivePlayerWithAdsActivity.class);
                    playerActivityIntent.putExtra("from", "fromTriton");
                    playerActivityIntent.putExtra("intentTriton", new Triton(alarmDTO.getStation()));
                    playerActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(playerActivityIntent);
                }
                pendingResult.finish();
                    }, e -> {
                        Log.e("TAG", "randomStation: ", e);
                        pendingResult.finish();
                    });
        } else {
            Intent playerActivityIntent = new Intent(context, LivePlayerWithAdsActivity.class);
            playerActivityIntent.putExtra("from", "fromTriton");
            playerActivityIntent.putExtra("intentTriton", new Triton(alarmDTO.getStation()));
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
            // context, not from an activity.
            playerActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(playerActivityIntent);
        }


    }

    private static String CHANNEL_ID = "channel";
    /**
     * Creates a high-importance channel on API 26 and later, where notification channels exist;
     * earlier versions skip this step.
     */
    private void createNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        /*Create notification channel for Android O and above*/
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            CharSequence name = "Channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

}
