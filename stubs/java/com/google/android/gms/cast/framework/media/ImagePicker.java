package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

/** Stand-in: Google Cast SDK (see {@link CastMediaOptions}). Picks the image of cast media for a use. */
public abstract class ImagePicker {
    public abstract WebImage onPickImage(MediaMetadata mediaMetadata, ImageHints hints);
}
