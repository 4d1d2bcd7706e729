package com.garrilin.streannott.chromecast;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.common.images.WebImage;
import com.garrilin.streannott.R;

import java.util.List;

/**
 * Provides Cast options for an app to interact with the CastFramework.
 * <p>
 * Cast options containing configuration variables that influence the operation of Google Cast,
 * including app IDs, the notification options, and whether to include the MediaRouter APIs
 */
public class CastOptionsProvider implements OptionsProvider {

    /**
     * Log tag shared by the nested image picker, which is static and has no outer instance.
     */
    private static final String TAG = "CastOptionsProvider";

    public CastOptionsProvider() {
    }

    /**
     * The Receiver Application ID identifies the receiver app used for casting
     *
     * @param context The current context (i.e. Activity)
     * @return A configured {@link CastOptions} object
     */
    @Override
    public CastOptions getCastOptions(Context context) {
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(new ImagePickerImpl())
                .setNotificationOptions(null)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        // The receiver app id comes from a string resource.
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.chromecast_application_id))
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers are offered beyond the Cast one.
        return null;
    }

    /**
     * Picks which of the item's images the Cast UI shows. Returns null when there is no metadata
     * or no image.
     */
    private static class ImagePickerImpl extends ImagePicker {

        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, ImageHints hints) {
            Log.d(TAG, "onPickImage MediaMetadata is null:" + (mediaMetadata != null));
            if ((mediaMetadata != null) && mediaMetadata.hasImages()) {
                Log.d(TAG, "onPickImage MediaMetadata hasImages: " + mediaMetadata.getImages().size());
                List<WebImage> webImages = mediaMetadata.getImages();

                if (webImages.size() == 1) {
                    return webImages.get(0);
                } else {
                    // This branch needs at least two images, which holds because hasImages()
                    // passed and the size is not 1. Hint type 0 gets the first image and every
                    // other type gets the second; images past the second are never used.
                    int type = hints.getType();
                    if (type == 0) {
                        return webImages.get(0);
                    } else {
                        return webImages.get(1);
                    }
                }
            }
            return null;
        }
    }


}
