package com.pelrorio.adman.view;

/** Stand-in: the voice-ad (Adman) SDK's ad layout kind (not served by any registry). */
public enum AdmanLayoutType {
    VOICE,
    PORTRAIT,
    LANDSCAPE
}
