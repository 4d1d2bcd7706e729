/*
 * Declares the ad manager's playback controls, request update, state getters, module binding and
 * listener registration.
 */
package com.pelrorio.adman;

import android.os.Bundle;

import com.pelrorio.adman.event.AdmanEvent;
import com.pelrorio.adman.event.EventDispatcher;
import com.pelrorio.adman.module.IAdmanModule;
import com.pelrorio.player.AudioPlayer;
import com.pelrorio.vast.model.VASTInline;

/** Stand-in: the voice-ad (Adman) SDK's ad manager interface (not served by any registry). See {@link Adman}. */
public interface IAdman {
    void start();

    void preload();

    void pause();

    void play();

    void skip();

    void reset();

    AdmanRequest getRequest();

    void updateRequest(AdmanRequest.Builder builder, boolean prepareAd);

    boolean isPlaying();

    VASTInline getCurrentAd();

    EventDispatcher getDispatcher();

    AudioPlayer getPlayer();

    void setParameters(Bundle bundle);

    void bindModule(IAdmanModule module);

    void unbindModule(IAdmanModule module);

    void addListener(AdmanEvent.Listener listener);
}
