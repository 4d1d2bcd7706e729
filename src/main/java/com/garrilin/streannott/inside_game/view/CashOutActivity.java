/*
 * Lets the player withdraw the in-game balance to a PayPal address. init loads the stored user off
 * the main thread, and prepareScreen shows the balance and pre-fills the email. prepareScreen
 * wires the submit button only when the balance is positive. On submit, a changed email is first
 * sent to the server and the cash-out request runs only after that succeeds. A successful cash-out
 * zeroes the locally stored balance. A blurred progress overlay covers the screen while requests
 * run. The game callbacks from the base activity are all empty here.
 */
package com.garrilin.streannott.inside_game.view;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.inside_game.model.Answer;
import com.garrilin.streannott.inside_game.model.Event;
import com.garrilin.streannott.inside_game.model.Game;
import com.garrilin.streannott.inside_game.model.GameStats;
import com.garrilin.streannott.model.user.PayPalAccount;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.BlurBuilder;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CashOutActivity extends InsideGameBaseActivity implements View.OnClickListener {

    private EditText mAmountEt;
    private EditText mEmail;
    private ViewGroup mProgress;
    /**
     * Holds only the user-load subscription from init; onDestroy disposes it so prepareScreen is
     * not called on a destroyed activity.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        init();
    }

    private void init() {
        mAmountEt = findViewById(R.id.cash_out_amount);
        mEmail = findViewById(R.id.cash_out_email);
        mProgress = findViewById(R.id.cash_out_progress);

        findViewById(R.id.cash_out_cancel).setOnClickListener(this);
        findViewById(R.id.cash_out_close).setOnClickListener(this);

        // If loading the user fails the screen closes; otherwise prepareScreen runs on the main
        // thread with the loaded user.
        mCompositeDisposable.add(UserDatabaseProvider.provideUserDataSource().getUserAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError((error) -> finish())
                .subscribe((user -> prepareScreen(user))));

    }

    private void prepareScreen(UserDTO user) {
        // Caches the freshly loaded user in preferences before the screen uses its values.
        SharedPreferencesHelper.putUser(user);
        String total;
        // The balance is treated as cents, so 1234 is shown as "$12.34"; zero or negative balances
        // always show "$0.00".
        if (user.getBalanceInsideGame() > 0) {
            total = "$" + String.format("%.2f", (double) user.getBalanceInsideGame() / 100);
            // Submit gets its listener only here, so with no positive balance tapping it does
            // nothing.
            findViewById(R.id.cash_out_submit).setOnClickListener(this);
        } else {
            total = "$0.00";
        }

        mAmountEt.setText(total);

        // An empty or null stored address leaves the field blank for the user to fill in.
        if (!TextUtils.isEmpty(user.getPaypalEmail())) {
            mEmail.setText(user.getPaypalEmail());
        }
    }

    private void showProgress() {
        // Blurs a snapshot of the whole content view and uses it as the overlay background, so the
        // form shows through the progress screen.
        Bitmap bitmap = BlurBuilder.blur(findViewById(android.R.id.content), getWindowManager(), null);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        mProgress.setBackground(bitmapDrawable);
        mProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_out_close:
            case R.id.cash_out_cancel:
                finish();
                break;
            case R.id.cash_out_submit:
                if (validForm()) {
                    submit();
                }

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the overlay whenever the activity pauses, so it is not left covering the form on
        // return.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }

    /**
     * Validation has already passed in onClick; the overlay stays up until cashOut or the PayPal
     * update reports back.
     */
    private void submit() {
        showProgress();
        // Reads the stored user synchronously to compare against the typed address.
        UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        String email = mEmail.getText().toString();
        // A stored address that is null or different triggers an update first; an identical one
        // skips straight to the cash-out.
        if (!email.equals(user.getPaypalEmail())) {
            PayPalAccount payPalAccount = new PayPalAccount(mEmail.getText().toString());
            AppController.getInstance().getApiInterface()
                    .postUpdatePaypal(SharedPreferencesHelper.getFullAccessToken(),
                            SharedPreferencesHelper.getXAuthToken(), payPalAccount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                            // Chains the cash-out only after the address update succeeds; a failed
                            // update shows an error and no cash-out request is made.
                            cashOut();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            showSnackbarMessageWithAction(R.string.server_error, R.string.ok);
                        }
                    });
        } else {
            cashOut();
        }
    }

    /**
     * Sends the cash-out request with both stored tokens and no amount, so the server decides what
     * is paid out.
     */
    private void cashOut() {
        AppController.getInstance().getApiInterface()
                .makeInsideGameCashOut(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                        UserDTO updatedUser = UserDatabaseProvider.provideUserDataSource().getUser();
                        // Mirrors the payout locally by setting the stored balance to 0 and saving
                        // it in the background without waiting for the result.
                        updatedUser.setBalanceInsideGame(0.0);
                        UserDatabaseProvider.provideUserDataSource().insertUser(updatedUser).subscribeOn(Schedulers.io()).subscribe();
                        // The snackbar action closes the screen, so the user sees the confirmation
                        // first.
                        showSnackbarMessageWithAction(R.string.request_sent, R.string.ok, view -> finish());
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showSnackbarMessageWithAction(R.string.server_error, R.string.ok);

                    }
                });
    }

    /**
     * Checks emptiness first, then format, and puts the matching error on the email field; returns
     * true only when both checks pass.
     */
    private boolean validForm() {
        if (TextUtils.isEmpty(mEmail.getText().toString())) {
            mEmail.setError(getString(R.string.required_field));
            return false;
        } else if (!Helper.isValidEmail(mEmail.getText().toString())) {
            mEmail.setError(getString(R.string.is_not_valid_email));
            return false;
        }

        return true;
    }


    /**
     * None of the game callbacks have any effect on this screen.
     */
    @Override
    public void onServiceBinded(Service service) {

    }

    @Override
    public void questionsCount(int questionsCount) {

    }

    @Override
    public void gamePrize(double prize) {

    }

    @Override
    public void addedExtraLive(int extraLives) {

    }

    @Override
    public void gameNotAvailable() {

    }

    @Override
    public void onGameAvailable(Game game) {

    }

    @Override
    public void gameInProgress() {

    }

    @Override
    public void onGameCompleted() {

    }

    @Override
    public void showQuestion(Event event) {

    }

    @Override
    public void hideQuestion() {

    }

    @Override
    public void answerTimeout() {

    }

    @Override
    public void answerResult(Answer answer) {

    }

    @Override
    public void setBackgroundImage(String imageUrl) {

    }

    @Override
    public void gameStats(GameStats gameStats) {

    }

    @Override
    public void prepareAudio(Event event) {

    }

    @Override
    public void playAudio(Event event) {

    }

    @Override
    public void stopAudio() {

    }

    @Override
    public void prepareVideo(Event event) {

    }

    @Override
    public void playVideo(Event event) {


    }

    @Override
    public void stopVideo() {

    }
}
