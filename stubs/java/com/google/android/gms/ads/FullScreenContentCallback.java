package com.google.android.gms.ads;

/** Stand-in: Google Mobile Ads' full-screen ad callback (see {@link MobileAds}). */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
