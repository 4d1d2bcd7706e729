package com.pelrorio.adman.voice;

import android.content.Context;

import com.pelrorio.adman.module.IAdmanModule;

/**
 * Stand-in: the voice-ad (Adman) SDK's voice module (not served by any registry). The real one listens to the
 * microphone for the listener's answer to a voice ad; here, with no speech service, it only holds its context and
 * is bound to an Adman under its id.
 */
public class AdmanVoice implements IAdmanModule {

    private final Context context;

    public AdmanVoice(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return "adman_voice";
    }
}
