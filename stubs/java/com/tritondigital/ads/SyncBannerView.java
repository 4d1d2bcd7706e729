package com.tritondigital.ads;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Stand-in: the Triton ads SDK's companion banner view (not served by any registry), a WebView. An ad's banners
 * are its "banners" Bundles (see {@link AdParser}); {@link #getBestBannerSize} picks the largest that fits,
 * {@link #showAd} loads the banner of the size set by {@link #setBannerSize}, {@link #clearBanner()} blanks the view.
 */
public class SyncBannerView extends WebView {

    private int bannerWidth;
    private int bannerHeight;

    public SyncBannerView(Context context) {
        super(context);
    }

    public SyncBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Point getBestBannerSize(Bundle ad, int maxWidth, int maxHeight) {
        Point best = null;
        for (Bundle banner : banners(ad)) {
            int width = banner.getInt("width");
            int height = banner.getInt("height");
            if (width <= maxWidth && height <= maxHeight && (best == null || width * height > best.x * best.y)) {
                best = new Point(width, height);
            }
        }
        return best;
    }

    public void setBannerSize(int width, int height) {
        bannerWidth = width;
        bannerHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void showAd(Bundle ad) {
        for (Bundle banner : banners(ad)) {
            if (banner.getInt("width") == bannerWidth && banner.getInt("height") == bannerHeight) {
                loadUrl(banner.getString("url"));
                return;
            }
        }
        clearBanner();
    }

    public void clearBanner() {
        stopLoading();
        loadUrl("about:blank");
    }

    private static ArrayList<Bundle> banners(Bundle ad) {
        ArrayList<Bundle> banners = ad == null ? null : ad.getParcelableArrayList("banners");
        return banners != null ? banners : new ArrayList<>();
    }
}
