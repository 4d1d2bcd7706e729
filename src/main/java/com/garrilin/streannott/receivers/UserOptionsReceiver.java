package com.garrilin.streannott.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the news that the user's options (the features the user may use) were updated
 * ({@code com.garrilin.com.streaming.gretsa.updated_user_options}). Screens that show those features subclass it
 * to redraw; the options themselves are already stored when the news comes.
 */
public class UserOptionsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // nothing to do for all screens: each screen redraws in its own onReceive
    }
}
