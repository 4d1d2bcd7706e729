package com.garrilin.streannott.receivers;

import android.content.BroadcastReceiver;

/**
 * Receives, inside the app, the order to reset the player ({@code com.garrilin.reset_player} with the
 * {@code external_id} of the content, sent for push code 25, or {@code com.garrilin.force_reset_player}).
 * The player service gives it its body.
 */
public abstract class ResetPlayerReceiver extends BroadcastReceiver {
}
