/*
 * Shows and edits the signed-in user's profile. onCreate either redirects to SettingsActivity or
 * builds the form, fills it from the passed or stored user, and marks birth date and gender as
 * required when a forced update was requested. registerUser validates the fields in order, builds
 * a RegisterUser and hands it to editUser, which posts it and reports the outcome; changePassword
 * and the avatar cropper send their own requests. A 401 from either request asks RetrofitTasks to
 * refresh the token, and the receiver registered in init replays the failed step by its tag.
 * Country choices fill the phone field through two parallel lists, but only after a five-second
 * load window.
 */
package com.garrilin.streannott.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.zalvomex.insidechat.util.BaseUtils;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.CustomError;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.listener.OnImageUploadCallback;
import com.garrilin.streannott.model.post.RegisterUser;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.ViewBackgroundHelper;
import com.garrilin.streannott.util.constants.CountryDetails;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface, AdapterView.OnItemSelectedListener {
    /**
     * Profile being shown. It comes from the "user" extra or, when that is absent, from the user
     * data source in init; a successful avatar upload replaces it with the server's copy.
     */
    private UserDTO user;
    private TokenRefreshBroadcastReceiver tokenRefreshBroadcastReceiver;
    private ImageView ivSelectIcon, ivEditAvatar;
    private RadioButton gender_male, gender_female;
    private ResellerDTO mResellerDTO;
    private RadioGroup register_gender;
    private EditText register_address, register_lastname, register_firstname, register_email, register_username,
            register_birth_date, register_phone, register_state, register_city, register_zip;
    private Spinner register_country, register_sport;
    private Button register_button, date_pick_button,register_password,datePickButton;
    private LinearLayout register_address_wrapper;
    private TextView register_gender_text, register_date_birth_text;
    /**
     * Set from the "forceUser" extra. When true, populateUser flags a missing gender and onCreate
     * flags a missing birth date or gender before the user can save.
     */
    private boolean forceUserToUpdate;
    private FloatLabeledEditText register_email_wrapper;
    /**
     * Birth date sent with the profile. It is filled from the stored user in populateUser or from
     * the date picker, and stays 0 when neither gave a value.
     */
    private long birthDate;

    private static class CountryCode {

        public CountryCode(String callNumber, String code) {
            this.callNumber = callNumber;
            this.code = code;
        }

        public String callNumber;
        public String code;

        public String getCallNumber() {
            return callNumber;
        }

        public void setCallNumber(String callNumber) {
            this.callNumber = callNumber;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return "CountryCode{" +
                    "callNumber='" + callNumber + '\'' +
                    ", code='" + code + '\'' +
                    '}';
        }
    }

    /**
     * Builds a plain intent with no extras, so onCreate leaves user null and init falls back to
     * the stored user.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ProfileActivity.class);
    }

    public static Intent createIntent(Context context, UserDTO user) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("user", user);
        return intent;
    }

    /**
     * Adds "forceUser" so onCreate requires birth date and gender and sets the redirect-to-profile
     * preference.
     */
    public static Intent createIntent(Context context, UserDTO user, boolean forceUser) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("forceUser", forceUser);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResellerDTO = SharedPreferencesHelper.getFullReseller();
        // Auto-login under the reseller's auto sign-in username, a session started with skip, or
        // no logged-in user all send the user to SettingsActivity instead. In that branch no
        // layout is set and none of the view fields are initialised.
        if ((SharedPreferencesHelper.ismIsAutoLogin() && SharedPreferencesHelper.getUsername().equals(mResellerDTO.getAutoSignInUsername()))
                || SharedPreferencesHelper.getLoggedWithSkip() || !AppController.isUserLoggedIn) {
            Intent intent = new Intent(ProfileActivity.this, SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            setContentView(R.layout.activity_profile);

            new FirebaseAnalyticsBundleBuilder()
                    .appendUserId(SharedPreferencesHelper.getUserId())
                    .appendScreen("My Profile")
                    .buildAndSend("OpenScreen");

            new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Account Settings");

            // The extra may be missing; init then loads the stored user, and the early return
            // below runs only if both sources gave nothing.
            user = getIntent().hasExtra("user") ? (UserDTO) getIntent().getSerializableExtra("user") : null;
            forceUserToUpdate = getIntent().getBooleanExtra("forceUser", false);

            // init must run before the populate steps because it binds every view they write to.
            // It may also call finish() when there is no user at all.
            init();
            if (user == null) {
                return;
            }
            // populateCountries has to fill the spinner before populateUser selects the user's
            // country in it.
            populateCountries();
            selectProfileIcon();
            setupEditAvatarIcon();
            populateSports();
            populateUser(user);

            // Only one message is shown per case. With both fields empty the combined message is
            // used; otherwise only the missing field is flagged. The gender error sits on the male
            // button because a RadioGroup has no error slot of its own.
            if (mResellerDTO != null && forceUserToUpdate){
                SharedPreferencesHelper.setUserForceRedirectToProfile(true);
                if (register_birth_date.getText().length() == 0 && register_gender.getCheckedRadioButtonId() == -1){
                    register_birth_date.setError(getString(R.string.required_field));
                    showSnackbarMessage(getResources().getString(R.string.force_user_update_profile_message));
                } else if (register_birth_date.getText().length() == 0){
                    register_birth_date.setError(getString(R.string.required_field));
                    showSnackbarMessage(getResources().getString(R.string.string_profile_date_of_birth_alert));
                } else if (register_gender.getCheckedRadioButtonId() == -1){
                    gender_male.setError(getResources().getString(R.string.required_field));
                    showSnackbarMessage(getResources().getString(R.string.string_profile_gender_alert));
                }
            }

            setupButtonsColors();
            setupResetPassBtn(user);
        }
    }

    /**
     * Applies the reseller's button and text colours only when both strings are set.
     * Color.parseColor throws IllegalArgumentException on a malformed colour string, which would
     * stop onCreate.
     */
    private void setupButtonsColors(){
        if (mResellerDTO != null && !TextUtils.isEmpty(mResellerDTO.getAppButtonsColor()) &&
                !TextUtils.isEmpty(mResellerDTO.getAppButtonsTextColor())) {
            ViewBackgroundHelper.setRoundedBackground(register_button, Color.parseColor(mResellerDTO.getAppButtonsColor()), this);
            ViewBackgroundHelper.setRoundedBackground(date_pick_button, Color.parseColor(mResellerDTO.getAppButtonsColor()), this);
            ViewBackgroundHelper.setRoundedBackground(register_password, Color.parseColor(mResellerDTO.getAppButtonsColor()), this);
            register_button.setTextColor(Color.parseColor(mResellerDTO.getAppButtonsTextColor()));
            date_pick_button.setTextColor(Color.parseColor(mResellerDTO.getAppButtonsTextColor()));
            register_password.setTextColor(Color.parseColor(mResellerDTO.getAppButtonsTextColor()));

            // ColorStateList uses the first state set that matches. Disabled is listed first, so a
            // disabled radio button is grey and an enabled one takes the reseller colour.
            int[][] states = new int[][] {
                    new int[] {-android.R.attr.state_enabled}, // disabled
                    new int[] {android.R.attr.state_enabled} // enabled
            };

            int[] colors = new int[] {
                    Color.GRAY,
                    Color.parseColor(mResellerDTO.getAppButtonsColor())
            };

            ColorStateList radioButtonsTintlist = new ColorStateList(states, colors);
            RadioButton maleButton = findViewById(R.id.male);
            RadioButton femaleButton = findViewById(R.id.female);
            RadioButton prefNotToSayButton = findViewById(R.id.prefer_not_to_say);
            maleButton.setButtonTintList(radioButtonsTintlist);
            femaleButton.setButtonTintList(radioButtonsTintlist);
            prefNotToSayButton.setButtonTintList(radioButtonsTintlist);
        }
    }

    private void setupEditAvatarIcon() {
        ivEditAvatar.setOnClickListener(view -> cropImage());
    }

    /**
     * Copies each non-null field of the user into its view. The order matters at the end: the
     * country is selected before the listener is attached, and the phone is written after, so
     * selecting the stored country cannot replace the stored phone.
     */
    private void populateUser(UserDTO user) {
        if (user.getAddress() != null) {
            register_address.setText(user.getAddress());
        }

        if (user.getFirstname() != null) {
            register_firstname.setText(user.getFirstname());
        }

        if (user.getLastname() != null) {
            register_lastname.setText(user.getLastname());
        }

        if (user.getState() != null) {
            register_state.setText(user.getState());
        }

        // A known username is shown read-only; registerUser still sends whatever text this field
        // holds.
        if (user.getUsername() != null) {
            register_username.setText(user.getUsername());
            register_username.setEnabled(false);
        }

        // Gender codes are 0 male, 1 female and 2 prefer-not-to-say, matching the reverse mapping
        // in registerUser. Any other value leaves the group unchecked.
        if (user.getGender() == 0) {
            register_gender.check(findViewById(R.id.male).getId());
        } else if (user.getGender() == 1) {
            register_gender.check(findViewById(R.id.female).getId());
        } else if (user.getGender() == 2) {
            register_gender.check(findViewById(R.id.prefer_not_to_say).getId());
        } else if (forceUserToUpdate) {
            gender_male.setError(getResources().getString(R.string.required_field));
        }

        // A date of birth of 0 is treated as not set. The field and birthDate then stay empty and
        // 0.
        if (user.getDateOfBirth() != 0) {
            register_birth_date.setText(DateTimeParser
                    .parseStartTimeddMMyyyy(user.getDateOfBirth()));
            birthDate = new Date(user.getDateOfBirth()).getTime();
        }

        if (user.getCity() != null) {
            register_city.setText(user.getCity());
        }

        // A zip of 0 counts as empty, so a user saved without a zip (registerUser sends 0) shows a
        // blank field.
        if (user.getZip() != null && user.getZip() != 0) {
            register_zip.setText(String.valueOf(user.getZip()));
        }

        // Only the first address in the email list is shown and edited. The list itself must be
        // non-null.
        if (!user.getEmails().isEmpty()) {
            register_email.setText(user.getEmails().get(0));
        }

        if (user.getCountry() != null) {
            // findCountry returns a spinner position that already allows for the placeholder row
            // at position 0.
            register_country.setSelection(findCountry(user.getCountry()));
        }

        if (user.getSports() != null && user.getSports().size() > 0) {
        }

        // Set here rather than in init so the selection made by setSelection above runs before
        // this listener exists.
        register_country.setOnItemSelectedListener(this);

        if (user.getPhone() != null) {
            register_phone.setText(user.getPhone());
        }

        // country selections made while the form is being filled in don't overwrite the phone
        new Handler().postDelayed(() -> onLoad = false, 5000);
    }

    /**
     * Social accounts have no password to change, so the change-password button is hidden for user
     * type "social" and shown for every other type or a null user.
     */
    private void setupResetPassBtn(UserDTO user) {
        if (user != null &&
                (!TextUtils.isEmpty(user.getUserType()) && user.getUserType().equals("social"))) {
            register_password.setVisibility(View.GONE);
        } else {
            register_password.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True until five seconds after populateUser, so selections made while the form loads keep the
     * stored phone number.
     */
    private boolean onLoad = true;

    /**
     * Position 0 is the placeholder. Any other position indexes countryCodes, which is aligned
     * with the adapter's countries list. Picking the country at position 3 writes
     * CountryDetails.code[2] into the phone field, replacing what was typed there.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View view, int pos, long id) {
        if (pos != 0 && !onLoad) {
            register_phone.setText(countryCodes.get(pos));
        }
    }

    /**
     * Counts before comparing, so the result is the 1-based spinner position. A name equal to
     * CountryDetails.country[2] returns 3. An unknown name returns 0, the placeholder.
     */
    private int findCountry(String name) {
        int i = 0;
        for (String country : CountryDetails.country) {
            i++;
            if (name.equals(country)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Looks the name up in a list made of the placeholder followed by the reseller's sports in
     * stored order. With sports [A, B], "B" gives 2, and a missing name gives the list size, 3.
     * The basic reseller must be non-null.
     */
    private int findSportsAbsoluteIndex(String name) {

        BasicResellerDTO mBasicResellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        List<String> sports = new ArrayList<>();
        sports.add(getString(R.string.register_sport));
        sports.addAll(mBasicResellerDTO.getSports());
        int position = 0;
        for (String sport : sports) {
            if (sport.equals(name)) {
                return position;
            }
            position++;
        }

        return position;
    }

    /**
     * Turns the stored selected-sport index, taken against the unsorted list with placeholder,
     * into the position of the same sport in a sorted list. With sports [C, A, B] and stored index
     * 1, the sport is "C", the sorted list is [placeholder, A, B, C], and the result is 3. A
     * stored index past the end throws IndexOutOfBoundsException.
     */
    private int findSportRelativeIndex() {
        int positionIndex = SharedPreferencesHelper.getSelectedSportIndex();

        BasicResellerDTO mBasicResellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        List<String> sports2 = new ArrayList<>();
        sports2 = mBasicResellerDTO.getSports();

        List<String> sports3 = new ArrayList<>();
        sports3.add(getString(R.string.register_sport));
        sports3.addAll(sports2);

        String sportFound = sports3.get(positionIndex);

        List<String> sports = new ArrayList<>();
        sports.add(getString(R.string.register_sport));
        // Collections.sort sorts the list returned by getSports in place; sports3 was filled from
        // it before the sort, so sportFound reflects the original order.
        Collections.sort(sports2);
        sports.addAll(sports2);
        int position = 0;
        for (String sport : sports) {
            if (sport.equals(sportFound)) {
                return position;
            }
            position++;
        }

        return position;
    }

    /**
     * Only the first element of the given list is matched, against the sports field. An empty list
     * throws at get(0). If there is no match, the stored selected index is used when it fits the
     * list, otherwise 0.
     */
    private int findSport(List<String> sport) {
        int i = 0;
        for (String s : sports) {
            if (s.equals(sport.get(0))) {
                return i;
            }
            i++;
        }

        if (SharedPreferencesHelper.getSelectedSportIndex() < sports.size()) {
            return SharedPreferencesHelper.getSelectedSportIndex();
        }

        return 0;
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * countries and countryCodes are parallel: index i in one describes the same country as index
     * i in the other, with the placeholder at index 0 in both.
     */
    private ArrayList<String> countries = new ArrayList<>();
    private ArrayList<String> countryCodes = new ArrayList<>();
    private ArrayList<String> sports = new ArrayList<>();

    /**
     * Adding the same placeholder to both lists keeps them aligned with the adapter positions that
     * onItemSelected and findCountry use. This relies on CountryDetails.country and
     * CountryDetails.code having the same order and length. Each call appends again, so it runs
     * once per onCreate.
     */
    private void populateCountries() {

        countries.add(getString(R.string.select_country_android));
        countryCodes.add(getString(R.string.select_country_android));
        countries.addAll(Arrays.asList(CountryDetails.country));
        countryCodes.addAll(Arrays.asList(CountryDetails.code));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                countries);
        register_country.setAdapter(adapter);
    }

    /**
     * The sport spinner ends up hidden whether or not the reseller has sports.
     */
    private void populateSports() {

        BasicResellerDTO mBasicResellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        if (null != mBasicResellerDTO) {
            if (mBasicResellerDTO.getSports() != null && mBasicResellerDTO.getSports().size() != 0) {
            }
        }
        register_sport.setVisibility(View.GONE);
    }

    /**
     * Binds the form views and resolves the user. It must run after setContentView, and before any
     * populate step, because those steps use the fields set here.
     */
    protected void init() {
        datePickButton = findViewById(R.id.date_pick_btn);
        register_address = findViewById(R.id.register_address);
        register_firstname = findViewById(R.id.register_firstname);
        register_lastname = findViewById(R.id.register_lastname);
        register_email = findViewById(R.id.register_email);
        register_password = findViewById(R.id.register_password);
        register_phone = findViewById(R.id.register_phone);
        register_state = findViewById(R.id.register_state);
        register_username = findViewById(R.id.register_username);
        register_gender = findViewById(R.id.genderRadioGroup);
        gender_male = findViewById(R.id.male);
        gender_female = findViewById(R.id.female);
        register_birth_date = findViewById(R.id.register_birth_date);
        register_city = findViewById(R.id.register_city);
        register_country = findViewById(R.id.register_country);
        register_zip = findViewById(R.id.register_zip);
        date_pick_button = findViewById(R.id.pick_date_btn);
        LinearLayout additional_wrapper = findViewById(R.id.additional_wrapper);
        additional_wrapper.setVisibility(View.VISIBLE);
        register_button = findViewById(R.id.register_button);
        register_sport = findViewById(R.id.register_sport);
        register_address_wrapper = findViewById(R.id.register_city_adress_wrapper);
        // Any gender choice clears the required-field error that populateUser or onCreate put on
        // the male button.
        register_gender.setOnCheckedChangeListener((group, checkedId) -> {
            gender_male.setError(null);
        });
        register_gender_text = findViewById(R.id.register_gender_text);
        register_date_birth_text = findViewById(R.id.register_date_birth_text);
        register_email_wrapper = findViewById(R.id.register_email_wrapper);
        ivEditAvatar = findViewById(R.id.edit_image);

        // register_password is a Button here; tapping it opens the change-password dialog instead
        // of holding a password.
        register_password.setOnClickListener(v -> changePassword());

        // Fallback for intents created without a user.
        if(user == null) {
            user = UserDatabaseProvider.provideUserDataSource().getUser();
        }

        ivSelectIcon = findViewById(R.id.ivSelectIcon);
        if(user != null) {
            if(user.getUsername() != null){
                // For an all-digit username with both names present, the placeholder avatar is
                // drawn from "first last"; otherwise it is drawn from the username.
                if (user.getUsername().matches("[0-9]+") && user.getFirstname() != null && user.getLastname() != null) {
                    ivSelectIcon.setImageDrawable(BaseUtils.createTextDrawable(user.getFirstname() + " " + user.getLastname()));
                } else {
                    ivSelectIcon.setImageDrawable(BaseUtils.createTextDrawable(user.getUsername()));
                }
            }
            // Picasso loads asynchronously and replaces the text placeholder set above once the
            // image arrives.
            if(user.getImage() != null) {
                Picasso.get().load(user.getImage()).into(ivSelectIcon);
            }
        } else {
            // With no user from the intent or storage, the screen closes. The return skips the
            // receiver registration below, and onDestroy copes with that.
            finish();
            return;
        }

        // Registered for every screen that reaches this point, and unregistered in onDestroy. It
        // lets a token refresh resume editUser or changePassword.
        tokenRefreshBroadcastReceiver = new TokenRefreshBroadcastReceiver();
        registerReceiver(tokenRefreshBroadcastReceiver, new IntentFilter("tokenBroadcastReceiverIntent"));
    }

    private void selectProfileIcon() {
        ivSelectIcon.setOnClickListener(view -> cropImage());
    }

    /**
     * Opens the cropper with guidelines shown. The result comes back to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    /**
     * Only a successful crop yields a URI. The cropped bitmap is written as PNG to a cache file
     * named after the current time in milliseconds, and that file is uploaded. Cancelled crops and
     * other request codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri selectedImageUri = null;
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                selectedImageUri = result.getUri();
            }
        }

        if (null != selectedImageUri) {
            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                File file = new File(getCacheDir(), System.currentTimeMillis() + ".png");
                file.createNewFile();
                file.deleteOnExit();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so Bitmap.compress ignores the quality argument of 0.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                byte[] bitmapdata = bos.toByteArray();

                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();


                // On upload the server's user replaces the field, and the already decoded bitmap
                // is shown at once without reloading the image from its URL.
                OnImageUploadCallback onImageUploadCallback = new OnImageUploadCallback() {
                    @Override
                    public void uploaded(UserDTO userDTO) {
                        user = userDTO;
                        ivSelectIcon.setImageBitmap(bitmap);
                    }

                    @Override
                    public void uploadedAccountProfileImage(JsonObject object) {

                    }
                };

                RetrofitTasks.uploadAvatar(file, onImageUploadCallback);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onDestroy() {
        try{
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered. That is the case after the SettingsActivity redirect or the finish() in
            // init, so the exception is ignored.
            unregisterReceiver(tokenRefreshBroadcastReceiver);
        } catch (Exception ex) {}

        super.onDestroy();
    }

    /**
     * Bound to the save button. The checks run in order and the first one that fails shows its
     * alert and stops, so at most one alert appears per tap. After that the request is built, but
     * only when the device is online.
     */
    public void registerUser(View v) {
        if (register_password.getText().toString().trim().length() < 6) {
            register_password.setError(getString(R.string.invalid_value));
            Helper.showAlert(this, LocaleHelper.getStringWithLocaleById(R.string.invalid_value,
                    SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_password,
                    SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.ok,
                            SharedPreferencesHelper.getSelectedLanguage(), this));
        } else if (!Helper.isValidEmail(register_email.getText().toString().trim())) {
            register_email.setError(getString(R.string.invalid_value));
            Helper.showAlert(this, getString(R.string.invalid_value), getString(R.string.invalid_value_for_email), getString(R.string.ok));

        } else if (register_firstname.getText().toString().trim().length() == 0) {
            register_firstname.setError(getString(R.string.invalid_value));
            Helper.showAlert(this, LocaleHelper.getStringWithLocaleById(R.string.invalid_value,
                            SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_firstname,
                            SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.ok,
                            SharedPreferencesHelper.getSelectedLanguage(), this));

        } else if (register_lastname.getText().toString().trim().length() == 0) {
            register_lastname.setError(getString(R.string.invalid_value));
            Helper.showAlert(this, LocaleHelper.getStringWithLocaleById(R.string.invalid_value,
                            SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_lastname,
                            SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                    LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), this));
        } else if (mResellerDTO != null && mResellerDTO.isRedirectToProfileScreenAfterLogin() && (register_birth_date.getText().length() == 0 || register_gender.getCheckedRadioButtonId() == -1)){
            if (mResellerDTO != null && mResellerDTO.isRedirectToProfileScreenAfterLogin()){
                if (register_birth_date.getText().length() == 0 && register_gender.getCheckedRadioButtonId() == -1){
                    register_birth_date.setError(getString(R.string.required_field));
                    showSnackbarMessage(getResources().getString(R.string.force_user_update_profile_message));
                } else if (register_birth_date.getText().length() == 0){
                    register_birth_date.setError(getString(R.string.required_field));
                    showSnackbarMessage(getResources().getString(R.string.string_profile_date_of_birth_alert));
                } else if (register_gender.getCheckedRadioButtonId() == -1){
                    showSnackbarMessage(getResources().getString(R.string.string_profile_gender_alert));
                }
            }
        } else if (ConnectionHelper.isConnectedToInternet(ProfileActivity.this)) {
            HashMap<String, String> customFields = new HashMap<>();
            int zip;

            try {
                // Any text that is not an integer, including an empty field, becomes 0. For
                // example "12a" becomes 0, which populateUser later shows as blank.
                zip = Integer.valueOf(register_zip.getText().toString());
            } catch (Exception ex) {
                zip = 0;
            }

            List<String> emails = new ArrayList<>();
            emails.add(register_email.getText().toString());

            // Reverse of the mapping in populateUser. A group with nothing checked sends -1.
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
            String country = "";
            // ArrayAdapter item ids equal positions, so id 0 is the placeholder and sends an empty
            // country instead of the placeholder text.
            if (register_country.getSelectedItemId() != 0){
                country = register_country.getSelectedItem().toString();
            }
            List<String> sports = new ArrayList<>();
            BasicResellerDTO mBasicResellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
            if(null != mBasicResellerDTO) {
                if (mBasicResellerDTO.getSports() != null && mBasicResellerDTO.getSports().size() != 0) {
                    register_sport.getSelectedItem();
                }
            }

            // The sport list sent is always a single empty string, since the sport spinner is
            // hidden.
            sports.add("");
            // This local user is a RegisterUser that shadows the UserDTO field. The field is only
            // replaced later, by the avatar callback.
            RegisterUser user = new RegisterUser(register_username.getText().toString(), null,
                    register_firstname.getText().toString(), register_lastname.getText().toString(),
                    birthDate, register_city.getText().toString(), register_state.getText().toString(),
                    "", gender, register_address.getText().toString(), register_phone.getText().toString(),
                    emails, "56bb49e2e4b01db401d1b0fa", zip, country,
                    sports, customFields);
            // Disabled to stop repeated submits. Every response path in editUser enables it again.
            register_button.setEnabled(false);
            editUser(user);
        } else {
            ConnectionHelper.showNetworkProblemDialog(ProfileActivity.this);
        }
    }

    /**
     * Bound to the date button. The picked date is read when the dialog is dismissed in any way,
     * not only through a confirm button.
     */
    public void showDatePickerDialog(View v) {

        AlertDialog d = Helper.showDateOfBirthDialog(this);
        d.setOnDismissListener(dialog1 -> {

            // the date picker when displayed allows the user to select a date
            DatePicker picker = d.findViewById(R.id.register_birth_date_picker);
            // Adding 0 years changes nothing; the cutoff is this moment minus one day. At 10:00
            // today, any pick later than 10:00 yesterday is rejected and birthDate keeps its old
            // value.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, 0);
            cal.add(Calendar.DATE, -1);
            Date currentDate = cal.getTime();
            long pickedDate = Helper.getDateFromDatePicker(picker);
            if (pickedDate > currentDate.getTime()) {
                register_birth_date.setError(getString(R.string.invalid_value));
                Helper.showAlert(this, LocaleHelper.getStringWithLocaleById(R.string.invalid_value,
                        SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                        LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_birthdate,
                                SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                        LocaleHelper.getStringWithLocaleById(R.string.ok,
                                SharedPreferencesHelper.getSelectedLanguage(), this));
            } else {
                // Only an accepted date updates birthDate and clears the field's error.
                birthDate = pickedDate;
                register_birth_date.setError(null);
                register_birth_date.setText(DateTimeParser.parseStartTimeyyyyMMdd(birthDate));

            }
        });
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {

        this.selectedFragment = selectedFragment;
    }

    //region change password stuff
    public void changePassword() {
        // Shows the change-password dialog. The new password is validated locally before anything
        // is sent.
        Logger.log("changePassword clicked");
        AlertDialog alertDialog = Helper.showChangePasswordDialog(this);
        // Replacing the positive button's listener replaces AlertDialog's automatic dismiss, so
        // the dialog stays open on validation errors and closes only after a successful change in
        // sendPostToChangePassword.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText oldPassword = alertDialog.findViewById(R.id.change_password_old);
                EditText newPasswordAgain = alertDialog.findViewById(R.id.change_password_new_again);
                EditText newPassword = alertDialog.findViewById(R.id.change_password_new);
                // Mismatch is checked before length. "abc12" typed twice passes the first check
                // and then fails the 6-character minimum.
                if (!newPassword.getText().toString().equals(newPasswordAgain.getText().toString())) {
                    newPassword.setError(getString(R.string.password_mismatch));
                    newPasswordAgain.setError(getString(R.string.password_mismatch));
                } else if (newPassword.getText().toString().length() < 6) {
                    newPassword.setError(getString(R.string.invalid_value_for_password));
                    newPasswordAgain.setError(getString(R.string.invalid_value_for_password));
                } else {
                    sendPostToChangePassword(alertDialog, oldPassword.getText().toString(), newPassword.getText().toString());
                }
            }
        });
    }

    /**
     * Sends the password change asynchronously with the stored access and auth tokens. On success
     * it stores the new password and closes the dialog. On failure the dialog stays open and an
     * alert or token refresh follows.
     */
    private void sendPostToChangePassword(AlertDialog dialog, String oldOne, final String newOne) {
        Logger.log("change password ");
        Call<Object> call = AppController.getInstance().getApiInterface().changeUserPassword(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                oldOne, newOne);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                if (response.isSuccessful() && response.body() != null) {
                    Helper.showAlert(ProfileActivity.this,
                            LocaleHelper.getStringWithLocaleById(R.string.password_successfully_changed_title,
                                    SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                            LocaleHelper.getStringWithLocaleById(R.string.password_successfully_changed_text,
                                    SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                            LocaleHelper.getStringWithLocaleById(R.string.ok,
                                    SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this));
                    SharedPreferencesHelper.putPassword(newOne);
                    dialog.dismiss();
                } else {
                    try {
                        if (response != null && response.errorBody() != null) {
                            // A 401 triggers a token refresh tagged "changeUserPassword". The
                            // receiver then opens a fresh dialog, so the passwords must be typed
                            // again.
                            if(response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                RetrofitTasks.refreshTokenIfExist("changeUserPassword");
                            } else {
                                try {
                                    // Parses the error body into CustomError. Code 630 gets the
                                    // invalid-old-password alert, and any other code or a body
                                    // that cannot be parsed gets the generic server error.
                                    CustomError error = AppController.getInstance().getApiInterfaceRetrofit()
                                            .<CustomError>responseBodyConverter(CustomError.class, new Annotation[0])
                                            .convert(response.errorBody());
                                    if (error.getCode() == 630){
                                        AlertDialog alert = Helper.showAlert(ProfileActivity.this,
                                                LocaleHelper.getStringWithLocaleById(R.string.invalid_old_password,
                                                        SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                                                LocaleHelper.getStringWithLocaleById(R.string.invalid_old_password_text,
                                                        SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                                                LocaleHelper.getStringWithLocaleById(R.string.ok,
                                                        SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this));
                                        if (alert != null){
                                            alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    alert.dismiss();
                                                }
                                            });
                                        }
                                    } else {
                                        Helper.showAlert(ProfileActivity.this,
                                                LocaleHelper.getStringWithLocaleById(R.string.server_error,
                                                        SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                                                LocaleHelper.getStringWithLocaleById(R.string.server_error_try_again,
                                                        SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                                                LocaleHelper.getStringWithLocaleById(R.string.ok,
                                                        SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this));
                                    }

                                } catch (Exception ex) {
                                    Helper.showAlert(ProfileActivity.this,
                                            LocaleHelper.getStringWithLocaleById(R.string.server_error,
                                                    SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                                            LocaleHelper.getStringWithLocaleById(R.string.server_error_try_again,
                                                    SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                                            LocaleHelper.getStringWithLocaleById(R.string.ok,
                                                    SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Logger.logError(" sendPostToChangePassword exception ", ex);

                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }
    //endregion

    private RegisterUser paramsEditedUser;

    public void editUser(final RegisterUser user) {
        // Kept so the token-refresh receiver can resend the same request after a 401.
        paramsEditedUser = user;
        Logger.log("editUser ");
        final Context context = this;
        // Sends the edited profile asynchronously. On success the username and the returned user
        // are stored in preferences, a group event is sent and a confirmation is shown. Every
        // outcome enables the save button again.
        Call<UserDTO> call = AppController.getInstance().getApiInterface().updateUser(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                user);
        call.enqueue(new Callback<UserDTO>() {
            @Override
            public void onResponse(Call<UserDTO> call, Response<UserDTO> response) {

                if (response.isSuccessful() && response.body() != null) {
                    SharedPreferencesHelper.putUsername(register_username.getText().toString());
                    SharedPreferencesHelper.putUser(response.body());

                    new FirebaseAnalyticsBundleBuilder().sendSegmentGroup(context, response.body());
                    AlertDialog alert = Helper.showOnlyAlert(ProfileActivity.this,
                            LocaleHelper.getStringWithLocaleById(R.string.successfully_edited_title,
                                    SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                            LocaleHelper.getStringWithLocaleById(R.string.successfully_edited_text,
                                    SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                            LocaleHelper.getStringWithLocaleById(R.string.ok,
                                    SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this));
                    if (alert != null) {
                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                            alert.dismiss();
                        });
                    }
                    register_button.setEnabled(true);
                } else {
                    // Re-enabled before deciding how to report the error, including the 401 case
                    // that sends the request again later.
                    register_button.setEnabled(true);
                    try {
                        if (response != null && response.errorBody() != null) {
                            // A 401 triggers a token refresh tagged "editUser", and the receiver
                            // replays paramsEditedUser without another tap. Other error codes show
                            // the generic server error.
                            if(response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                RetrofitTasks.refreshTokenIfExist("editUser");
                            } else {
                                Helper.showAlert(ProfileActivity.this,
                                        LocaleHelper.getStringWithLocaleById(R.string.server_error,
                                                SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                                        LocaleHelper.getStringWithLocaleById(R.string.server_error_try_again,
                                                SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                                        LocaleHelper.getStringWithLocaleById(R.string.ok,
                                                SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this));
                            }
                        }
                    } catch (Exception ex) {
                        Helper.showAlert(ProfileActivity.this,
                                LocaleHelper.getStringWithLocaleById(R.string.server_error,
                                        SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                                LocaleHelper.getStringWithLocaleById(R.string.server_error_try_again,
                                        SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this),
                                LocaleHelper.getStringWithLocaleById(R.string.ok,
                                        SharedPreferencesHelper.getSelectedLanguage(), ProfileActivity.this));
                    }
                }
            }

            @Override
            public void onFailure(Call<UserDTO> call, Throwable t) {
                register_button.setEnabled(true);
                ConnectionHelper.showNetworkProblemDialog(ProfileActivity.this);
            }
        });
    }

    /**
     * Listens for the "tokenBroadcastReceiverIntent" broadcast and dispatches on its
     * "tokenBroadcastInfo" extra. The tags it compares must stay equal to the strings passed to
     * RetrofitTasks.refreshTokenIfExist above, or the failed step is not resumed.
     */
    public class TokenRefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("TokenRefreshBroadcastReceiver onReceive " + intent.getStringExtra("tokenBroadcastInfo"));

            // repeats the request that failed before the token was refreshed
            if(intent != null && intent.getExtras() != null && intent.hasExtra("tokenBroadcastInfo")) {
                String methodName = intent.getStringExtra("tokenBroadcastInfo");
                // "changeUserPassword" reopens the password dialog, and "editUser" resends the
                // last profile request. Any other tag is ignored.
                if (methodName.equals("changeUserPassword")){
                    changePassword();
                } else if (methodName.equals("editUser")){
                    editUser(paramsEditedUser);
                }
            }
        }
    }
}
