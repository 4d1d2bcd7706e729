/*
 * onCreate fills the info text, wires the refresh button and loads a code straight away. Each load
 * shows the progress, reads the basic reseller from the local database and requests a code for it.
 * The progress is hidden on every outcome. A received code replaces the one shown, and every
 * failure shows a server-error snackbar.
 */
package com.garrilin.streannott.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.user.LoginCode;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the signed-in user a login code (services/user/login-code) to type on a TV or set-top box, whose
 * "login with code" screen signs in with it.
 */
public class LoginCodeActivity extends BaseActivity {

    /**
     * Keeps the last received code until a new one arrives; a failed load leaves it unchanged.
     */
    private TextView mCodeTv;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);

        mCodeTv = findViewById(R.id.login_code_tv);
        mProgress = findViewById(R.id.login_code_progress);
        Button refresh = findViewById(R.id.login_code_refresh);
        TextView info = findViewById(R.id.login_code_info);
        // The info text is formatted with the app's name.
        info.setText(getString(R.string.generate_code_via, getString(R.string.app_name)));
        // Each tap requests a new code; taps during a load are not blocked.
        refresh.setOnClickListener(v -> loadCode());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        loadCode();
    }

    private void loadCode() {
        mProgress.setVisibility(View.VISIBLE);
        // Read from the local database on each load; with no stored reseller, a null id is sent.
        BasicResellerDTO reseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        AppController.getInstance().getApiInterface()
                .getLoginCode(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                        reseller != null ? reseller.getId() : null)
                .enqueue(new Callback<LoginCode>() {
                    @Override
                    public void onResponse(Call<LoginCode> call, Response<LoginCode> response) {
                        mProgress.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null) {
                            mCodeTv.setText(response.body().getCode());
                        } else if (response.code() == 401) {
                            // After asking for a token refresh, the error is still shown, so the
                            // user can tap refresh to try again.
                            RetrofitTasks.refreshTokenIfExist("getLoginCode");
                            showSnackbarMessage(R.string.server_error_try_again);
                        } else {
                            showSnackbarMessage(R.string.server_error_try_again);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginCode> call, Throwable t) {
                        mProgress.setVisibility(View.GONE);
                        // A network failure is reported like a server error, and the screen stays
                        // open.
                        showSnackbarMessage(R.string.server_error_try_again);
                    }
                });
    }
}
