/*
 * Lets the user type a six-digit access code and sends it, together with the locally stored token,
 * to the server's device-login call. onCreate binds six single-character fields and a submit
 * button, and adds listeners that move focus forward as digits are typed. After a 10 ms delay it
 * focuses the first field and opens the soft keyboard. On submit, the fields are joined into one
 * string and passed to loginCode. loginCode reads the stored token on an io thread, then calls
 * loginDevice; success shows a snackbar whose OK closes the screen, and failure shows a wrong-code
 * message.
 */
package com.garrilin.streannott.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LoginWithCodeActivity extends BaseActivity {

    /**
     * The order 1 to 6 matters: extractCodeFromEditText joins them in this order, and
     * setOnTextChangedListeners moves focus from each one to the next.
     */
    private EditText code_digit_1, code_digit_2, code_digit_3, code_digit_4, code_digit_5, code_digit_6;
    private Button btn_code_submit;
    /**
     * Created in the constructor so it exists before any submit; it holds the token-lookup
     * subscription started by loginCode.
     */
    private CompositeDisposable mCompositeDisposable;

    public LoginWithCodeActivity() {
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_with_code);

        code_digit_1 = findViewById(R.id.tv_code_digit_1);
        code_digit_2 = findViewById(R.id.tv_code_digit_2);
        code_digit_3 = findViewById(R.id.tv_code_digit_3);
        code_digit_4 = findViewById(R.id.tv_code_digit_4);
        code_digit_5 = findViewById(R.id.tv_code_digit_5);
        code_digit_6 = findViewById(R.id.tv_code_digit_6);
        btn_code_submit = findViewById(R.id.tv_code_submit_btn);

        code_digit_1.requestFocus();

        setOnTextChangedListeners();

        // The code is read when the button is clicked, so partly filled or empty fields are sent
        // as they are, with no length check.
        btn_code_submit.setOnClickListener(v -> {
            String code = extractCodeFromEditText();
            loginCode(code);
        });

        // The anonymous Runnable below needs the activity for getSystemService, and inside it
        // `this` would mean the Runnable.
        LoginWithCodeActivity loginWithCodeActivity = this;
        // Posting the focus and keyboard request runs it after the current layout pass rather than
        // straight away in onCreate.
        code_digit_1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(code_digit_1 != null) {
                    code_digit_1.setFocusableInTouchMode(true);
                    code_digit_1.requestFocus();
                    code_digit_1.performClick();
                    InputMethodManager imm = (InputMethodManager)loginWithCodeActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(code_digit_1, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 10);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard before any menu or toolbar action runs its default handling.
        hideKeyboard(this);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs two calls in sequence: first the stored token is read from the user database, then it
     * is sent with the code to loginDevice. Both calls run on io threads and deliver results on
     * the main thread.
     */
    private void loginCode(String code) {

        try {

            // Read before the token query; its id, or null when no profile is stored, is sent as
            // the profile argument.
            AccountProfile accountProfile = SharedPreferencesHelper.getLastLoggedInAccountProfile();

            mCompositeDisposable.add(UserDatabaseProvider.provideTokenDataSource().getToken()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(token -> {
                        // When no token is returned, no request is made and the user sees no
                        // message.
                        if(token != null) {

                            // expires_in is sent as text, so an expiry of 3600 goes out as "3600";
                            // the refresh and access tokens come from the same stored token
                            // record.
                            AppController.getInstance().getApiInterface().loginDevice(SharedPreferencesHelper.getFullAccessToken(), Helper.getMacAdress(AppController.getInstance()),
                                    String.valueOf(token.getExpires_in()), token.getRefreshToken(), token.getAccessToken(), accountProfile != null ? accountProfile.getId() : null, code)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onComplete() {
                                            hideKeyboard(LoginWithCodeActivity.this);
                                            showSnackbarMessageWithAction(getString(R.string.enjoy_on_tv), getString(R.string.ok), (v) -> finish());
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Every error from the login call shows the same
                                            // wrong-code message, including network failures.
                                            showSnackbarMessage(getString(R.string.wrong_access_code));
                                        }
                                    });
                        }
                    }));
        } catch (Exception e) {
            // Catches exceptions thrown while the chain is built and subscribed, such as when
            // preferences are read; the user can only close the screen from here.
            showSnackbarMessageWithAction(getString(R.string.error), getString(R.string.ok), (v) -> finish());
        }
    }

    /**
     * Each field gets a watcher that knows its own index, so typing a digit moves focus one field
     * to the right.
     */
    private void setOnTextChangedListeners() {

        List<EditText> codeDigits = new ArrayList<>();
        codeDigits.add(code_digit_1);
        codeDigits.add(code_digit_2);
        codeDigits.add(code_digit_3);
        codeDigits.add(code_digit_4);
        codeDigits.add(code_digit_5);
        codeDigits.add(code_digit_6);

        for (int i = 0; i < codeDigits.size(); i++) {
            // Copies the loop index into a final local so the anonymous watcher can use it.
            final int temp = i;
            codeDigits.get(i).addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // move focus to the next digit field once a digit is entered
                    if (editable.toString().length() >= 1 && temp != codeDigits.size() - 1 && Character.isDigit(editable.toString().toCharArray()[0])) {
                        // Example: typing 7 into field 3 (index 2) focuses field 4. A letter
                        // leaves focus where it is, and so does a digit typed into field 6.
                        codeDigits.get(temp + 1).requestFocus();
                    }
                }
            });
        }
    }

    /**
     * Joins the six fields in order. Empty fields add nothing, so fields holding 1, 2 and four
     * blanks give "12".
     */
    private String extractCodeFromEditText() {

        String code = "";

        code = code_digit_1.getText().toString() + code_digit_2.getText().toString() + code_digit_3.getText().toString() + code_digit_4.getText().toString() +
                code_digit_5.getText().toString() + code_digit_6.getText().toString();

        return code;
    }
    /**
     * When nothing has focus, a new detached View stands in, so getWindowToken is called on a
     * non-null view.
     */
    final void hideKeyboard(Activity currentContext) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) currentContext.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View rootView = currentContext.getCurrentFocus();
        if (rootView == null) {
            rootView = new View(currentContext);
        }
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }
}
