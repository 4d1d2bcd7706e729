package com.pelrorio.adman;

/** Stand-in: the voice-ad (Adman) SDK's ad-server region (not served by any registry), with the server it names. */
public enum Region {
    GLOBAL("https://x.adman.vendor.example/");

    public final String server;

    Region(String server) {
        this.server = server;
    }
}
