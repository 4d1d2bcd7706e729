/*
 * Handles the Twitter login button in the player's dialog: it forwards the click to the activity's
 * hidden login control and closes the dialog.
 */
package com.garrilin.streannott.activity.players;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class TwitterLoginClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final LivePlayerWithAdsActivity activity;

    TwitterLoginClickListener(LivePlayerWithAdsActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens, and the dialog stays open, when the hidden login view is missing.
        // keepActivity is set before the click is replayed.
        if (activity.player_twitter_login_invisible != null) {
            activity.keepActivity = true;
            activity.player_twitter_login_invisible.performClick();
            dialog.dismiss();
        }
    }
}
