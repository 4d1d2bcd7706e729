/*
 * Base for in-game screens: it keeps a game access token current, binds to GameService while the
 * screen is visible, and runs Google Pay purchases of extra lives. onStart turns away users
 * flagged by getLoggedWithSkip or who decline the terms, otherwise it starts and binds the
 * service. onServiceConnected registers the activity as a GameCallback and passes the service to
 * onServiceBinded; onStop undoes both. onResume refreshes the token, and a newly fetched token
 * makes a bound service reload the game. requestPayment stores a life count and opens Google Pay;
 * onActivityResult adds those lives on success.
 */
package com.garrilin.streannott.inside_game.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.zalvomex.insidechat.model.Token;
import com.zalvomex.insidechat.task.AuthTask;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseFullscreenActivity;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.inside_game.GameCallback;
import com.garrilin.streannott.inside_game.GameService;
import com.garrilin.streannott.inside_game.ServiceCallback;
import com.garrilin.streannott.interfaces.IsAcceptedCallback;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.util.GooglePayUtils;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class InsideGameBaseActivity extends BaseFullscreenActivity implements GameCallback, ServiceCallback {

    /**
     * Request code that marks the Google Pay result in onActivityResult; any other code is ignored
     * there.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;
    /**
     * Static because requestPayment is static; it holds the count from the latest request until
     * the payment result arrives, and it is shared by every instance.
     */
    private static int mNumOfExtraLives;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected.
     */
    protected GameService mGameService;
    protected ServiceConnection mConnection;
    private UserDTO mUser;
    protected boolean mGameServiceBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onStart, which may bind with mConnection.
        initServiceConnection();
    }

    protected void getToken() {
        String username = SharedPreferencesHelper.getUsername();
        String password = SharedPreferencesHelper.getPassword();

        AuthTask task = new AuthTask(
                this,
                username,
                password,
                "YOUR_APP_ID");

        // The cached token is checked first, so a network request is made only when it is missing,
        // empty or too old.
        Token token = task.getToken();
        // The token is still accepted up to one hour past its expiry time
        if (token == null || TextUtils.isEmpty(token.getAccessToken())
                || token.getEpxpiresIn() + 3600000L < System.currentTimeMillis()) {
            // The fetch is asynchronous; only its callback stores the new token and calls
            // onInsideGameToken, so callers must not expect a stored token when getToken returns.
            task.execute(fresh -> {
                SharedPreferencesHelper.putInsideGameAccessToken(fresh);
                onInsideGameToken();
            });
        } else {
            SharedPreferencesHelper.putInsideGameAccessToken(token);
        }
    }

    /** A new game token is kept: what was asked for without a valid one is asked again. */
    protected void onInsideGameToken() {
        if (mGameService != null) {
            mGameService.loadGame();
        }
    }


    public static void requestPayment(int amount, int times, Activity activity) {

        // Written before the payment sheet opens so addExtraLife can read it when the result
        // returns.
        mNumOfExtraLives = times;

        // The amount goes through GooglePayUtils.microsToString into the transaction; the result
        // is delivered to the given activity's onActivityResult with
        // LOAD_PAYMENT_DATA_REQUEST_CODE.
        AutoResolveHelper.resolveTask(GooglePayUtils.createPaymentsClient(activity)
                .loadPaymentData(GooglePayUtils.createPaymentDataRequest(GooglePayUtils.createTransaction(GooglePayUtils.microsToString(amount)))), activity, LOAD_PAYMENT_DATA_REQUEST_CODE);

    }

    void updateUser() {

        // The request runs on the io scheduler and is observed on the main thread, so mUser and
        // the stored user are updated on the UI thread.
        AppController.getInstance().getApiInterface().getUser(
                SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserDTO userDTO) {
                        SharedPreferencesHelper.putUser(userDTO);
                        mUser = userDTO;
                    }

                    // Failures are ignored, so mUser and the stored user keep their previous
                    // values.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Initializes the {@link #mConnection}.
     * <p>
     * This method MUST be invoked before any calls to {@link #bindService(Intent, ServiceConnection, int)}
     * or else binding fails because the ServiceConnection argument is null.
     */
    private void initServiceConnection() {
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                // The cast only holds for GameService's local binder, which requires the service
                // to run in this process.
                GameService.LocalBinder binder = (GameService.LocalBinder) service;
                mGameService = binder.getService();
                mGameServiceBound = true;

                // Registered before onServiceBinded so a subclass can expect game callbacks to
                // reach this activity from then on.
                mGameService.addGameCallback(InsideGameBaseActivity.this);
                onServiceBinded(mGameService);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Called only when the service is lost unexpectedly; the flag is cleared so the
                // next onStart binds again.
                mGameService = null;
                mGameServiceBound = false;
            }
        };
    }

    private void startGameService() {
        Intent serviceIntent = new Intent(this, GameService.class);
        // Starting the service as well as binding keeps it alive after onStop unbinds; a null
        // ActivityManager counts as not running, so startService is still called.
        if (!isMyServiceRunning()) {
            startService(serviceIntent);
        }
        // Skipped when already bound, so repeated onStart calls do not bind twice.
        if (!mGameServiceBound) {
            bindService(serviceIntent, mConnection, BIND_AUTO_CREATE);
        }
    }

    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE removes the limit on how many running services are listed;
            // matching is by fully qualified class name.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (GameService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Users flagged here see a toast and are sent to MainLayoutActivity; the return keeps the
        // service from being started for them.
        boolean isSkip = SharedPreferencesHelper.getLoggedWithSkip();
        if(isSkip){
            Toast.makeText(this,R.string.skip_user_inside_game_restricted,Toast.LENGTH_SHORT).show();
            onStop();
            Intent intent = new Intent(getBaseContext(), MainLayoutActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        boolean isTermsOfUseAccepted = SharedPreferencesHelper.isInsideGameTermsOfUseAccepted();
        if (!isTermsOfUseAccepted) {
            // The service starts only once the terms are accepted, either earlier or in this
            // dialog; declining sends the user to MainLayoutActivity.
            Helper.showInsideGameTermsOfUseDialog(this, new IsAcceptedCallback() {

                @Override
                public void onClick() {

                }

                @Override
                public void isAccepted(boolean accepted) {
                    if (accepted) {
                        startGameService();
                    } else {
                        onStop();
                        Intent intent = new Intent(getBaseContext(), MainLayoutActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else {
            startGameService();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGameServiceBound) {
            // The callback is removed before unbinding so the service stops calling into a stopped
            // activity; clearing the flag lets the next onStart bind again.
            mGameService.removeGameCallback(this);
            unbindService(mConnection);
            mGameServiceBound = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Token token = SharedPreferencesHelper.getInsideGameToken();
        // The same one-hour grace as in getToken, but applied to the stored game token.
        if (token == null || token.getEpxpiresIn() + 3600000L < System.currentTimeMillis()) {
            getToken();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOAD_PAYMENT_DATA_REQUEST_CODE:

                switch (resultCode) {
                    case Activity.RESULT_OK:
                        PaymentData paymentData = PaymentData.getFromIntent(data);


                        // Lives are granted before the confirmation toast; the count comes from
                        // the static mNumOfExtraLives.
                        addExtraLife();

                        onPaymentSuccess(paymentData);
                        break;

                    // A cancelled payment changes nothing and shows no message.
                    case Activity.RESULT_CANCELED:
                        break;

                    // AutoResolveHelper.RESULT_ERROR
                    case 1:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        onPaymentError(status.getStatusCode());
                        break;
                }


        }
    }


    private void onPaymentSuccess(PaymentData paymentData) {
        Toast.makeText(this, "Payment Success" + paymentData.getGoogleTransactionId(), Toast.LENGTH_LONG).show();

    }

    private void onPaymentError(int statusCode) {
        Log.w("Payment_error", "onPaymentError: " + statusCode);
    }

    private void addExtraLife() {
        // If the service is not bound when the result arrives, no lives are added and the count is
        // not kept for later.
        if (mGameService != null && mGameServiceBound) {
            mGameService.addExtraLife(mNumOfExtraLives);
        }
    }

}
