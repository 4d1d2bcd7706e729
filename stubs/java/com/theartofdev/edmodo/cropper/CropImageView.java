package com.theartofdev.edmodo.cropper;

/** Stand-in: Android-Image-Cropper's view settings (the library is not served); see {@link CropImage}. */
public class CropImageView {

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
