package com.garrilin.streannott.util;

import android.graphics.Color;

/**
 * Text colours that stay readable on a given background colour.
 */
public class TextUtils {

    /** Backgrounds at least this luminous (0..1) get dark text. */
    private static final double LIGHT_BACKGROUND_LUMINANCE = 0.5;

    /**
     * Weighted channel sum scaled to 0..1. For example, mid gray (128,128,128) gives 0.502 and
     * counts as light, while pure red gives 0.299 and counts as dark.
     */
    private static boolean isLight(int backgroundColor) {
        double luminance = (0.299 * Color.red(backgroundColor)
                + 0.587 * Color.green(backgroundColor)
                + 0.114 * Color.blue(backgroundColor)) / 255;
        // Exactly 0.5 counts as light.
        return luminance >= LIGHT_BACKGROUND_LUMINANCE;
    }

    /** @return black on light backgrounds, white on dark ones */
    public static int getContrastColor(int backgroundColor) {
        return isLight(backgroundColor) ? Color.BLACK : Color.WHITE;
    }

    /** @return a softer contrast for secondary text: dark gray on light backgrounds, light gray on dark ones */
    public static int getContrastColorLightGray(int backgroundColor) {
        return isLight(backgroundColor) ? Color.DKGRAY : Color.LTGRAY;
    }
}
