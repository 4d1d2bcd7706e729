/*
 * Owns one Adman instance with a voice module bound, built from the given request, and forwards
 * load and playback calls to it. Every method checks adman for null, because initAdman leaves it
 * unset when the weakly held context has already been reclaimed; in that case calls do nothing and
 * getters return null or false. A private listener clears the loading flag when an ad starts, is
 * absent or fails.
 */
package com.pelrorio.adadapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.pelrorio.adman.Adman;
import com.pelrorio.adman.AdmanRequest;
import com.pelrorio.adman.IAdman;
import com.pelrorio.adman.event.AdmanEvent;
import com.pelrorio.adman.event.EventDispatcher;
import com.pelrorio.adman.module.IAdmanModule;
import com.pelrorio.adman.voice.AdmanVoice;
import com.pelrorio.player.AudioPlayer;
import com.pelrorio.vast.model.VASTInline;

import java.lang.ref.WeakReference;

public class AdmanAdapter {

    private static final String TAG = "AdmanAdapter";

    private AdmanEventListener admanEventListener;

    public IAdman adman;

    /**
     * Held weakly so this adapter does not keep the context alive; it is read only during
     * initialisation.
     */
    protected WeakReference<Context> contextRef;

    /**
     * Set on each load that reaches Adman and cleared by NONE, FAILED or STARTED events.
     */
    protected boolean loading;

    public AdmanAdapter(Context context, AdmanRequest admanRequest) {
        this.admanEventListener = new AdmanEventListener();
        this.contextRef = new WeakReference<Context>(context);
        this.loading = false;

        initAdman(admanRequest);
    }

    public void start() {
        load(true);
    }

    public void preload() {
        load(false);
    }

    /**
     * A start value of true calls Adman's start and false calls its preload; both are skipped
     * while an ad is playing or loaded.
     */
    public void load(boolean start) {
        if (isActive()) {
            Log.i(TAG, "Adapter is active");
            return;
        }

        if (adman != null) {
            loading = true;

            if (start) adman.start();
            else adman.preload();

        }
    }

    public void pause() {
        if (adman != null) adman.pause();

    }

    public void play() {
        if (adman != null) adman.play();
    }

    public void skip() {
        if (adman != null) adman.skip();
    }

    public void reset() {
        if (adman != null) adman.reset();
    }

    public AdmanRequest getRequest() {
        return (adman != null) ? adman.getRequest() : null;
    }

    /**
     * prepareAd is passed to Adman unchanged; the request is read back after the update, or null
     * is returned when there is no Adman.
     */
    public AdmanRequest updateRequest(AdmanRequest.Builder b, boolean prepareAd) {
        Log.d(TAG, "Update ad request");
        if (adman != null) {
            adman.updateRequest(b, prepareAd);
            return adman.getRequest();
        }
        return null;
    }

    public boolean isPlaying() {
        return (adman != null) ? adman.isPlaying() : false;
    }

    /**
     * A loaded ad that is not yet playing still counts as active, which blocks new loads.
     */
    public boolean isActive() {
        return isPlaying() || getCurrentAd() != null;
    }

    public VASTInline getCurrentAd() {
        return (adman != null) ? adman.getCurrentAd() : null;
    }

    public EventDispatcher getDispatcher() {
        return (adman != null) ? adman.getDispatcher() : null;
    }

    public AudioPlayer getМediaPlayer() {
        return (adman != null) ? adman.getPlayer() : null;
    }

    public void setParameters(Bundle bundle) {
        if (adman != null) adman.setParameters(bundle);
    }

    public void bindModule(IAdmanModule module) {
        Log.d(TAG, "bindModule");
        if (adman != null) {
            adman.bindModule(module);
        }
    }

    public void unbindModule(IAdmanModule module) {
        Log.d(TAG, "unbindModule");
        if (adman != null) {
            adman.unbindModule(module);
        }
    }

    private void initAdman(AdmanRequest admanRequest) {
        Context context = this.contextRef.get();

        if (context == null) {
            Log.d(TAG, "Context is null");
            return;
        }

        // The voice module and listener are attached right after creation, before any load can
        // run.
        adman = new Adman(context, admanRequest);

        AdmanVoice admanVoice = new AdmanVoice(context);

        adman.bindModule(admanVoice);
        adman.addListener(admanEventListener);
    }

    public void setVast(byte[] vastBuffered, boolean start) {
    }

    private class AdmanEventListener implements AdmanEvent.Listener {

        @Override
        public void onAdmanEvent(AdmanEvent admanEvent) {
            AdmanEvent.Type type = admanEvent.getType();

            Log.d(TAG, "onAdmanEvent: " + type);

            // Other event types leave loading untouched.
            switch (type) {
                case NONE:
                case FAILED:
                case STARTED:
                    loading = false;
                    break;
            }
        }
    }

}
