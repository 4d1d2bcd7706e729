package com.garrilin.streannott.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.fragment.LoginConnectFragment;
import com.garrilin.streannott.model.login.LoginRequest;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.model.post.RegisterUser;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.oauth.Login;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.Arrays;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen for phones and tablets: hosts {@link LoginConnectFragment} and signs in through {@link Login}
 * (OAuth password grant), then loads the user, services and reseller and opens the first screen.
 */
public class LoginConnectActivity extends BaseActivity implements LoginConnectFragment.OnFragmentInteractionListener, Login.TokenListener {

    private static final int RC_GOOGLE_SIGN_IN = 9001;

    private ProgressDialog mProgressDialog;
    private CallbackManager mFacebookCallbackManager;
    private String mPassword;
    private boolean mLoggedWithSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_connect);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(Helper.createActionBarCustomView(this, false, false));
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_connect_container, new LoginConnectFragment())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setupSkipLogin();
    }

    // Skipping sign-in signs in with the reseller's guest (auto sign-in) account, when the reseller allows it and has one
    private void setupSkipLogin() {
        View skip = findViewById(R.id.skip_login_btn);
        if (skip == null) {
            return;
        }
        BasicResellerDTO reseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        boolean canSkip = reseller != null && reseller.isSkipLogin() && !TextUtils.isEmpty(reseller.getAutoSignInUsername())
                && !TextUtils.isEmpty(reseller.getAutoSignInPassword());
        skip.setVisibility(canSkip ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(v -> skipLogin());
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // not signed in: no search and no main menu
        return false;
    }

    @Override
    public void signIn(String username, String password) {
        login(username, password, false);
    }

    @Override
    public void skipLogin() {
        BasicResellerDTO reseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        if (reseller == null || TextUtils.isEmpty(reseller.getAutoSignInUsername())) {
            showSnackbarMessage(R.string.something_went_wrong);
            return;
        }
        login(reseller.getAutoSignInUsername(), reseller.getAutoSignInPassword(), true);
    }

    private void login(String username, String password, boolean loggedWithSkip) {
        if (!ConnectionHelper.isConnectedToInternet(this)) {
            ConnectionHelper.showNetworkProblemDialog(this);
            enableLoginBtn();
            return;
        }
        mPassword = password;
        mLoggedWithSkip = loggedWithSkip;
        showLoginProgress();
        new Login(this).execute(new LoginRequest(username, password, false));
    }

    private void showLoginProgress() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.login_dialog_title) + ". " + getString(R.string.login_dialog_text));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    public void tokenResponse(Token token, String username) {
        SharedPreferencesHelper.putUsername(username);
        SharedPreferencesHelper.putPassword(mPassword);
        SharedPreferencesHelper.putToken(token);
        SharedPreferencesHelper.putLoggedWithSkip(mLoggedWithSkip);
        String referrer = SharedPreferencesHelper.getReferrer();
        RetrofitTasks.getUserAndUserServicesAndResellerOnLogin(this, mProgressDialog,
                TextUtils.isEmpty(referrer) ? null : referrer, mLoggedWithSkip);
    }

    @Override
    public void tokenError(String error, String error_description) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        enableLoginBtn();
        String lang = SharedPreferencesHelper.getSelectedLanguage();
        Helper.showAlert(this,
                LocaleHelper.getStringWithLocaleById(R.string.invalid_parameters_title, lang, this),
                LocaleHelper.getStringWithLocaleById(R.string.invalid_parameters, lang, this),
                LocaleHelper.getStringWithLocaleById(R.string.ok, lang, this));
    }

    @Override
    public void enableLoginBtn() {
        View button = findViewById(R.id.sign_in_btn);
        if (button != null) {
            button.setEnabled(true);
            button.setClickable(true);
            button.setAlpha(1.f);
        }
    }

    @Override
    public void forgotPassword() {
        EditText email = new EditText(this);
        email.setHint(R.string.email_hint);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.forgot_password)
                .setView(email)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (!Helper.isValidEmail(address)) {
                email.setError(getString(R.string.invalid_value_for_email));
                return;
            }
            dialog.dismiss();
            resetPassword(address);
        }));
        dialog.show();
    }

    private void resetPassword(String email) {
        BasicResellerDTO reseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        AppController.getInstance().getApiInterface()
                .resetPassword(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                        email, reseller != null ? reseller.getId() : null)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.isSuccessful()) {
                            showSnackbarMessageWithAction(R.string.screens_password_reset_sent, R.string.ok);
                        } else {
                            showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok);
                    }
                });
    }

    @Override
    public void register() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    // Google and Facebook sign-in: the provider's sign-in hands back the account and its token, the server answers
    // the user (found or made) with the password to sign in with
    @Override
    public void signInGoogle() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    @Override
    public void signInFb() {
        if (mFacebookCallbackManager == null) {
            mFacebookCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    RegisterUser user = new RegisterUser();
                    user.setResellerId("RESELLER_ID_PLACEHOLDER");
                    socialSignIn(AppController.getInstance().getApiInterface().registerUserWithFacebook(
                            result.getAccessToken().getToken(), user, Helper.getCountryCode(LoginConnectActivity.this)));
                }

                @Override
                public void onCancel() {
                    enableLoginBtn();
                }

                @Override
                public void onError(FacebookException error) {
                    showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok);
                }
            });
        }
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFacebookCallbackManager != null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                RegisterUser user = new RegisterUser();
                user.setEmails(Collections.singletonList(account.getEmail()));
                user.setFirstname(account.getGivenName());
                user.setLastname(account.getFamilyName());
                user.setResellerId("RESELLER_ID_PLACEHOLDER");
                socialSignIn(AppController.getInstance().getApiInterface().registerUserWithGoogle(account.getIdToken(), user,
                        Helper.getCountryCode(this)));
            } catch (ApiException e) {
                enableLoginBtn();
            }
        }
    }

    private void socialSignIn(Call<UserDTO> call) {
        call.enqueue(new Callback<UserDTO>() {
            @Override
            public void onResponse(Call<UserDTO> call, Response<UserDTO> response) {
                if (response.isSuccessful() && response.body() != null) {
                    login(response.body().getUsername(), response.body().getTempData(), false);
                } else {
                    showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok);
                }
            }

            @Override
            public void onFailure(Call<UserDTO> call, Throwable t) {
                showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
