package com.garrilin.streannott.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Image addresses sized for where they are shown. The image server scales an image to the "width" or "height"
 * query parameter of its address (as the EPG's channel logos are asked for), so the app never downloads more
 * pixels than it shows.
 */
public class ImageUtil {

    private static String withSize(String image, String parameter, int size) {
        // An empty address or a size of zero or less comes back unchanged.
        if (TextUtils.isEmpty(image) || size <= 0) {
            return image;
        }
        // Trimmed because leading spaces keep Uri from finding the scheme.
        Uri uri = Uri.parse(image.trim());
        String scheme = uri.getScheme();
        // Local, content and other non-web addresses are returned as given, untrimmed.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return image;
        }
        // Existing parameters are kept: "a.jpg?x=1" becomes "a.jpg?x=1&width=720".
        return uri.buildUpon().appendQueryParameter(parameter, String.valueOf(size)).build().toString();
    }

    private static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The image as wide as the screen. */
    public static String getStandardImageUrl(Context context, String image) {
        return getStandardWidthImageUrl(screenWidth(context), image);
    }

    public static String getStandardImageUrl(String image, int width) {
        return getStandardWidthImageUrl(width, image);
    }

    public static String getStandardWidthImageUrl(int width, String image) {
        return withSize(image, "width", width);
    }

    public static String getStandardImageUrlHeight(String image, int height) {
        return withSize(image, "height", height);
    }

    /** Shows the image at the screen's width. */
    public static void setImage(ImageView imageView, String image) {
        Picasso.get().load(getStandardImageUrl(imageView.getContext(), image)).into(imageView);
    }

    /**
     * Shows the image in a row that holds {@code itemsPerScreenWidth} items across the screen (e.g. 2.5: two
     * and a half thumbnails), asking for an image that wide.
     */
    public static void setImage(ImageView imageView, String image, float itemsPerScreenWidth) {
        // A 1080 px screen with 2.5 items per width asks for 432 px.
        int width = Math.round(screenWidth(imageView.getContext()) / itemsPerScreenWidth);
        Picasso.get().load(getStandardWidthImageUrl(width, image)).into(imageView);
    }

    /** The bitmap scaled so that its longer side is {@code maxSize} px, keeping its proportions. */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float ratio = (float) width / (float) height;
        // Only wider-than-tall images take this branch; a square one goes to the other branch.
        if (ratio > 1) {
            width = maxSize;
            // Math.max keeps a side at least 1 px, since createScaledBitmap rejects 0. 1920×1080
            // at 480 gives 480×270.
            height = Math.max(1, Math.round(maxSize / ratio));
        } else {
            // Smaller bitmaps are scaled up to maxSize as well.
            height = maxSize;
            width = Math.max(1, Math.round(maxSize * ratio));
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
