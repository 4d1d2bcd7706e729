package com.pelrorio.adman.view.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in: the voice-ad (Adman) SDK's companion banner view (not served by any registry). {@link #prepare}
 * downloads the banner image and shows it (then runs the given callback, if any); a click goes to the listener.
 */
public class AdmanBannerView extends ImageView {

    private static final String TAG = "AdmanBannerView";
    private final String url;
    private volatile boolean disposed;

    public AdmanBannerView(Activity activity, String url, View.OnClickListener listener) {
        super(activity);
        this.url = url;
        setOnClickListener(listener);
    }

    public void prepare(final Runnable onPrepared) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                post(() -> {
                    if (!disposed) {
                        setImageBitmap(bitmap);
                        if (onPrepared != null) {
                            onPrepared.run();
                        }
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "Banner not loaded: " + url, e);
            }
        }, TAG).start();
    }

    public void dispose() {
        disposed = true;
        setOnClickListener(null);
        setImageDrawable(null);
    }
}
