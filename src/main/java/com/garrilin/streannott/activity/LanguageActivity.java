/*
 * Lists the languages a reseller offers and switches the app language on selection. On each
 * resume, populateLanguages builds a set from the stored full reseller, or from the database's
 * basic reseller when none is stored. It then shows either the list or a snackbar that leaves the
 * screen. Choosing a language stores its code, refreshes the basic reseller from the server
 * without waiting, and opens a dialog. The dialog's OK either restarts the app from the splash
 * screen or recreates this activity. Back presses and the snackbar route to login or main screens
 * by login state, device kind and reseller restriction flags.
 */
package com.garrilin.streannott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.LanguageAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.LanguageDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LanguageActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface {

    private ListView recordings_listview;
    /**
     * Set true in populateLanguages or getFromBasic whenever a language list is present; together
     * with a non-empty set, it decides whether the list is shown.
     */
    private boolean hasAdditionalLanguages;
    /**
     * Reloaded on every populateLanguages; supplies adapter colors and the restriction flags used
     * by navigation.
     */
    private BasicResellerDTO mBasicReseller;

    /**
     * Compared with "stb" to decide which login screen to open.
     */
    private String mDeviceKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);

        mDeviceKind = Helper.getDeviceKind(this);

        new FirebaseAnalyticsBundleBuilder()
                .appendUserId(SharedPreferencesHelper.getUserId())
                .appendScreen("Languages")
                .buildAndSend("OpenScreen");

        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Languages");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }

        if (!AppController.isUserLoggedIn) {
            getSupportActionBar().setCustomView(Helper.createActionBarCustomView(LanguageActivity.this, false, false));
        } else {
            getSupportActionBar().setCustomView(Helper.createActionBarCustomView(LanguageActivity.this, true, true));
        }

        hasAdditionalLanguages = false;

        init();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding on every resume picks up reseller data changed while away, including after
        // recreate.
        populateLanguages();
    }

    private void populateLanguages() {
        // A HashSet, so display order is not preserved, and duplicates collapse only as far as
        // LanguageDTO's equals and hashCode allow.
        Set<LanguageDTO> languages = new HashSet<>();

        ResellerDTO mReseller = SharedPreferencesHelper.getFullReseller();
        // Loaded even when a full reseller exists, because the adapter colors and the navigation
        // flags come from it.
        mBasicReseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();

        // The full reseller wins; basic data is used only when no full reseller is stored.
        if (null != mReseller) {
            if (null != mReseller.getDefaultLanguage()) {
                languages.add(mReseller.getDefaultLanguage());
            }

            if (null != mReseller.getLanguages()) {
                languages.addAll(mReseller.getLanguages());
                hasAdditionalLanguages = true;
            }
        } else {
            languages.addAll(getFromBasic());
        }

        // Both conditions are needed. For example, a reseller with only a default language and a
        // null list yields a one-element set, but hasAdditionalLanguages stays false, so the
        // snackbar appears instead of the list.
        if (hasAdditionalLanguages && languages.size() > 0) {
            LanguageAdapter languageAdapter = new LanguageAdapter(this, mBasicReseller.getAppButtonsColor(), mBasicReseller.getAppButtonsTextColor());
            languageAdapter.addAll(languages);
            recordings_listview.setAdapter(languageAdapter);

            recordings_listview.setOnItemClickListener((parent, view, position, id) -> {
                LanguageDTO selected = (LanguageDTO) parent.getItemAtPosition(position);

                // The code "sa" is rewritten to "ar" on the DTO itself before it is stored.
                if (null !=selected && null != selected.getLanguageCode() && selected.getLanguageCode().equals("sa")) {
                    selected.setLanguageCode("ar");
                }

                if (null != selected) {

                    // Stored first, so resetBasicReseller's request reads the new code through
                    // getSelectedLanguage(this).
                    SharedPreferencesHelper.putLanguage(selected.getLanguageCode());
                    resetBasicReseller();
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    // Any exception while building or showing the dialog is logged and swallowed;
                    // the new language is already stored by then.
                    try {
                        alertDialog.setMessage(getString(R.string.lang_successfully_changed_text));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> {

                            // The RTL check receives the whole offered set, not only the chosen
                            // language. On that path, the floating player is told to close and the
                            // task is cleared before the splash screen starts with changeLanguage
                            // set.
                            if (LocaleHelper.hasRTLOptions(languages)) {
                                Intent stopIntent = new Intent(AppController.getInstance(), FloatingPlayerService.class);
                                stopIntent.setAction("close");
                                startService(stopIntent);
                                AppController.isChangeLanguage = true;
                                final Intent intent = new Intent(AppController.getInstance(), SplashscreenActivity.class);
                                intent.putExtra("changeLanguage", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // recreate re-runs onCreate and onResume, so the screen reloads in
                                // the new language.
                                recreate();
                                AppController.isChangeLanguage = true;
                            }
                        });
                        alertDialog.show();
                    } catch (Exception exception) {
                        Logger.logError("showAlert ", exception);
                    }
                }
            });
        } else {
            showSnackbarMessageWithAction(getString(R.string.dont_have_langs), getString(R.string.ok), view -> {
                // Logged-out users go to LoginActivity when either restriction flag is set on an
                // "stb" device, and to LoginConnectActivity otherwise; logged-in users go to
                // MainLayoutActivity.
                if (null == selectedFragment || !selectedFragment.onBackPressed()) {
                    if (!AppController.isUserLoggedIn) {
                        if ((mBasicReseller.isRestrictUserRegistrationFromApp() && mDeviceKind.equals("stb")) || (mBasicReseller.isRestrictUserRegistrationFromAppSTB() && mDeviceKind.equals("stb"))) {
                            startActivity(new Intent(this, LoginActivity.class));
                        } else {
                            startActivity(new Intent(this, LoginConnectActivity.class));
                        }
                    } else {
                        startActivity(new Intent(this, MainLayoutActivity.class));
                    }
                }
            });
        }
    }

    /**
     * Has a side effect: it sets hasAdditionalLanguages. It returns an empty set when there is no
     * basic reseller.
     */
    private Set<LanguageDTO> getFromBasic() {
        Set<LanguageDTO> languages = new HashSet<>();

        if (null != mBasicReseller) {
            if (null != mBasicReseller.getDefaultLanguage()) {
                languages.add(mBasicReseller.getDefaultLanguage());
            }

            if (null != mBasicReseller.getAdditionalLanguages()) {
                languages.addAll(mBasicReseller.getAdditionalLanguages());
                hasAdditionalLanguages = true;
            }
        }

        return languages;
    }


    private void init() {
        recordings_listview = findViewById(R.id.recordings_listview);
    }


    private void resetBasicReseller() {
        // Sends fixed tenant and reference strings along with the newly stored language. Success
        // stores the result in preferences; failure is ignored.
        Call<BasicResellerDTO> request = AppController.getInstance().getApiInterface().getResellerBasic("YOUR_TENANT_TOKEN", "YOUR_REFERENCE_ID", SharedPreferencesHelper.getSelectedLanguage(this));

        request.enqueue(new Callback<BasicResellerDTO>() {
            @Override
            public void onResponse(Call<BasicResellerDTO> call, Response<BasicResellerDTO> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BasicResellerDTO resellerBasic = response.body();
                    SharedPreferencesHelper.putResellerBasic(resellerBasic);
                }
            }

            @Override
            public void onFailure(Call<BasicResellerDTO> call, Throwable t) {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false hides the options menu from logged-out users.
        if (!AppController.isUserLoggedIn) {
            return false;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public void onBackPressed() {
        // selectedFragment gets the first chance to consume back; routing happens only if it
        // declines.
        if (null == selectedFragment || !selectedFragment.onBackPressed()) {

            if (!AppController.isUserLoggedIn) {
                // Unlike the snackbar action, only the STB restriction flag is checked here.
                if((mBasicReseller.isRestrictUserRegistrationFromAppSTB()) && mDeviceKind.equals("stb"))
                {
                    startActivity(new Intent(this, LoginActivity.class));
                }else
                {
                    startActivity(new Intent(this, LoginConnectActivity.class));
                }


            } else {

                super.onBackPressed();
            }
        }
    }
}
