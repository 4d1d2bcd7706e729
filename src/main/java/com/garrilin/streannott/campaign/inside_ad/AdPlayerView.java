package com.garrilin.streannott.campaign.inside_ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view inside ads play in: it loads the inside-ad player page (see Helper.prepareWebViewAdURL), which
 * plays video and sound on its own and talks to the app through the "Android" JavaScript interface.
 */
public class AdPlayerView extends WebView {

    /**
     * JavaScript and DOM storage are on because the player page runs as a script and keeps its
     * state in web storage.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public AdPlayerView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the page start video and sound without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        setBackgroundColor(Color.TRANSPARENT);
        // With a WebViewClient set, pages load in this view instead of going to a browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void destroy() {
        stopLoading();
        // Loading a blank page stops the ad's sound before the view is torn down.
        loadUrl("about:blank");
        removeAllViews();
        // Last, because the view can't be used after this.
        super.destroy();
    }
}
