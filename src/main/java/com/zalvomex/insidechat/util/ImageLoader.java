/*
 * Loads an image from the app's assets on a background thread, halves its width and height, and
 * sets it on an ImageView. Loading starts in the constructor, so creating an ImageLoader is
 * enough. The result arrives later on the main thread through onPostExecute.
 */
package com.zalvomex.insidechat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;

public class ImageLoader {

    private final ImageView imageView;
    private final Context context;

    public ImageLoader(Context context, ImageView imageView, String path) {
        this.imageView = imageView;
        this.context = context;
        new LoadImageAsync().execute(path);
    }

    class LoadImageAsync extends AsyncTask<String, Void, Drawable> {

        @Override
        protected final Drawable doInBackground(String... path) {
            Drawable drawable = null;
            try {
                InputStream inputStream = context.getAssets().open(path[0]);
                drawable = Drawable.createFromStream(inputStream, path[0]);
                drawable = ImageLoader.this.resize(drawable);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a missing asset or an image that is not a BitmapDrawable,
                // leaves the drawable null, and onPostExecute then clears the view.
                drawable = null;
            }

            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            imageView.setImageDrawable(drawable);
        }
    }

    private Drawable resize(Drawable image) {
        // Divides both sides by 2 and truncates, e.g. 201 x 100 becomes 100 x 50; scaling is
        // unfiltered.
        float factor = 2;
        Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
        Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap,
                (int) (image.getIntrinsicWidth() / factor), (int) (image.getIntrinsicHeight() / factor),
                false);
        return new BitmapDrawable(context.getResources(), bitmapResize);
    }

}
