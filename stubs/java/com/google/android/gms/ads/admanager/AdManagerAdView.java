/*
 * Ignores the ad sizes, unit id and request and never loads an ad: loadAd only posts a no-fill
 * failure to the listener on the main thread.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

/** Stand-in: Google Ad Manager's banner view; a request ends with "no fill" (see {@link com.google.android.gms.ads.MobileAds}). */
public class AdManagerAdView extends FrameLayout {

    private AdListener listener;
    private AdSize[] adSizes;
    private String adUnitId;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdManagerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(NoFill.error());
            }
        });
    }

    /** what every request to the stand-in answers */
    static final class NoFill {
        static LoadAdError error() {
            return new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill (stand-in: no ad server here)");
        }
    }
}
