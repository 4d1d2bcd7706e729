/*
 * Reuses the ticket scanner's screen and scan flow, but changes what happens to a scanned or typed
 * code, chosen by the mode extra set through getIntent(Activity, int). In buy mode, an address
 * with an http or https scheme opens in the in-app web view and this screen closes; any other code
 * shows the invalid-code text. In login mode, the code, or the last path segment of an address,
 * goes to the device-login call. That call also carries the stored token, the current account
 * profile id and this device's MAC value. The subscription is kept in one CompositeDisposable,
 * which is disposed in onDestroy.
 */
package com.garrilin.streannott.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Scans a QR code shown on a TV: to sign that TV in with this user's session (mode {@link #MODE_LOGIN}), or to open
 * the purchase page it points at (mode {@link #MODE_BUY}).
 */
public class QrScannerActivity extends ScannerActivity {

    public static final int MODE_LOGIN = 0;
    public static final int MODE_BUY = 1;
    static final String EXTRA_MODE = "qrScannerMode";

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Callers should use this factory or set EXTRA_MODE themselves, because a missing extra falls
     * back to login mode.
     */
    public static Intent getIntent(Activity activity, int mode) {
        Intent intent = new Intent(activity, QrScannerActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        return intent;
    }

    @Override
    protected void onCodeScanned(String code) {
        if (getIntent().getIntExtra(EXTRA_MODE, MODE_LOGIN) == MODE_BUY) {
            Uri uri = Uri.parse(code);
            // startsWith("http") accepts both http and https; a bare code with no scheme has a
            // null scheme and is rejected.
            if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
                startActivity(WebViewActivity.createIntent(this, code));
                finish();
            } else {
                mResultTv.setText(R.string.invalid_code);
            }
        } else {
            loginDevice(Uri.parse(code).getLastPathSegment() != null ? Uri.parse(code).getLastPathSegment() : code);
        }
    }

    // hands this user's session to the TV that shows the code
    private void loginDevice(String code) {
        AccountProfile accountProfile = SharedPreferencesHelper.getLastLoggedInAccountProfile();
        // firstOrError takes only the currently stored token and fails if none is emitted. A
        // failure in either the token lookup or the login call shows the wrong-access-code text,
        // not a server error.
        mCompositeDisposable.add(UserDatabaseProvider.provideTokenDataSource().getToken()
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(token -> AppController.getInstance().getApiInterface()
                        .loginDevice(SharedPreferencesHelper.getFullAccessToken(), Helper.getMacAdress(AppController.getInstance()),
                                String.valueOf(token.getExpires_in()), token.getRefreshToken(), token.getAccessToken(),
                                accountProfile != null ? accountProfile.getId() : null, code)
                        .subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> showSnackbarMessageWithAction(getString(R.string.enjoy_on_tv), getString(R.string.ok), v -> finish()),
                        throwable -> mResultTv.setText(R.string.wrong_access_code)));
    }

    @Override
    protected void onDestroy() {
        // Disposing before super cancels a pending login, so its callbacks cannot reach the views
        // of a destroyed activity.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }
}
