package com.pelrorio.adman;

/** Stand-in: the voice-ad (Adman) SDK's kind of ad asked for (not served by any registry). */
public enum Type {
    VOICE
}
