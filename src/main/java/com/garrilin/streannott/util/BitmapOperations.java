package com.garrilin.streannott.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Decodes image bytes off the main thread.
 */
public class BitmapOperations {

    public interface OnBitmapDecoded {
        void onDecoded(Bitmap bitmap);
    }

    /**
     * Decodes the bytes, no larger than needed to fill the container (when it is laid out), and hands the
     * bitmap to the callback on the main thread. Bytes that are no image are dropped.
     */
    public static void decodeByteArrayToBitmap(byte[] bytes, FrameLayout container, OnBitmapDecoded callback) {
        // The size is read on the calling thread before the switch to the computation thread. It
        // is 0 before layout, and then the image is decoded at full size.
        int width = container.getWidth();
        int height = container.getHeight();
        Single.fromCallable(() -> decode(bytes, width, height))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onDecoded, throwable -> Logger.logError("decodeByteArrayToBitmap ", throwable));
    }

    static Bitmap decode(byte[] bytes, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // First pass reads only the image size, not its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample size while the next halving still covers the container both ways.
            // Example: 4000x3000 into 1000x700 gives 2 (2000x1500), then 4 (1000x750); 8 would
            // give 500 < 1000, so it stays 4.
            while (bounds.outWidth / (options.inSampleSize * 2) >= width
                    && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // A null result means the bytes held no decodable image. The throw sends it to the error
        // handler, so the callback is not called.
        if (bitmap == null) {
            throw new IllegalArgumentException("no image in " + bytes.length + " bytes");
        }
        return bitmap;
    }
}
