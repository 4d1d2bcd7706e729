package com.garrilin.streannott.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.tritonmediaplayer.TritonMediaPlayerSingleton;
import com.garrilin.streannott.R;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

/**
 * The sleep timer went off (an alarm set on the sleep timer screen): stops whatever plays (the full-screen player,
 * the floating player and a Triton station) and clears the timer.
 */
public class SleepTimerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Action names come from string resources, so the sender and the receivers agree on them.
        Intent stopPlayer = new Intent();
        stopPlayer.setAction(context.getString(R.string.stop_player_receiver));
        context.sendBroadcast(stopPlayer);

        Intent closeFloat = new Intent();
        closeFloat.setAction(context.getString(R.string.close_float_action));
        context.sendBroadcast(closeFloat);

        // STOP is sent only to a running service, so the alarm never starts the floating player.
        if (Helper.isServiceRunning(FloatingPlayerService.class, context)) {
            Intent closeService = new Intent(context, FloatingPlayerService.class);
            closeService.setAction(FloatingPlayerService.STOP);
            context.startService(closeService);
        }

        TritonMediaPlayerSingleton triton = TritonMediaPlayerSingleton.getInstance();
        if (triton.isPlaying()) {
            triton.pause();
        }

        // Storing 0 clears the timer.
        SharedPreferencesHelper.putSleepTimer(0L);
    }
}
