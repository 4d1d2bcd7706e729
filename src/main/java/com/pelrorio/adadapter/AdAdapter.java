/*
 * Wraps two ad back ends, an AdmanAdapter and a TritonAdapter, behind one facade that loads,
 * plays, pauses, skips and resets ads and republishes their events as AdAdapterEvent on its own
 * dispatcher. The constructor subscribes private listeners to each back end's dispatcher, and
 * these listeners turn back-end event types into the common set, tagging each event with the
 * system that raised it. Loading goes to Adman unless Triton was chosen. When no system was
 * chosen, an Adman NONE or FAILED event triggers a Triton load with the same start intent. The
 * startPlaying field carries that intent from load to the fallback and to the VAST hand-off
 * threads.
 */
package com.pelrorio.adadapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.pelrorio.adman.AdmanRequest;
import com.pelrorio.adman.Region;
import com.pelrorio.adman.Type;
import com.pelrorio.adman.event.AdmanEvent;
import com.pelrorio.adman.event.EventDispatcher;
import com.pelrorio.adman.event.RequestEvent;
import com.pelrorio.vast.model.VASTInline;

public final class AdAdapter {

    private static final String TAG = "AdAdapter";
    private TritonAdapter tritonAdapter;
    private AdmanAdapter admanAdapter;
    private AdmanRequest admanRequestDefault;

    /**
     * Start intent of the most recent load that got past the active check; it is reused by the
     * Triton fallback and by the threads started in checkAdSystem.
     */
    private boolean startPlaying = false;
    /**
     * Chosen system for start and preload; NONE means Adman first, with a Triton fallback. The
     * field is public, so callers can set it without the setter.
     */
    public AdSystemType adSystemType;

    private AdmanEventListener admanEventListener;
    private TritonAdapterEventListener tritonAdapterEventListener;

    /**
     * Own dispatcher for AdAdapterEvent, separate from both back-end dispatchers; addListener and
     * removeListener work on it.
     */
    private EventDispatcher dispatcher;

    public AdAdapter(Context context) {
        // Default Adman request with a fixed site id, global region and voice type, passed to the
        // AdmanAdapter built below.
        admanRequestDefault = new AdmanRequest.Builder()
                .setSiteId(1249)
                .setRegion(Region.GLOBAL)
                .setType(Type.VOICE)
                .build();

        this.admanEventListener = new AdmanEventListener();
        this.tritonAdapterEventListener = new TritonAdapterEventListener();
        this.adSystemType = AdSystemType.NONE;

        this.dispatcher = new EventDispatcher();

        tritonAdapter = new TritonAdapter(context);
        // Triton events reach tritonAdapterEventListener, which turns them into AdAdapterEvent.
        tritonAdapter.getDispatcher().addListener(TritonAdapterEvent.TYPE, this.tritonAdapterEventListener);
        admanAdapter = new AdmanAdapter(context, admanRequestDefault);

        // One listener object handles both Adman playback events and request events; the request
        // events feed checkAdSystem.
        EventDispatcher admanDispatcher = admanAdapter.getDispatcher();
        admanDispatcher.addListener(AdmanEvent.TYPE, admanEventListener);
        admanDispatcher.addListener(RequestEvent.TYPE, admanEventListener);
    }

    public void setAdSystemType(AdSystemType adSystemType) {
        this.adSystemType = adSystemType;
    }

    public void start() {
        Log.d(TAG, "start");
        load(adSystemType, true);
    }

    public void preload() {
        Log.d(TAG, "preload");
        load(adSystemType, false);
    }

    /**
     * Pauses every adapter that reports itself active, so both are paused if both are active.
     */
    public void pause() {
        Log.d(TAG, "pause");
        if (tritonAdapter.isActive()) tritonAdapter.pause();
        if (admanAdapter.isActive()) admanAdapter.pause();
    }

    public void play() {
        Log.d(TAG, "play");
        // Adman takes precedence: Triton resumes only when Adman is neither active nor holding a
        // current ad.
        if (admanAdapter.isActive() || admanAdapter.getCurrentAd() != null) admanAdapter.play();
        else if (tritonAdapter.isActive() || tritonAdapter.getCurrentAdBundle() != null) tritonAdapter.play();
    }

    public void skip() {
        Log.d(TAG, "skip");
        // Both back ends are skipped whichever one is active; reset below works the same way.
        tritonAdapter.skip();
        admanAdapter.skip();
    }

    public void reset() {
        Log.d(TAG, "reset");
        tritonAdapter.reset();
        admanAdapter.reset();
    }

    public boolean isPlaying() {
        return tritonAdapter.isPlaying() || admanAdapter.isPlaying();
    }

    public boolean isActive() {
        // Both flags are read before returning, so both log lines can appear.
        boolean active1 = tritonAdapter.isActive();
        boolean active2 = admanAdapter.isActive();
        if (active1) Log.d(TAG, "TritonAdapter is active");
        if (active2) Log.d(TAG, "AdmanAdapter is active");
        return active1 || active2;
    }

    public TritonAdapter getTritonAdapter() {
        return tritonAdapter;
    }

    public AdmanAdapter getAdmanAdapter() {
        return admanAdapter;
    }

    public EventDispatcher getDispatcher() {
        return dispatcher;
    }

    public void setParameters(Bundle bundle) {
        tritonAdapter.setParameters(bundle);
        admanAdapter.setParameters(bundle);
    }

    public void addListener(AdAdapterEvent.Listener listener) {
        dispatcher.addListener(AdAdapterEvent.TYPE, listener);
    }

    public void removeListener(AdAdapterEvent.Listener listener) {
        dispatcher.removeListener(AdAdapterEvent.TYPE, listener);
    }

    private void load(AdSystemType adSystemType, boolean startPlaying) {
        // Returns without updating startPlaying while either back end is active, so a start or
        // preload during an ad is ignored.
        if (isActive()) {
            return;
        }

        this.startPlaying = startPlaying;

        // NONE and ADMAN both load Adman here; the Triton fallback for NONE is triggered later in
        // AdmanEventListener.
        if (adSystemType == AdSystemType.ADMAN) admanAdapter.load(this.startPlaying);
        else if (adSystemType == AdSystemType.TRITON) tritonAdapter.load(this.startPlaying);
        else admanAdapter.load(this.startPlaying);
    }

    /**
     * Uses the ad system name to decide whether the buffered VAST belongs to the other back end;
     * if so, it resets the current back end and hands the bytes over with the stored start intent.
     * For TRITON, a name containing the literal below moves the ad to Adman; for any other type, a
     * name lacking it moves the ad to Triton. adSystem must be non-null because it is lowercased
     * first.
     */
    protected void checkAdSystem(String adSystem, byte[] vastBytes, final AdSystemType adSystemType) {
        adSystem = adSystem.toLowerCase();

        Runnable runnable = null;

        if(adSystemType == AdSystemType.TRITON) {
            if (adSystem.contains("pelrorio")) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        tritonAdapter.reset();
                        admanAdapter.setVast(vastBytes, startPlaying);
                    }
                };
            }
        } else {
            if (!adSystem.contains("pelrorio")) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        admanAdapter.adman.reset();
                        tritonAdapter.setVast(vastBytes, startPlaying);
                    }
                };
            }
        }

        // The hand-off runs on a new thread, so it is not ordered with the event callback that
        // called this method.
        if (runnable != null) new Thread(runnable).start();
    }

    /**
     * Maps each Adman event type one to one onto the AdAdapterEvent type of the same name, tagged
     * ADMAN; types not listed are dropped.
     */
    private class AdmanEventListener implements AdmanEvent.Listener, RequestEvent.Listener {

        @Override
        public void onAdmanEvent(AdmanEvent event) {
            AdmanEvent.Type type = event.getType();

            Log.d(TAG, "onAdmanEvent: " + type);

            switch (type) {
                case PREPARE:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.PREPARE, TAG, AdSystemType.ADMAN));
                    break;
                case NONE:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.NONE, TAG, AdSystemType.ADMAN));
                    // This reads the outer field: only when no system was chosen does a missing ad
                    // retry on Triton, keeping the original start intent.
                    if (adSystemType == AdSystemType.NONE) {
                        load(AdSystemType.TRITON, startPlaying);
                    }
                    break;
                case FAILED:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.FAILED, TAG, AdSystemType.ADMAN));
                    // Same Triton fallback as NONE, applied to a failed Adman load.
                    if (adSystemType == AdSystemType.NONE) {
                        load(AdSystemType.TRITON, startPlaying);
                    }
                    break;
                case READY:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.READY, TAG, AdSystemType.ADMAN));
                    break;
                case STARTED:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.STARTED, TAG, AdSystemType.ADMAN));
                    break;
                case ALMOST_COMPLETE:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.ALMOST_COMPLETE, TAG, AdSystemType.ADMAN));
                    break;
                case COMPLETED:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.COMPLETED, TAG, AdSystemType.ADMAN));
                    break;
                case SKIPPED:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.SKIPPED, TAG, AdSystemType.ADMAN));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestEvent(RequestEvent event) {
            RequestEvent.Type type = event.getType();
            Log.d(TAG, "onRequestEvent: " + type);
            switch (type) {
                case SUCCESS:
                    VASTInline ad = null;

                    // Only the first ad in the response is inspected.
                    if (event.ads != null && event.ads.size() > 0) ad = event.ads.get(0);

                    // With no ads the name is the empty string, which never contains the literal,
                    // so under ADMAN the bytes are handed to Triton.
                    checkAdSystem(ad != null ? ad.adSystem : "", event.byteArray, AdSystemType.ADMAN);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Several Triton error types collapse into one FAILED event whose message names the original
     * type; no Triton type maps to ALMOST_COMPLETE.
     */
    private class TritonAdapterEventListener implements TritonAdapterEvent.Listener {

        @Override
        public void onTritonAdapterEvent(TritonAdapterEvent event) {
            Log.d(TAG, "onTritonAdapterEvent");
            switch (event.getType()) {
                case AD_LOADED:
                    // A loaded Triton ad is reported as PREPARE, matching Adman's PREPARE.
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.PREPARE, TAG, AdSystemType.TRITON));
                    break;
                case AD_NONE:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.NONE, TAG, AdSystemType.TRITON));
                    break;
                case ERROR:
                case AD_LOADED_ERROR:
                case AD_PLAYER_FAILED:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.FAILED, TAG, AdSystemType.TRITON, "onTritonAdapterEvent: " + event.getType()));
                    break;
                case AD_PLAYER_READY:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.READY, TAG, AdSystemType.TRITON));
                    break;
                case AD_PLAYER_PLAYING:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.STARTED, TAG, AdSystemType.TRITON));
                    break;
                case AD_PLAYER_COMPLETE:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.COMPLETED, TAG, AdSystemType.TRITON));
                    break;
                case SKIPPED:
                    dispatcher.dispatch(new AdAdapterEvent(AdAdapterEvent.Type.SKIPPED, TAG, AdSystemType.TRITON));
                    break;
                default:
                    break;
            }

        }
    }

}
