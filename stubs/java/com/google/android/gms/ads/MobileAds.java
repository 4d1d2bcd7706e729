package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in: Google Mobile Ads 19.7 (an ad service; the versions this code needs are not served). Plain: it
 * initialises nothing, and every ad request ends with "no fill", so the app's no-ad paths run.
 */
public class MobileAds {

    public static void initialize(Context context) {
    }
}
