/*
 * Shows web pages inside a FrameLayout that stacks a WebView with a horizontal progress bar pinned
 * to the top. RedirectClient decides each navigation through opensInView. Web-style schemes load
 * in place; any other scheme is turned into an Intent and started, with a fallback url loaded if
 * no app takes it. The chrome client forwards progress to onProgress, which drives the bar and the
 * optional callback.
 */
package com.garrilin.streannott.util.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A web page view for external-url layouts. Redirects and links to web pages open inside it; links to other
 * schemes (tel:, mailto:, market:, intent:, app deep links) are handed to the app that handles them. Loading
 * progress (0-100) goes to the progress callback and, when showProgress(true), to its own progress bar.
 */
public class WebViewRedirectResolver extends FrameLayout {

    /**
     * Receives the same 0-100 values the bar shows, whether or not the bar is shown.
     */
    public interface ProgressCallback {
        void onProgressChanged(int progress);
    }

    private final LollipopFixedWebView mWebView;
    private final ProgressBar mProgressBar;
    private ProgressCallback mProgressCallback;
    /**
     * True by default, so the bar appears on the first load unless showProgress(false) is called
     * first.
     */
    private boolean mShowProgress = true;

    public WebViewRedirectResolver(Context context) {
        this(context, null);
    }

    public WebViewRedirectResolver(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewRedirectResolver(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWebView = new LollipopFixedWebView(context);
        // Script and DOM storage are turned on because many pages need them to render or to
        // redirect.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new RedirectClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgress(newProgress);
            }
        });
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A horizontal bar capped at 100 to match WebChromeClient's progress range; it stays
        // hidden until progress arrives.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        mProgressCallback = progressCallback;
    }

    public void showProgress(boolean show) {
        mShowProgress = show;
        // Turning the bar back on does not show it at once; it becomes visible on the next
        // progress value below 100.
        if (!show) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * For example, 40 shows the bar at 40 and 100 hides it. The callback gets both values, even
     * when the bar is off.
     */
    private void onProgress(int progress) {
        if (mShowProgress) {
            mProgressBar.setProgress(progress);
            mProgressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
        if (mProgressCallback != null) {
            mProgressCallback.onProgressChanged(progress);
        }
    }

    /** Whether the url is loaded in the view (web pages) rather than handed to another app. */
    static boolean opensInView(Uri uri) {
        String scheme = uri.getScheme();
        // A null scheme, as in a relative url, is loaded in place.
        return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "about".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)
                || "data".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme);
    }

    private class RedirectClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overrides route to resolve; one serves newer API levels and the other older
            // ones. Returning false lets the WebView load the url itself.
            return resolve(request.getUrl());
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return resolve(Uri.parse(url));
        }

        private boolean resolve(Uri uri) {
            if (opensInView(uri)) {
                return false;
            }
            Intent intent;
            try {
                // intent: urls are parsed into their full Intent; other schemes become a plain
                // VIEW of the url.
                intent = "intent".equalsIgnoreCase(uri.getScheme())
                        ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, uri);
            } catch (java.net.URISyntaxException e) {
                // An intent: url that cannot be parsed is dropped, and the page stays where it is.
                return true;
            }
            // The browsable category plus the cleared component and selector leave the target to
            // be chosen by the system from the intent's action, data and category, not by a
            // component named in the link.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (!(getContext() instanceof android.app.Activity)) {
                // Starting an activity from a context that is not an Activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Only intent: urls carry this extra. When no app can handle the link, the page's
                // fallback is loaded in the view, or otherwise nothing happens.
                String fallback = intent.getStringExtra("browser_fallback_url");
                if (fallback != null) {
                    mWebView.loadUrl(fallback);
                }
            }
            // True in every case here, so the WebView never loads the original non-web url itself.
            return true;
        }
    }
}
