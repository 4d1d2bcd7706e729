package com.google.android.gms.cast.framework.media;

/** Stand-in: Google Cast SDK (see {@link CastMediaOptions}). What an image is picked for. */
public class ImageHints {

    private final int type;

    /**
     * The Cast SDK's constructor also takes width and height.
     */
    public ImageHints(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
