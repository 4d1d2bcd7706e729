package com.garrilin.streannott.util.gimbal;

import android.text.TextUtils;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;

/**
 * Whether this build uses the Gimbal (location / proximity) SDK: only when it is given an API key
 * (R.string.gimbal_key; empty switches Gimbal off), as JumpKit and Kochava are switched by theirs.
 */
public class GimbalUtil {

    /**
     * Read from resources on every call through the application context, so it works without an
     * activity.
     */
    public static boolean usesGimbal() {
        return !TextUtils.isEmpty(AppController.getInstance().getString(R.string.gimbal_key));
    }
}
