package com.google.android.gms.cast.framework.media;

/**
 * Stand-in: Google Cast SDK (see {@link com.google.android.gms.cast.framework.CastContext}). Options of the
 * framework's own media notification and controls, which the stand-in does not show.
 */
public class CastMediaOptions {

    private CastMediaOptions() {
    }

    public static class Builder {
        public Builder setImagePicker(ImagePicker imagePicker) {
            return this;
        }

        public Builder setNotificationOptions(Object notificationOptions) {
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions();
        }
    }
}
