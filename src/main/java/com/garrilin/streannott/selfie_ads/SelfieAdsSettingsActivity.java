/*
 * Lets the user view and change the PayPal email on their account, and links to the ads library
 * and the cash-out history. The email field starts with the stored user's address. updatePayPalAcc
 * validates the field, posts it on an IO thread through an RxJava Completable and reports the
 * outcome with a toast on the main thread. The options list holds one entry, and a click is
 * matched to it by its localized label.
 */
package com.garrilin.streannott.selfie_ads;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.adapter.normal.SefieAdsSettingsOptionsAdapter;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.user.PayPalAccount;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SelfieAdsSettingsActivity extends BaseActivity {

    private ListView selfie_settings_options;
    private EditText selfie_settings_email;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since window features must be set
        // before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie_ads_settings);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE);

        Logger.log("SelfieAdsSettingsActivity onCreate");

        init();
    }

    private void init() {
        selfie_settings_options =  findViewById(R.id.selfie_settings_options);
        selfie_settings_email = findViewById(R.id.selfie_settings_email);
        Button button =  findViewById(R.id.selfie_settings_library_button);
        ImageView imageView = findViewById(R.id.selfie_settings_back);

        // Prefills the field with the PayPal email of the user returned by UserDatabaseProvider.
        selfie_settings_email.setText(UserDatabaseProvider.provideUserDataSource().getUser().getPaypalEmail());

        button.setOnClickListener(v -> startActivity(new Intent(SelfieAdsSettingsActivity.this, SelfieAdsAllActivity.class)));

        imageView.setOnClickListener(v -> onBackPressed());

        setOptions();
    }

    private void setOptions() {
        Logger.log("Initialize options adapter");
        SefieAdsSettingsOptionsAdapter adapter = new SefieAdsSettingsOptionsAdapter(this);
        adapter.add(getString(R.string.cash_out_history));
        selfie_settings_options.setAdapter(adapter);

        // The click handler compares the item text with the same string resource used to add it,
        // so the match still holds if the label's translation changes.
        selfie_settings_options.setOnItemClickListener((parent, view, position, id) -> {
            String value = (String) parent.getItemAtPosition(position);

            if (value.equals(getString(R.string.cash_out_history))) {
                startActivity(new Intent(SelfieAdsSettingsActivity.this, SelfieAdsCashOutActivity.class));
            }
        });
    }

    /**
     * Layout onClick signature. Nothing is sent unless the field text passes Helper.isValidEmail.
     */
    public void updatePayPalAcc(View v) {
        Logger.log("updatePayPalAcc");
        if (Helper.isValidEmail(selfie_settings_email.getText().toString())) {
            progressDialog = new ProgressDialog(SelfieAdsSettingsActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setTitle(getString(R.string.app_name));
            progressDialog.show();

            final String email = selfie_settings_email.getText().toString();

            PayPalAccount account = new PayPalAccount(email);
            // The request runs on the IO scheduler and its result comes back on the main thread,
            // which the dialog and toast calls need.
            AppController.getInstance().getApiInterface()
                    .postUpdatePaypal(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), account)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // The dialog is dismissed in both outcomes, so it never outlives the
                            // request.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(SelfieAdsSettingsActivity.this, getString(R.string.string_success), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(SelfieAdsSettingsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Logger.log("Invalid paypal email");
            // On invalid input, the toast repeats the entered text and focus returns to the field
            // so it can be corrected.
            Toast.makeText(SelfieAdsSettingsActivity.this, selfie_settings_email.getText().toString() + " " + getString(R.string.is_not_valid_email), Toast.LENGTH_LONG).show();
            selfie_settings_email.requestFocus();
        }

    }
}
