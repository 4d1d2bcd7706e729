/*
 * Runs the account sign-up screen: it shows either RegisterNewFragment or the built-in form,
 * chosen by a reseller flag read from the local database. On submit, registerUser(View) checks the
 * form fields one at a time and builds a RegisterUser. It then calls registerUser(Context,
 * RegisterUser, boolean), which may first show a terms overlay whose agree button calls back into
 * it with acceptTerms set to true. The Retrofit response then stores credentials, shows coupon or
 * email-confirmation dialogs and moves on to LoginConnectActivity, or maps server error codes to
 * alerts and re-enables the buttons. Alongside this, a campaign request for the "register"
 * placement feeds ad callbacks that play inside ads, move on to the next ad after a failure, and
 * collapse the ad area when playback ends.
 */
package com.garrilin.streannott.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.LoadAdError;
import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FacebookAnalytics;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.analytics.KochavaAnalytics;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.CustomError;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.campaign.CampaignAnalytics;
import com.garrilin.streannott.campaign.CampaignView;
import com.garrilin.streannott.campaign.GoogleImaFragment;
import com.garrilin.streannott.campaign.WebViewAdInterface;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.campaign.model.Campaign;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.fragment.RegisterNewFragment;
import com.garrilin.streannott.googleadsmanager.GoogleAdsFragment;
import com.garrilin.streannott.googleadsmanager.GoogleAdsManager;
import com.garrilin.streannott.interfaces.OnAdReceivedInterface;
import com.garrilin.streannott.model.post.RegisterUser;
import com.garrilin.streannott.model.reseller.ApplicationLayoutDTO;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.LowercaseInputFilter;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.ViewBackgroundHelper;
import com.garrilin.streannott.util.constants.CountryDetails;
import com.garrilin.streannott.util.views.LollipopFixedWebView;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * Implements the registration callback so RegisterNewFragment can hand its RegisterUser to the
 * same network path as the built-in form. It also implements the campaign, IMA, web-view and
 * Google rectangle ad listener interfaces, so every ad event for this screen lands in this
 * activity.
 */
public class RegisterActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface,
        OnAdReceivedInterface, GoogleImaFragment.GoogleImaAdsListener,
        RegisterNewFragment.RegisterEuropaCallback, WebViewAdInterface.Listener, GoogleAdsFragment.GoogleAdsInterface {

    /**
     * Form inputs. All of them are bound in init() and read only when the register button is
     * pressed, so the layout must contain each id even when RegisterNewFragment is the visible
     * form.
     */
    private EditText register_address, register_email, register_email_retype, register_firstname, register_lastname, register_password, register_phone,
            register_city, register_state, confirm_password, register_birth_date, register_zip;
    private Button register_button, date_pick_button;
    private Spinner register_country;
    private Spinner register_sport;

    private RelativeLayout register_ads_wrapper;
    private ScrollView register_form_wrapper;
    private RelativeLayout part_terms;
    private LinearLayout terms_wrapper, register_poll_wrapper;
    private Button terms_agree, terms_cancel;
    private LollipopFixedWebView terms_webview;
    private TextView register_date_birth_text, register_gender_text;
    /**
     * Replaced by a new dialog on each showRegisterProgress() call, and only dismissed while it is
     * still showing.
     */
    private ProgressDialog pd;
    /**
     * Birth date in milliseconds from the date picker. A value of 0 means not picked yet, or
     * picked and rejected as too recent, and registerUser(View) refuses to submit while it is 0.
     */
    private long birthDate;
    private RadioGroup register_gender;
    private List<String> pollRequiredIds;
    private List<EditText> pollEdittexts;
    private List<Spinner> pollSpinners;
    /**
     * Reseller settings read in init(). They drive the button colours, the terms text passed to
     * showTerms, and the isSendMail choice after a successful registration.
     */
    private BasicResellerDTO resellerDTO;
    private CampaignView mCampaignView;
    /**
     * Parallel lists: index i of countries and index i of countryCodes describe the same country.
     * Index 0 of both holds the "select country" placeholder, so the spinner position can be used
     * directly as an index into countryCodes.
     */
    private final ArrayList<String> countries = new ArrayList<>();
    private final ArrayList<String> countryCodes = new ArrayList<>();

    private final ArrayList<String> sports = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before init() looks up any view, so the order of these calls
        // matters.
        setContentView(R.layout.activity_register);
        new FirebaseAnalyticsBundleBuilder().appendScreen("Register")
                .buildAndSend("OpenScreen");

        // Two separate analytics events mark the screen as opened: a Firebase bundle event and a
        // segment screen-visited event.
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Register");
        // Shows an up arrow but no title, and puts Helper's custom view in the action bar instead;
        // pressing the arrow is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(Helper.createActionBarCustomView(this, false, false));
        // init() binds mCampaignView, so it must run before the campaign request below, whose
        // result later reaches showAd through onAdReceivedInterface.
        init();
        // Asks for the active campaign at the "register" placement for the stored user id, with
        // this activity as the OnAdReceivedInterface that receives the result.
        RetrofitTasks.getActiveCampaign(this, null, null, "register", SharedPreferencesHelper.getUserId(), RegisterActivity.this, -1, -1L);
    }

    @Override
    protected void onResume() {
        // Reports the resume to AppController before the layout check and before super.onResume().
        AppController.activityResumed();
        // The stored application layout decides the orientation. When there is no stored layout,
        // or landscape phones are allowed, the requested orientation is left as it is.
        ApplicationLayoutDTO applicationLayoutDTO = AppDatabaseProvider.provideApplicationLayoutDataSource().getApplicationLayout();
        if (applicationLayoutDTO != null) {
            if (!applicationLayoutDTO.getAllowLandscapePhones()) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onResume();
    }

    private void init() {

        // If the reseller exists and does not restrict new registration, RegisterNewFragment fills
        // registerContainer. Otherwise, including when there is no reseller row at all, the
        // container is hidden and the built-in form wrapper is shown.
        BasicResellerDTO basicResellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        if (basicResellerDTO != null && !basicResellerDTO.isRestrictUserRegistrationFromAppNew()) {
            findViewById(R.id.registerContainer).setVisibility(View.VISIBLE);
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved, at the price that this transaction may not be restored afterwards.
            getSupportFragmentManager().beginTransaction().replace(R.id.registerContainer, new RegisterNewFragment()).commitAllowingStateLoss();
        } else {
            findViewById(R.id.registerContainer).setVisibility(View.GONE);
            findViewById(R.id.register_form_wrapper).setVisibility(View.VISIBLE);
        }

        register_address = findViewById(R.id.register_address);
        register_email = findViewById(R.id.register_email);
        register_email_retype = findViewById(R.id.register_email_retype);
        register_firstname = findViewById(R.id.register_firstname);
        register_lastname = findViewById(R.id.register_lastname);
        register_password = findViewById(R.id.register_password);
        register_phone = findViewById(R.id.register_phone);
        register_state = findViewById(R.id.register_state);
        confirm_password = findViewById(R.id.confirm_password);
        register_gender = findViewById(R.id.genderRadioGroup);
        register_birth_date = findViewById(R.id.register_birth_date);
        register_city = findViewById(R.id.register_city);
        register_country = findViewById(R.id.register_country);
        register_zip = findViewById(R.id.register_zip);
        register_button = findViewById(R.id.register_button);
        date_pick_button = findViewById(R.id.date_pick_btn);
        register_form_wrapper = findViewById(R.id.register_form_wrapper);
        register_ads_wrapper = findViewById(R.id.register_ads_wrapper);
        register_sport = findViewById(R.id.register_sport);
        mCampaignView = findViewById(R.id.campaignView);
        register_gender_text = findViewById(R.id.register_gender_text);
        register_date_birth_text = findViewById(R.id.register_date_birth_text);
        // Must run after register_country and register_sport are bound, because both methods set
        // up those spinners.
        populateCountries();
        populateSports();

        register_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so choosing it leaves the phone field alone. Any
                // other choice overwrites whatever the phone field held with that country's entry
                // from countryCodes; for example, position 3 writes countryCodes.get(3).
                if (position != 0) {
                    register_phone.setText(countryCodes.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Cached in the field here; setupButtonsColors, which runs next, depends on it.
        resellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        setupButtonsColors();
        setupEmailFieldsFilter();
    }

    private void setupEmailFieldsFilter() {
        // A single filter array is shared by both email fields, so anything typed or pasted into
        // either field is lowercased as it is entered.
        InputFilter[] emailInputFilter = new InputFilter[1];
        emailInputFilter[0] = new LowercaseInputFilter();
        register_email.setFilters(emailInputFilter);
        register_email_retype.setFilters(emailInputFilter);
    }

    /**
     * Both buttons always get the default rounded style. The reseller colours are applied on top
     * only when both the button colour and the text colour are non-empty.
     */
    private void setupButtonsColors() {
        ViewBackgroundHelper.setDefaultRoundedButtonView(register_button, this);
        ViewBackgroundHelper.setDefaultRoundedButtonView(date_pick_button, this);
        if (resellerDTO != null && !TextUtils.isEmpty(resellerDTO.getAppButtonsColor()) && !TextUtils.isEmpty(resellerDTO.getAppButtonsTextColor())) {
            register_button.setTextColor(Color.parseColor(resellerDTO.getAppButtonsTextColor()));
            date_pick_button.setTextColor(Color.parseColor(resellerDTO.getAppButtonsTextColor()));
            // The state lists are matched in order, so a disabled radio button is tinted gray and
            // an enabled one gets the reseller button colour.
            ColorStateList buttonsColor = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled},
                            new int[]{android.R.attr.state_enabled}
                    },
                    new int[]{
                            Color.GRAY, Color.parseColor(resellerDTO.getAppButtonsColor())
                    }
            );
            // The three gender radio buttons share the same tint.
            RadioButton male = findViewById(R.id.male);
            RadioButton female = findViewById(R.id.female);
            RadioButton preferNotToSay = findViewById(R.id.prefer_not_to_say);
            male.setButtonTintList(buttonsColor);
            female.setButtonTintList(buttonsColor);
            preferNotToSay.setButtonTintList(buttonsColor);
        }
    }

    private void populateCountries() {
        // Each list starts with the same localized placeholder, which keeps it at index 0 and
        // shifts every CountryDetails entry up by one. The country and code arrays are appended in
        // their given order, so the two lists stay aligned.
        countries.add(getString(R.string.select_country_android));
        countryCodes.add(getString(R.string.select_country_android));
        countries.addAll(Arrays.asList(CountryDetails.country));
        countryCodes.addAll(Arrays.asList(CountryDetails.code));

        // The spinner shows the country names. The codes are looked up by position only in the
        // selection listener in init().
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, countries);
        register_country.setAdapter(adapter);
    }

    /**
     * Reads the reseller's sports into a local list. The sport spinner is hidden in every case.
     */
    private void populateSports() {
        BasicResellerDTO resellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        List<String> spotsList = new ArrayList<>();
        if (resellerDTO != null) {
            if(resellerDTO.getSports() != null && resellerDTO.getSports().size() != 0) {
                spotsList.addAll(resellerDTO.getSports());
            }
        }
        register_sport.setVisibility(View.GONE);
    }

    private int findSportsAbsoluteIndex(String sportName) {
        BasicResellerDTO resellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();

        int index = 0;
        List<String> spotsList = new ArrayList<>();
        spotsList.add(getString(R.string.register_sport));
        spotsList.addAll(resellerDTO.getSports());
        for (String sport : spotsList) {
            if (sport.equals(sportName)) return index;
            index++;
        }

        return index;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same menu as the login screen. The language entry is recognised by its title in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow returns to LoginConnectActivity. FLAG_ACTIVITY_CLEAR_TOP drops any
        // activities above an existing LoginConnectActivity instead of stacking a new copy on top
        // of them.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, LoginConnectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        } else if (item.getTitle().equals(getString(R.string.menu_language))) {
            startActivity(new Intent(this, LanguageActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Click handler for the register button. The checks run in a fixed order and stop at the first
     * failure, marking that field and showing a localized alert: first name, last name, password
     * length, password confirmation, matching emails, email format, birth date. For example, a
     * password of "  abc  " trims to 3 characters and fails the length check before the emails are
     * looked at.
     */
    public void registerUser(View v) {
        String address = register_address.getText().toString();
        if (register_firstname.getText().toString().trim().length() == 0) {
            register_firstname.setError(getString(R.string.invalid_value));
            Helper.showAlert(RegisterActivity.this, LocaleHelper
                            .getStringWithLocaleById(R.string.invalid_value,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_firstname,
                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this), LocaleHelper
                            .getStringWithLocaleById(R.string.ok,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this));
        } else if (register_lastname.getText().toString().trim().length() == 0) {
            register_lastname.setError(getString(R.string.invalid_value));
            Helper.showAlert(RegisterActivity.this, LocaleHelper
                            .getStringWithLocaleById(R.string.invalid_value,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_lastname,
                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this), LocaleHelper
                            .getStringWithLocaleById(R.string.ok,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this));
        } else if (register_password.getText().toString().trim().length() < 6) {
            register_password.setError(getString(R.string.invalid_value));
            Helper.showAlert(RegisterActivity.this, LocaleHelper
                            .getStringWithLocaleById(R.string.invalid_value,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_password,
                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this), LocaleHelper
                            .getStringWithLocaleById(R.string.ok,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this));
        } else if (confirm_password.getText().toString().equals(register_password.getText().toString()) == false) {
            confirm_password.setError(getString(R.string.invalid_value_for_confirm_password));
            Helper.showAlert(RegisterActivity.this, LocaleHelper
                            .getStringWithLocaleById(R.string.invalid_value,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_confirm_password,
                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this), LocaleHelper
                            .getStringWithLocaleById(R.string.ok,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this));
        } else if (register_email.getText().toString().equals(register_email_retype.getText().toString()) == false) {
            register_email.setError(getString(R.string.invalid_value));
            register_email_retype.setError(getString(R.string.invalid_value));
            Helper.showAlert(RegisterActivity.this, LocaleHelper
                            .getStringWithLocaleById(R.string.invalid_value,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.emails_mismatch,
                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this), LocaleHelper
                            .getStringWithLocaleById(R.string.ok,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this));
        } else if (register_email.getText().toString().trim().length() == 0 || Helper.isValidEmail(register_email.getText().toString().trim()) == false) {
            register_email.setError(getString(R.string.invalid_value));
            Helper.showAlert(RegisterActivity.this, LocaleHelper
                            .getStringWithLocaleById(R.string.invalid_value,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_email,
                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this), LocaleHelper
                            .getStringWithLocaleById(R.string.ok,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this));
        } else if (birthDate == 0) {
            register_birth_date.setError(getString(R.string.invalid_value));
            Helper.showAlert(RegisterActivity.this, LocaleHelper
                            .getStringWithLocaleById(R.string.invalid_value,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_birthdate,
                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this), LocaleHelper
                            .getStringWithLocaleById(R.string.ok,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this));
        } else {
            // All field checks have passed; the request is built only when a connection is
            // present, and otherwise the network problem dialog is shown.
            if (ConnectionHelper.isConnectedToInternet(RegisterActivity.this)) {
                // A null map means the poll answers were not accepted. The method returns without
                // disabling the button, so the user can fix the answers and press register again.
                Map<String, String> pollQuestions = Helper.getUserAnswers(RegisterActivity.this, pollSpinners, pollEdittexts, pollRequiredIds);
                if (pollQuestions == null)
                    return;
                // Any parse failure, such as an empty field or "12A", leaves zip at 0. A value
                // like "01234" is sent as 1234, because it is parsed as an integer.
                int zip = 0;
                try {
                    zip = Integer.valueOf(register_zip.getText().toString());
                } catch (Exception ex) {
                }

                // The spinner's selected text is sent as it stands, so with nothing chosen the
                // localized placeholder text becomes the country.
                String country = register_country.getSelectedItem() != null ? register_country.getSelectedItem().toString()
                        : "";

                List<String> chosenSports = new ArrayList<>();
                BasicResellerDTO resellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
                if (resellerDTO != null) {
                    if (resellerDTO.getSports() != null && resellerDTO.getSports().size() != 0) {
                        register_sport.getSelectedItem();
                    }

                }
                chosenSports.add("");
                // Gender mapping: -1 when no button is checked, 0 for male, 1 for female, 2 for
                // prefer not to say.
                int gender = -1;
                if (register_gender.getCheckedRadioButtonId() != -1) {
                    if (register_gender.getCheckedRadioButtonId() == findViewById(R.id.male).getId()) {
                        gender = 0;
                    } else if (register_gender.getCheckedRadioButtonId() == findViewById(R.id.female).getId()) {
                        gender = 1;
                    } else if (register_gender.getCheckedRadioButtonId() == findViewById(R.id.prefer_not_to_say).getId()) {
                        gender = 2;
                    }
                }

                // The address goes both into the single email argument and into the emails list,
                // lowercased in both places. The success handler later reads the first list entry
                // to decide whether to store credentials.
                List<String> emails = new ArrayList<>();
                emails.add(register_email.getText().toString().toLowerCase());
                RegisterUser newUser;
                newUser = new RegisterUser(register_email.getText().toString().toLowerCase(), register_password.getText().toString(), register_firstname
                        .getText().toString(), register_lastname.getText().toString(), birthDate, register_city.getText().toString(), register_state.getText()
                        .toString(), "", gender, address, register_phone.getText().toString(), emails, "YOUR_APP_ID", zip, country, chosenSports, pollQuestions);
                // Disabled before the request so the form cannot be submitted twice. Every failure
                // path in the callback turns it back on.
                register_button.setEnabled(false);
                // acceptTerms is false so that the terms overlay, if the reseller has terms, is
                // shown before anything is sent.
                registerUser(this, newUser, false);
            } else
                ConnectionHelper.showNetworkProblemDialog(RegisterActivity.this);
        }
    }

    /**
     * Returns true only when the whole string matches: 3 to 30 characters, each a lowercase
     * letter, digit, underscore or hyphen. For example, "ab" and "User1" fail, while "user_1"
     * passes.
     */
    public boolean isValidUsername(String username) {
        Pattern pattern;
        Matcher matcher;
        final String USERNAME_PATTERN = "^[a-z0-9_-]{3,30}$";
        pattern = Pattern.compile(USERNAME_PATTERN);
        matcher = pattern.matcher(username);
        return matcher.matches();
    }

    /**
     * Non-cancelable and indeterminate, so the user cannot dismiss it while the request is
     * pending. It is closed in hideRegisterProgress.
     */
    private void showRegisterProgress() {
        pd = new ProgressDialog(RegisterActivity.this);
        pd.setMessage(getString(R.string.registering_dialog_title) + " " + getString(R.string.login_dialog_text));
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
    }

    /**
     * Safe to call more than once, because the isShowing guard skips the call when the dialog is
     * already gone. An exception from dismiss is caught and printed instead of crashing.
     */
    private void hideRegisterProgress() {
        if (pd != null && pd.isShowing()) {
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared entry point for the built-in form, the terms agree button and the
     * RegisterEuropaCallback. With acceptTerms false, showTerms may display the overlay and end
     * this call; agreeing re-enters with true, which skips the terms and sends the request.
     */
    @Override
    public void registerUser(Context context, RegisterUser user, boolean acceptTerms) {
        Logger.log("registerUser acceptedTerms " + acceptTerms);
        if (!acceptTerms) {
            // The terms text comes from a ResellerDTO built from the cached basic reseller.
            ResellerDTO reseller = new ResellerDTO(resellerDTO);
            boolean showTerms = showTerms(user, reseller);
            if (showTerms)
                return;
        }

        showRegisterProgress();
        Logger.log("registerUser user for sending " + user.toString());
        // The call is asynchronous through enqueue. On Android, Retrofit delivers onResponse and
        // onFailure on the main thread, which is why they can touch views directly.
        AppController.getInstance().getApiInterface().registerUser("YOUR_API_TOKEN", user, true, Helper.getCountryCode(RegisterActivity.this))
                .enqueue(new Callback<UserDTO>() {
                    @Override
                    public void onResponse(Call<UserDTO> call, Response<UserDTO> response) {
                        // Success needs both a 2xx status and a non-null body. A 2xx reply with an
                        // empty body is handled like an error and goes to the error-parsing
                        // branch.
                        if (response.isSuccessful() && response.body() != null) {
                            Logger.log("registerUser  response " + user);
                            // Registration analytics are sent before any dialog or navigation,
                            // using the id and username the server returned.
                            KochavaAnalytics.sendRegistrationCompleteEvent(getApplicationContext(), response.body().getId(), response.body().getUsername(), "Email");
                            FacebookAnalytics.logCompletedRegistrationEvent("Email");
                            // Credentials are stored only when the first email and the password
                            // are both non-empty. The username comes from the server reply and the
                            // password from the submitted user.
                            if (user.getEmails().size() != 0 && !TextUtils.isEmpty(user.getEmails().get(0)) && !TextUtils.isEmpty(user.getPassword())) {
                                SharedPreferencesHelper.putUsername(response.body().getUsername());
                                SharedPreferencesHelper.putPassword(user.getPassword());
                            }
                            // A coupon status of 0 means normal flow. Statuses 1, 2 and 3 each
                            // show their own coupon alert whose OK opens LoginActivity; any other
                            // non-zero value shows no dialog and starts no navigation.
                            if (response.body().getCouponCodeStatus() != 0) {
                                if (response.body().getCouponCodeStatus() == 1) {
                                    AlertDialog alert = Helper.showOnlyAlert(RegisterActivity.this, LocaleHelper
                                                    .getStringWithLocaleById(R.string.coupon_is_not_active_title,
                                                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this),
                                            LocaleHelper.getStringWithLocaleById(R.string.coupon_active_social_text,
                                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this), LocaleHelper
                                                    .getStringWithLocaleById(R.string.ok,
                                                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this));
                                    if (alert != null) {
                                        // Setting a click listener on the positive button replaces
                                        // the AlertDialog's default handling, so the dialog is not
                                        // dismissed automatically when LoginActivity is started.
                                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                context.startActivity(new Intent(context, LoginActivity.class));
                                            }
                                        });
                                    }
                                } else if (response.body().getCouponCodeStatus() == 2) {
                                    AlertDialog alert = Helper.showOnlyAlert(RegisterActivity.this, LocaleHelper
                                                    .getStringWithLocaleById(R.string.coupon_is_not_active_title,
                                                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this),
                                            LocaleHelper.getStringWithLocaleById(R.string.coupon_is_not_active_social_text,
                                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this), LocaleHelper
                                                    .getStringWithLocaleById(R.string.ok,
                                                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this));
                                    if (alert != null) {
                                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                context.startActivity(new Intent(context, LoginActivity.class));
                                            }
                                        });
                                    }
                                } else if (response.body().getCouponCodeStatus() == 3) {
                                    AlertDialog alert = Helper.showOnlyAlert(RegisterActivity.this, LocaleHelper
                                                    .getStringWithLocaleById(R.string.coupon_is_not_active_title,
                                                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this),
                                            LocaleHelper.getStringWithLocaleById(R.string.coupon_is_not_exist_social_text,
                                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this), LocaleHelper
                                                    .getStringWithLocaleById(R.string.ok,
                                                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this));
                                    if (alert != null) {
                                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                context.startActivity(new Intent(context, LoginActivity.class));
                                            }
                                        });
                                    }
                                }
                            } else {
                                // When the reseller sends a confirmation mail, navigation waits
                                // behind a non-cancelable dialog. Otherwise the app goes straight
                                // to LoginConnectActivity and this activity finishes.
                                if (resellerDTO.isSendMail()) {
                                    AlertDialog alertDialog = getAlertDialogForEmailConfirmation();
                                    if (alertDialog != null) {
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                                            Intent intent = new Intent(context, LoginConnectActivity.class);
                                            // The "fromRegister" extra is set on both navigation
                                            // paths, so LoginConnectActivity is opened with it
                                            // whether or not a dialog came first.
                                            intent.putExtra("fromRegister", true);
                                            context.startActivity(intent);
                                            finish();
                                        });
                                    }
                                } else {
                                    Intent intent = new Intent(context, LoginConnectActivity.class);
                                    intent.putExtra("fromRegister", true);
                                    context.startActivity(intent);
                                    finish();
                                }
                            }
                            // The progress dialog is closed after the outcome dialog or navigation
                            // has been set up.
                            hideRegisterProgress();
                        } else {
                            // On any unsuccessful reply, the progress dialog is closed and every
                            // button that could have been disabled is turned back on. The terms
                            // buttons exist only after showTerms has run, hence the null checks.
                            hideRegisterProgress();
                            if (register_button != null) {
                                register_button.setEnabled(true);
                            }
                            if (terms_agree != null) {
                                terms_agree.setEnabled(true);
                            }
                            if (terms_cancel != null) {
                                terms_cancel.setEnabled(true);
                            }
                            try {
                                // Parses the error body into CustomError with a converter taken
                                // from the Retrofit instance. If parsing fails or returns null,
                                // the catch block below shows the generic server error.
                                Converter<ResponseBody, CustomError> errorConverter =
                                        AppController.getInstance().getApiInterfaceRetrofit().responseBodyConverter(
                                                CustomError.class, new Annotation[0]);

                                CustomError error = errorConverter.convert(response.errorBody());

                                Logger.log(error.toString());

                                // Three server codes get their own alerts: 622 the username or
                                // mail already exists, 633 the coupon is not active, and 632 the
                                // coupon does not exist. Any other code shows the generic server
                                // error.
                                if (error.getCode() == 622) {
                                    Helper.showAlert(context, LocaleHelper.getStringWithLocaleById(R.string.username_mail_exist_title, SharedPreferencesHelper.getSelectedLanguage(), context),
                                            LocaleHelper.getStringWithLocaleById(R.string.username_mail_exist_title, SharedPreferencesHelper.getSelectedLanguage(), context), LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context));
                                } else if (error.getCode() == 633) {
                                    AlertDialog alert = Helper.showAlert(context, LocaleHelper.getStringWithLocaleById(R.string.coupon_is_not_active_title, SharedPreferencesHelper.getSelectedLanguage(), context),
                                            LocaleHelper.getStringWithLocaleById(R.string.coupon_is_not_active_text, SharedPreferencesHelper.getSelectedLanguage(), context), LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context));
                                    if (alert != null) {
                                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                context.startActivity(new Intent(context, LoginActivity.class));
                                            }
                                        });
                                    }
                                    // A second hide after the one above does nothing, because of
                                    // the isShowing guard in hideRegisterProgress.
                                    hideRegisterProgress();
                                } else if (error.getCode() == 632) {
                                    AlertDialog alert = Helper.showAlert(context, LocaleHelper.getStringWithLocaleById(R.string.coupon_is_not_active_title, SharedPreferencesHelper.getSelectedLanguage(), context),
                                            LocaleHelper.getStringWithLocaleById(R.string.coupon_is_not_exist_text, SharedPreferencesHelper.getSelectedLanguage(), context), LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context));
                                    if (alert != null) {
                                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                context.startActivity(new Intent(context, LoginActivity.class));
                                            }
                                        });
                                    }

                                    hideRegisterProgress();
                                } else {
                                    Helper.showAlert(context,
                                            LocaleHelper.getStringWithLocaleById(R.string.server_error, SharedPreferencesHelper.getSelectedLanguage(),
                                                    context),
                                            LocaleHelper.getStringWithLocaleById(R.string.server_error_try_again,
                                                    SharedPreferencesHelper.getSelectedLanguage(), context),
                                            LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(),
                                                    context));
                                }
                            } catch (Exception e) {
                                Helper.showAlert(context,
                                        LocaleHelper.getStringWithLocaleById(R.string.server_error, SharedPreferencesHelper.getSelectedLanguage(),
                                                context),
                                        LocaleHelper.getStringWithLocaleById(R.string.server_error_try_again,
                                                SharedPreferencesHelper.getSelectedLanguage(), context),
                                        LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(),
                                                context));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserDTO> call, Throwable t) {
                        // let the user retry after a failed request
                        hideRegisterProgress();
                        if (register_button != null) {
                            register_button.setEnabled(true);
                        }
                        if (terms_agree != null) {
                            terms_agree.setEnabled(true);
                        }
                        if (terms_cancel != null) {
                            terms_cancel.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Returns true when the reseller has terms text and the overlay is now showing, so the caller
     * must wait for the agree button. Returns false when there is no info or no terms text, and
     * registration then goes ahead at once.
     */
    private boolean showTerms(final RegisterUser user, ResellerDTO reseller) {
        // Hides the keyboard from whichever view has focus so that the overlay is not covered.
        View view = getCurrentFocus();
        if (view != null) {
            Helper.hideKeyboard(RegisterActivity.this, view);
        }
        TextView terms_text = findViewById(R.id.terms_text);
        // The web view is handed to Helper.setTermsTextWithLinks together with the text, and
        // JavaScript is turned on for it first. onBackPressed hides it before anything else when
        // it is visible.
        terms_webview = findViewById(R.id.terms_webview);
        WebSettings webSettings = terms_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        part_terms = findViewById(R.id.part_terms);
        terms_wrapper = findViewById(R.id.terms_wrapper);
        if (reseller.getInfo() != null && reseller.getInfo().getTermsAndConditionsText() != null) {
            terms_text.setText(Helper.setTermsTextWithLinks(reseller.getInfo().getTermsAndConditionsText(), terms_webview));
            // LinkMovementMethod makes the link spans in the terms text clickable.
            terms_text.setMovementMethod(LinkMovementMethod.getInstance());
            part_terms.setVisibility(View.VISIBLE);
            terms_wrapper.setVisibility(View.VISIBLE);
            terms_agree = findViewById(R.id.terms_agree);
            terms_cancel = findViewById(R.id.terms_cancel);
            // Both overlay buttons are disabled to block repeated taps. The request is then sent
            // with acceptTerms true, so showTerms is not entered again. The failure paths in the
            // callback turn both buttons back on.
            terms_agree.setOnClickListener(v -> {
                terms_agree.setEnabled(false);
                terms_cancel.setEnabled(false);
                registerUser(RegisterActivity.this, user, true);
            });

            // Cancel only hides the overlay. The captured user is dropped, and a later submit
            // builds a new one.
            terms_cancel.setOnClickListener(v -> {
                part_terms.setVisibility(View.GONE);
                terms_wrapper.setVisibility(View.GONE);
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Click handler for the date button. The result is read when the dialog is dismissed, whatever
     * way it is dismissed.
     */
    public void showDatePickerDialog(View v) {
        AlertDialog alert = Helper.showDateOfBirthDialog(RegisterActivity.this);
        alert.setOnDismissListener(dialog -> {
            if (register_birth_date != null) {
                DatePicker picker = alert.findViewById(R.id.register_birth_date_picker);
                // The cutoff is exactly 24 hours before now; adding zero years leaves the date
                // unchanged. A picked value later than that cutoff, such as today's date at a
                // later hour than now, is rejected.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, 0);
                calendar.add(Calendar.DATE, -1);
                Date todayDate = calendar.getTime();
                birthDate = Helper.getDateFromDatePicker(picker);
                if (birthDate > todayDate.getTime()) {
                    // Resetting to 0 stops registerUser(View) from submitting until a valid date
                    // is picked.
                    birthDate = 0;
                    register_birth_date.setError(getString(R.string.invalid_value));
                    Helper.showAlert(RegisterActivity.this, LocaleHelper
                                    .getStringWithLocaleById(R.string.invalid_value,
                                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this),
                            LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_birthdate,
                                    SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this), LocaleHelper
                                    .getStringWithLocaleById(R.string.ok,
                                            SharedPreferencesHelper.getSelectedLanguage(), RegisterActivity.this));

                } else {
                    register_birth_date.setError(null);
                    // A valid date clears the error and is shown in the field in the format
                    // DateTimeParser.parseStartTimeyyyyMMdd produces.
                    register_birth_date.setText(DateTimeParser.parseStartTimeyyyyMMdd(birthDate));
                }
            }

        });
    }

    /**
     * Back closes the innermost visible layer first: the terms web view, then the terms overlay,
     * which also re-enables the register button. With neither visible, back opens
     * LoginConnectActivity; super is not called and this activity is not finished.
     */
    @Override
    public void onBackPressed() {
        if (terms_webview != null && terms_webview.getVisibility() == View.VISIBLE)
            terms_webview.setVisibility(View.GONE);
        else if (terms_wrapper != null && terms_wrapper.getVisibility() == View.VISIBLE) {
            part_terms.setVisibility(View.GONE);
            terms_wrapper.setVisibility(View.GONE);
            register_button.setEnabled(true);
        } else {
            Intent intent = new Intent(this, LoginConnectActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onAdReceivedInterface(Campaign campaignVideo) {
        // Campaigns with no inside ads are ignored, so nothing is shown and the ad area stays as
        // the layout defines it.
        if (campaignVideo == null || !campaignVideo.hasInsideAds())
            return;

        showAd(campaignVideo);
    }

    /**
     * Used both for the first ad and for retries after an error. Any earlier player is destroyed
     * before the web-view listener is added and the new primary ad is shown.
     */
    public void showAd(Campaign campaignVideo) {
        sendSegmentAdRequested(campaignVideo.getPrimaryAd());
        CampaignAnalytics.sendRequestCampaign("Register", campaignVideo.getPrimaryAd());
        mCampaignView.destroyAdPlayer();
        mCampaignView.addWebViewListener(new WebViewAdInterface(campaignVideo, this));
        mCampaignView.showAd(campaignVideo);
    }


    @Override
    public void onVastAdStarted(Campaign campaignVideo) {
        // Showing the view is posted to the UI thread because this callback may arrive on another
        // thread. The impression is recorded against the current primary ad.
        runOnUiThread(() -> mCampaignView.show());
        sendSegmentAdDisplayed(campaignVideo.getPrimaryAd());
        RetrofitTasks.putInsideAdImpression(campaignVideo.getPrimaryAd().getId());
    }

    @Override
    public void onVastAdCompleted(Campaign campaignVideo) {
        // Completing and skipping a VAST ad lead to the same cleanup: the form gets the space back
        // and the player is destroyed.
        closeAdLayout();
        destroyAdPlayer();
    }

    @Override
    public void onVastAdError(Campaign campaignVideo, String error) {
        sendSegmentAdFailed(campaignVideo.getPrimaryAd(), error);
        GoogleAdsManager rectangleManager = GoogleAdsManager.getRectangleManager();

        if (campaignVideo.getInsideAds().size() > 1) {
            campaignVideo.shiftPriorityAd();
            showAd(campaignVideo);
        } else {
            campaignVideo.shiftPriorityAd();
            if (rectangleManager.isSupported()) {
                // fall back to a rectangle ad for the remaining primary ad
                Campaign campaign = new Campaign(campaignVideo.getPrimaryAd(), null);
                mCampaignView.prepareRectangleMediumAd(campaign);
            }
        }
    }

    @Override
    public void onVastAdClicked(Campaign campaignVideo) {
        sendSegmentAdLearnMore(campaignVideo.getPrimaryAd());
    }

    @Override
    public void onVastAdVolumeChanged(Campaign campaignVideo, int volumePercentage) {

    }

    @Override
    public void onVastAdSkipped(Campaign campaignVideo) {
        closeAdLayout();
        destroyAdPlayer();
    }

    /**
     * The ad player keeps its own state in the activity bundle when it exists, and
     * onRestoreInstanceState reads it back into the same player view.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCampaignView.getAdPlayerView() != null) {
            mCampaignView.getAdPlayerView().saveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        if (mCampaignView.getAdPlayerView() != null) {
            mCampaignView.getAdPlayerView().restoreState(inState);
        }
    }

    /**
     * A loaded rectangle ad makes the campaign view, the ads wrapper and the player view visible,
     * all on the UI thread.
     */
    @Override
    public void onRectangleAdLoaded(Campaign campaign) {
        runOnUiThread(() -> {
            mCampaignView.setVisibility(View.VISIBLE);
            register_ads_wrapper.setVisibility(View.VISIBLE);
            mCampaignView.show();
            mCampaignView.getAdPlayerView().setVisibility(View.VISIBLE);
        });
    }

    /**
     * Failing to load, closing and expiring a rectangle ad all just destroy the player; the ad
     * area's layout is left as it is.
     */
    @Override
    public void onRectangleAdFailedToLoad(Campaign campaign, LoadAdError error) {
        destroyAdPlayer();
    }

    @Override
    public void onRectangleAdOpened(Campaign campaign) {
    }

    @Override
    public void onRectangleAdClosed(Campaign campaign) {
        destroyAdPlayer();
    }

    @Override
    public void onRectangleAdExpired(Campaign campaign) {
        destroyAdPlayer();
    }

    @Override
    public void onRectangleAdClicked(Campaign campaign) {

    }

    /**
     * The single place the activity tears down the campaign view's player.
     */
    private void destroyAdPlayer() {
        mCampaignView.destroyAdPlayer();
    }

    @Override
    public void onLocalAdStart(Campaign campaignVideo) {
        // Visibility is posted to the UI thread. The impression and the displayed event are sent
        // right away, on the callback's thread.
        runOnUiThread(() -> {
            mCampaignView.setVisibility(View.VISIBLE);
            mCampaignView.getAdPlayerView().setVisibility(View.VISIBLE);
        });
        RetrofitTasks.putInsideAdImpression(campaignVideo.getPrimaryAd().getId());
        sendSegmentAdDisplayed(campaignVideo.getPrimaryAd());

    }

    @Override
    public void onLocalAdSound(Campaign campaignVideo, boolean isSound) {

    }

    /**
     * Loading is stopped before retrying with the next prioritized ad. When only one inside ad is
     * left, the ad layout is collapsed instead.
     */
    @Override
    public void onLocalAdError(Campaign campaignVideo) {
        sendSegmentAdFailed(campaignVideo.getPrimaryAd(), null);
        mCampaignView.getAdPlayerView().stopLoading();
        if (campaignVideo.getInsideAds().size() > 1) {
            campaignVideo.shiftPriorityAd();
            showAd(campaignVideo);
        } else {
            closeAdLayout();
        }
    }

    @Override
    public void onLocalAdStop(Campaign campaignVideo) {
        closeAdLayout();
    }

    @Override
    public void onLocalAdClickLearnMore(Campaign campaignVideo, String learnMoreUrl) {
        sendSegmentAdLearnMore(campaignVideo.getPrimaryAd());
        // Learn more opens the ad's URL in WebViewActivity after the click is reported.
        startActivity(WebViewActivity.createIntent(RegisterActivity.this, learnMoreUrl));
    }

    /**
     * The form gets weight 5 and the ads wrapper weight 0, both with height 0 and a weight-based
     * height, so the form takes all the vertical space and the ad area collapses. It runs on the
     * UI thread and does nothing to the layout if either wrapper is unbound.
     */
    public void closeAdLayout() {
        runOnUiThread(() -> {
            if (register_form_wrapper != null && register_ads_wrapper != null) {
                register_form_wrapper.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0,
                        5));
                register_ads_wrapper.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0,
                        0));
            }
            destroyAdPlayer();
        });
    }

    /**
     * The four segment helpers differ only in the event name and the error text. They all report
     * the "register" placement for the given inside ad.
     */
    private void sendSegmentAdLearnMore(InsideAd insideAd) {
        FirebaseAnalyticsBundleBuilder bundleBuilder = new FirebaseAnalyticsBundleBuilder();
        bundleBuilder.sendSegmentAdEvent(insideAd, " Learn More", null, "register");
    }

    private void sendSegmentAdDisplayed(InsideAd insideAd) {
        FirebaseAnalyticsBundleBuilder bundleBuilder = new FirebaseAnalyticsBundleBuilder();
        bundleBuilder.sendSegmentAdEvent(insideAd, "Ad Displayed", null, "register");
    }

    private void sendSegmentAdRequested(InsideAd insideAd) {
        FirebaseAnalyticsBundleBuilder bundleBuilder = new FirebaseAnalyticsBundleBuilder();
        bundleBuilder.sendSegmentAdEvent(insideAd, "Ad Requested", null, "register");
    }

    private void sendSegmentAdFailed(InsideAd insideAd, String error) {
        FirebaseAnalyticsBundleBuilder bundleBuilder = new FirebaseAnalyticsBundleBuilder();
        bundleBuilder.sendSegmentAdEvent(insideAd, "Ad Failed", error, "register");
    }

    /**
     * Non-cancelable so that the positive button, whose listener the caller replaces, is the only
     * way out of the dialog.
     */
    private AlertDialog getAlertDialogForEmailConfirmation() {
        AlertDialog alertDialog = Helper.showOnlyAlert(this, LocaleHelper
                        .getStringWithLocaleById(R.string.send_mail_title,
                                SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.send_mail_text,
                        SharedPreferencesHelper.getSelectedLanguage(), this), LocaleHelper
                        .getStringWithLocaleById(R.string.ok,
                                SharedPreferencesHelper.getSelectedLanguage(), this));

        alertDialog.setCancelable(false);
        return alertDialog;
    }
}
