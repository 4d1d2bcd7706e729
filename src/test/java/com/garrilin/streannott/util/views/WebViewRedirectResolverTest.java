/*
 * Drives WebViewRedirectResolver through the clients it installs on its inner WebView. An https
 * navigation stays in the WebView. tel: and intent: links are handed to the activity as started
 * intents and consume the navigation. Page progress is forwarded to a host callback, while the
 * resolver's own ProgressBar reacts only while showProgress is on.
 */
package com.garrilin.streannott.util.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewRedirectResolverTest {

    @Test
    public void webPagesStayInsideOtherLinksGoToTheirApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test relies on the child order: child 0 is the WebView and child 1 is the resolver's
        // own progress bar.
        WebViewRedirectResolver resolver = new WebViewRedirectResolver(activity, null);
        WebView webView = (WebView) resolver.getChildAt(0);
        ProgressBar ownProgress = (ProgressBar) resolver.getChildAt(1);

        resolver.loadUrl("https://layout.example/page");
        assertEquals("https://layout.example/page", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning false lets the WebView load the https redirect itself, and no activity is
        // started for it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://layout.example/redirected"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A tel: link returns true and becomes an ACTION_VIEW intent carrying the link as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+15551234"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:+15551234", call.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end"));
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("zxing://scan/", app.getDataString());
        assertNull(app.getComponent());

        // progress reaches the host; the own bar shows only while asked to
        List<Integer> progress = new ArrayList<>();
        resolver.setProgressCallback(progress::add);
        // At 40 the page is still loading, so the own bar is visible; at 100 it is hidden.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, ownProgress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, ownProgress.getVisibility());
        // With the own bar switched off, it stays hidden at 60, yet the callback still receives
        // every value, 40, 100 and 60.
        resolver.showProgress(false);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        assertEquals(View.GONE, ownProgress.getVisibility());
        assertEquals(List.of(40, 100, 60), progress);
    }
}
