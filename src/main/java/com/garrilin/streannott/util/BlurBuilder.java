/*
 * Draws a view into a bitmap, shrinks it to a quarter of its size, and blurs it with repeated box
 * averages. It can then tint the result with a colour. blur calls boxBlur, which applies blurLines
 * horizontally and vertically three times, swapping two int buffers.
 */
package com.garrilin.streannott.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * A blurred snapshot of a view, to put behind dialogs and overlays.
 */
public class BlurBuilder {

    /** The snapshot is blurred at this fraction of its size (and so shown scaled up). */
    private static final float BITMAP_SCALE = 0.25f;
    /**
     * The radius is measured in scaled pixels, so 6 spans about 24 pixels of the full-size view;
     * each window covers up to 13 pixels.
     */
    private static final int BLUR_RADIUS = 6;

    /**
     * @param overlayColor a colour ("#AARRGGBB") laid over the blurred picture to darken or tint it; null for none
     */
    public static Bitmap blur(View view, WindowManager windowManager, String overlayColor) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out yet reports 0 width or height, so the full display
        // size is used instead.
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(snapshot));

        // Keeps each side at least 1 pixel: a width of 1 gives round(0.25) = 0, which is raised to
        // 1.
        int scaledWidth = Math.max(1, Math.round(width * BITMAP_SCALE));
        int scaledHeight = Math.max(1, Math.round(height * BITMAP_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(snapshot, scaledWidth, scaledHeight, true);
        // createScaledBitmap can return the same object when the size does not change, so the
        // snapshot is recycled only when it is a separate bitmap.
        if (small != snapshot) {
            snapshot.recycle();
        }
        Bitmap blurred = boxBlur(small, BLUR_RADIUS);

        if (overlayColor != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, and
            // this is not caught here. The draw needs the mutable bitmap that boxBlur returns.
            new Canvas(blurred).drawColor(Color.parseColor(overlayColor));
        }
        return blurred;
    }

    /** Three box-blur passes each way (close to a gaussian blur). Returns a mutable bitmap. */
    static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so pixels holds the result after every pass.
        for (int pass = 0; pass < 3; pass++) {
            blurLines(pixels, buffer, w, h, radius, true);
            blurLines(buffer, pixels, w, h, radius, false);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void blurLines(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is cut at the edges, so the average is taken over fewer pixels there:
                // at i = 0 with radius 6, count is 7.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps the alpha value between 0 and 255; a signed shift
                    // would make opaque pixels negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel average, and every average stays within
                // 0 to 255, so the channels never overlap when packed.
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
