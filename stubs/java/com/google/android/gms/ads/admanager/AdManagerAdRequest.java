package com.google.android.gms.ads.admanager;

/** Stand-in: Google Ad Manager's ad request (see {@link com.google.android.gms.ads.MobileAds}). */
public class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static class Builder {

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
