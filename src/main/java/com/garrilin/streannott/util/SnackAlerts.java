/*
 * Shows a long snackbar with the message on the activity's content view, and does nothing when the
 * activity is null, finishing or has no content view.
 */
package com.garrilin.streannott.util;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Short messages at the bottom of a screen.
 */
public class SnackAlerts {

    public static void show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        Snackbar.make(content, message, Snackbar.LENGTH_LONG).show();
    }
}
