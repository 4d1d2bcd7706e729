package com.garrilin.streannott.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.pelrorio.adadapter.AdAdapter;
import com.pelrorio.adadapter.AdAdapterEvent;
import com.pelrorio.adadapter.AdSystemType;
import com.pelrorio.adman.AdmanRequest;
import com.pelrorio.adman.Region;
import com.pelrorio.adman.Type;
import com.tritondigital.ads.AdRequestBuilder;

/**
 * Plays the audio ads (Pelrorio voice ads, Triton ads as fallback) of an ad site beside the radio player.
 * Started with the action {@link #ACTION_PLAY}, {@link #ACTION_PAUSE} or {@link #ACTION_STOP} and the extra
 * {@link #EXTRA_AD_SITE_ID}. Stops itself when the ad is over.
 */
public class AdPelrorioService extends Service {

    private static final String TAG = AdPelrorioService.class.getSimpleName();

    public static final String ACTION_PLAY = "play";
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_STOP = "stop";
    public static final String EXTRA_AD_SITE_ID = "ad_site_id";

    private AdAdapter mAdAdapter;
    /**
     * 0 means no request has been set yet; a site id of 0 is never requested.
     */
    private int mAdSiteId = 0;

    private final AdAdapterEvent.Listener mAdListener = event -> {
        Log.d(TAG, "onAdAdapterEvent: " + event.getType() + " " + event.adSystemType);
        switch (event.getType()) {
            // A finished or skipped ad ends the service.
            case COMPLETED:
            case SKIPPED:
                stopSelf();
                break;
            case NONE:
            case FAILED:
                // Pelrorio's answer is followed by the Triton fallback; Triton's is the last one
                if (event.adSystemType == AdSystemType.TRITON) {
                    stopSelf();
                }
                break;
            default:
                break;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mAdAdapter = new AdAdapter(this);
        mAdAdapter.addListener(mAdListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without an action does nothing; the service keeps running.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return START_NOT_STICKY;
        }
        // A missing extra reads as 0, which play treats as no site.
        int adSiteId = intent.getIntExtra(EXTRA_AD_SITE_ID, 0);

        switch (intent.getAction()) {
            case ACTION_PLAY:
                play(adSiteId);
                break;
            case ACTION_PAUSE:
                mAdAdapter.pause();
                break;
            case ACTION_STOP:
                // The ad is reset before stopping; onDestroy resets it again.
                mAdAdapter.reset();
                stopSelf();
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * Resumes the ad that is on, or asks the ad servers for an ad of the given site and plays it.
     */
    private void play(int adSiteId) {
        // An ad that is already active is resumed, whatever site id came with the intent.
        if (mAdAdapter.isActive()) {
            mAdAdapter.play();
            return;
        }
        // With no site there is nothing to ask for, so the service stops.
        if (adSiteId == 0) {
            stopSelf();
            return;
        }
        // Requests are rebuilt only when the site changes. The same id serves as the Pelrorio site
        // and the Triton station.
        if (adSiteId != mAdSiteId) {
            mAdSiteId = adSiteId;
            mAdAdapter.getAdmanAdapter().updateRequest(new AdmanRequest.Builder()
                    .setSiteId(adSiteId)
                    .setRegion(Region.GLOBAL)
                    .setType(Type.VOICE), false);
            mAdAdapter.getTritonAdapter().updateRequest(new AdRequestBuilder().withStationId(adSiteId));
        }
        mAdAdapter.start();
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the reset, so events raised by the reset no longer reach
        // it.
        mAdAdapter.removeListener(mAdListener);
        mAdAdapter.reset();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
