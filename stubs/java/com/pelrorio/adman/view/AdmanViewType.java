/*
 * equals is not overridden, so roles are compared by identity, and the name serves only toString.
 * The private constructor keeps the roles to these constants.
 */
package com.pelrorio.adman.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Stand-in: the voice-ad (Adman) SDK's ad-view roles (not served by any registry). Each role is a typed key: a view
 * bundle's {@code get(LEFT)} is a TextView, {@code get(PROGRESS)} a SeekBar, {@code get(BANNER)} a ViewGroup, as the
 * callers use them.
 */
public final class AdmanViewType<V extends View> {

    public static final AdmanViewType<ViewGroup> CONTAINER = new AdmanViewType<>("CONTAINER");
    public static final AdmanViewType<ViewGroup> BANNER = new AdmanViewType<>("BANNER");
    public static final AdmanViewType<View> CLOSE = new AdmanViewType<>("CLOSE");
    public static final AdmanViewType<View> SKIP = new AdmanViewType<>("SKIP");
    public static final AdmanViewType<View> PLAY = new AdmanViewType<>("PLAY");
    public static final AdmanViewType<View> PAUSE = new AdmanViewType<>("PAUSE");
    public static final AdmanViewType<View> RESTART = new AdmanViewType<>("RESTART");
    public static final AdmanViewType<View> ABOUT = new AdmanViewType<>("ABOUT");
    public static final AdmanViewType<TextView> TEXT = new AdmanViewType<>("TEXT");
    public static final AdmanViewType<TextView> LEFT = new AdmanViewType<>("LEFT");
    public static final AdmanViewType<SeekBar> PROGRESS = new AdmanViewType<>("PROGRESS");
    public static final AdmanViewType<TextView> TIME = new AdmanViewType<>("TIME");
    public static final AdmanViewType<TextView> DURATION = new AdmanViewType<>("DURATION");
    public static final AdmanViewType<View> VOICE_POSITIVE = new AdmanViewType<>("VOICE_POSITIVE");
    public static final AdmanViewType<View> VOICE_NEGATIVE = new AdmanViewType<>("VOICE_NEGATIVE");
    public static final AdmanViewType<View> VOICE_CONTAINER = new AdmanViewType<>("VOICE_CONTAINER");
    public static final AdmanViewType<View> VOICE_MIC = new AdmanViewType<>("VOICE_MIC");
    public static final AdmanViewType<View> VOICE_PROGRESS = new AdmanViewType<>("VOICE_PROGRESS");

    private final String name;

    private AdmanViewType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
