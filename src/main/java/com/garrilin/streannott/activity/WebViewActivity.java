/*
 * Loads a URL from the intent into a WebView with JavaScript and DOM storage on, and shows a
 * progress bar while each page loads. Every address the page navigates to passes through
 * handleUrl. Non-http links go to other apps. In payment mode, a path containing success, cancel
 * or fail ends the screen with a result. The two checkout builders add their values as query
 * parameters and switch payment mode on.
 */
package com.garrilin.streannott.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garrilin.streannott.R;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.util.views.LollipopFixedWebView;

/**
 * Shows a web page in the app: terms, privacy, links of ads and notifications, and the web checkouts of the shop
 * (card, iDEAL, third party). A checkout page that reaches its success or cancel address ends the screen with
 * {@link Activity#RESULT_OK} or {@link Activity#RESULT_CANCELED}.
 */
public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "intentWebURL";
    public static final String EXTRA_SHOW_BACK = "intentWebShowBack";
    public static final String EXTRA_IS_PAYMENT = "intentWebIsPayment";

    private LollipopFixedWebView mWebView;
    private ProgressBar mProgress;
    /**
     * Set only by the two checkout builders. Without it, no address ever ends the screen.
     */
    private boolean mIsPayment;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    /**
     * showBack controls the action bar's up arrow; onCreate shows it when the extra is absent.
     */
    public static Intent createIntent(Context context, String url, boolean showBack) {
        Intent intent = createIntent(context, url);
        intent.putExtra(EXTRA_SHOW_BACK, showBack);
        return intent;
    }

    /** A web checkout whose page already holds the plan (iDEAL, third party). */
    public static Intent createIntent(Context context, String url, String type, String accessToken, String currency,
                                      String language, String paymentMethod) {
        // Uri.Builder encodes each value, so a token or currency holding spaces or "&" stays a
        // single parameter.
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("type", type)
                .appendQueryParameter("token", accessToken)
                .appendQueryParameter("currency", currency)
                .appendQueryParameter("lang", language)
                .appendQueryParameter("paymentMethod", paymentMethod)
                .build();
        // Checkouts always show the up arrow.
        Intent intent = createIntent(context, uri.toString(), true);
        intent.putExtra(EXTRA_IS_PAYMENT, true);
        return intent;
    }

    /** A card checkout of one plan. */
    public static Intent createIntent(Context context, String url, String type, String id, String name, String paymentType,
                                      String price, String accessToken, String currency, String language, String paymentMethod) {
        // Same as the other checkout builder, but the plan's id, name, payment type and price also
        // travel in the query.
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("type", type)
                .appendQueryParameter("id", id)
                .appendQueryParameter("name", name)
                .appendQueryParameter("paymentType", paymentType)
                .appendQueryParameter("price", price)
                .appendQueryParameter("token", accessToken)
                .appendQueryParameter("currency", currency)
                .appendQueryParameter("lang", language)
                .appendQueryParameter("paymentMethod", paymentMethod)
                .build();
        Intent intent = createIntent(context, uri.toString(), true);
        intent.putExtra(EXTRA_IS_PAYMENT, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mWebView = findViewById(R.id.web_view);
        mProgress = findViewById(R.id.web_view_progress);

        String url = getIntent().getStringExtra(EXTRA_URL);
        mIsPayment = getIntent().getBooleanExtra(EXTRA_IS_PAYMENT, false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(EXTRA_SHOW_BACK, true));
        }

        // A missing or empty URL stops before the web view is set up; the only way on is the OK
        // that closes the screen.
        if (TextUtils.isEmpty(url)) {
            showSnackbarMessageWithAction(R.string.something_went_wrong, R.string.ok, v -> finish());
            return;
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the address itself.
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(url);
    }

    /**
     * @return true when the address was handled here (not loaded in the page).
     */
    boolean handleUrl(String url) {
        // A null address is left to the WebView's own loading.
        if (url == null) {
            return false;
        }
        // Any address starting with "http", https included, stays in the page. Other schemes go to
        // the system, with an error message when no app can open them; either way the page does
        // not load them.
        if (!url.startsWith("http")) {
            // mail, phone, market and other app links
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                showSnackbarMessage(R.string.something_went_wrong);
            }
            return true;
        }
        if (mIsPayment) {
            // Only the path is checked, lowercased, so host and query never decide the result.
            // Example: ".../checkout/Success" contains "success" and returns RESULT_OK;
            // ".../payment-failed" contains "fail" and returns RESULT_CANCELED. Success is tested
            // first, so a path with both words counts as paid.
            String path = Uri.parse(url).getPath() != null ? Uri.parse(url).getPath().toLowerCase() : "";
            if (path.contains("success")) {
                // The user's services are reloaded before the result goes back to the caller.
                RetrofitTasks.getOnlyUserServices(getApplicationContext());
                setResult(Activity.RESULT_OK);
                finish();
                return true;
            } else if (path.contains("cancel") || path.contains("fail")) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu on this screen.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when there is none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroying the web view frees its resources together with the activity.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
