/*
 * Builds a registration form whose fields are shown, hidden or made mandatory according to a view
 * model, collects what the user enters, and hands it to that view model for validation. onAttach
 * stores the host activity as the callback. onViewCreated binds the views and wires listeners for
 * terms links, password checks, the country-to-phone prefix, gender, birthday and the register
 * button. onActivityCreated then creates the view model, observes its registerState and applies
 * the per-field states. A VALID result passes the built user to the host; otherwise each INVALID
 * field is marked with an error. Fragment fields carry state between these steps: the field-state
 * objects, the picked birth date and the last phone prefix written.
 */
package com.garrilin.streannott.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.model.post.RegisterUser;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LowercaseInputFilter;
import com.garrilin.streannott.util.ViewBackgroundHelper;
import com.garrilin.streannott.util.views.CustomTextInputLayout;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The host activity must implement RegisterEuropaCallback, because onAttach casts the context to
 * it; any other host fails with a ClassCastException at attach time.
 */
public class RegisterNewFragment extends Fragment {

    private static final String TAG = RegisterNewFragment.class.getSimpleName();

    private Button registerBtn;

    private EditText fName, surname, password, confirmPassword, email, confirmEmail, phone, birthday, code;
    private MaterialCheckBox termsCheckbox, newsletterCheckbox;
    private TextView termsTv, newsletterText, phoneLabel, codeLabel;
    private AppCompatSpinner country;
    private RadioGroup genderRadioGroup;
    private RadioButton genderRadioButtonPreferNotToSay;

    private LinearLayout fNameWrapper, emailWrapper, confirmEmailWrapper, surnameWrapper, passWrapper, confirmPassWrapper,
            phoneWrapper, countryWrapper, termsWrapper, genderWrapper, birthdayWrapper, newsletterWrapper, codeWrapper;

    private CustomTextInputLayout passwordInput, confirmPasswordInput;

    /**
     * Value from Helper.getDateFromDatePicker for the last dismissed birthday dialog; it stays 0
     * until a date is picked, and that 0 is what registerValidate then receives.
     */
    private long birthDate;
    /**
     * Dialing prefix, "+" followed by a code from the CountryCodes array, that the country
     * listener last wrote into the phone box; the next selection swaps it for the new prefix.
     */
    private String mLastNumber;

    private RegisterEuropaCallback mCallback;
    private RegisterNewViewModel mViewModel;

    /**
     * Filled by setRegistrationForm; the register click reads isMandatory from these, so they must
     * be set before the button can be tapped.
     */
    private RegisterNewViewModel.RegisterField fNameField, surnameField, phoneField, passwordField, confirmPasswordField, emailField, confirmEmailField, birthdayField,
            genderField, genderOtherField, countryField, newsletterField, codeField;

    public static RegisterNewFragment newInstance() {
        return new RegisterNewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_new_fragment, container, false);
    }

    /**
     * All views are bound before the set* helpers run, because each helper dereferences them.
     */
    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        termsCheckbox = rootView.findViewById(R.id.registerEuropaAcceptTerms);
        fName = rootView.findViewById(R.id.registerEuropaFirstName);
        surname = rootView.findViewById(R.id.registerEuropaSurname);
        password = rootView.findViewById(R.id.registerEuropaPassword);
        passwordInput = rootView.findViewById(R.id.registerEuropaPasswordInput);
        confirmPassword = rootView.findViewById(R.id.registerEuropaConfirmPassword);
        confirmPasswordInput = rootView.findViewById(R.id.registerEuropaConfirmPasswordInput);
        email = rootView.findViewById(R.id.registerEuropaEmail);
        confirmEmail = rootView.findViewById(R.id.registerNewConfirmEmail);
        phone = rootView.findViewById(R.id.registerEuropaPhone);
        country = rootView.findViewById(R.id.registerEuropaCountry);
        termsTv = rootView.findViewById(R.id.registerEuropaAcceptTermsText);
        genderRadioGroup = rootView.findViewById(R.id.registerNewGenderGroup);
        genderRadioButtonPreferNotToSay = rootView.findViewById(R.id.registerNewGenderPreferNotToSay);
        birthday = rootView.findViewById(R.id.registerNewBirthday);
        registerBtn = rootView.findViewById(R.id.registerEuropaBtn);
        //wrappers
        fNameWrapper = rootView.findViewById(R.id.registerNewFirstNameWrapper);
        emailWrapper = rootView.findViewById(R.id.registerNewEmailWrapper);
        confirmEmailWrapper = rootView.findViewById(R.id.registerNewConfirmEmailWrapper);
        surnameWrapper = rootView.findViewById(R.id.registerNewSurnameWrapper);
        passWrapper = rootView.findViewById(R.id.registerNewPasswordWrapper);
        confirmPassWrapper = rootView.findViewById(R.id.registerNewConfirmPasswordWrapper);
        phoneWrapper = rootView.findViewById(R.id.registerNewPhoneWrapper);
        phoneLabel = rootView.findViewById(R.id.registerPhoneLabel);
        countryWrapper = rootView.findViewById(R.id.registerNewCountryWrapper);
        termsWrapper = rootView.findViewById(R.id.registerNewTermsWrapper);
        genderWrapper = rootView.findViewById(R.id.registerNewGenderWrapper);
        birthdayWrapper = rootView.findViewById(R.id.registerNewBirthdayWrapper);

        newsletterCheckbox = rootView.findViewById(R.id.registerNewsletter);
        newsletterWrapper = rootView.findViewById(R.id.registerNewsletterWrapper);
        newsletterText = rootView.findViewById(R.id.registerNewsletterText);

        codeWrapper = rootView.findViewById(R.id.registerNewCodeWrapper);
        codeLabel = rootView.findViewById(R.id.registerNewCodeLabel);
        code = rootView.findViewById(R.id.registerNewCode);

        // setCountryAdapter reads countryWrapper visibility here, before setRegistrationForm
        // applies the view model's visibility in onActivityCreated, so that check sees the
        // visibility set in the layout.
        setTermsTv();
        setPasswordField();
        setCountryAdapter();
        setGenderRadio();
        setBirthdayField();
        setRegisterBtn();
        setEmailFieldsFilter();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Used for the terms row, so a terms wrapper hidden by setTermsTv (no reseller URLs) is
     * reported to the view model as not to be checked.
     */
    private boolean shouldCheckFieldValidity(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Copies each field state from the view model onto the screen: visibility on the wrappers, the
     * mandatory flag into the phone label text, and the newsletter default. It needs mViewModel,
     * so it runs from onActivityCreated once the view model exists.
     */
    private void setRegistrationForm() {
        fNameField = mViewModel.getFirstNameFieldState();
        fNameWrapper.setVisibility(fNameField.getVisibility());

        surnameField = mViewModel.getLastNameFieldState();
        surnameWrapper.setVisibility(surnameField.getVisibility());

        phoneField = mViewModel.getPhoneFieldState();
        phoneWrapper.setVisibility(phoneField.getVisibility());

        if (phoneField.isMandatory()) {
            phoneLabel.setText(getString(R.string.register_phone_mandatory));
        } else {
            phoneLabel.setText(getString(R.string.register_phone));
        }

        passwordField = mViewModel.getPasswordFieldState();
        passWrapper.setVisibility(passwordField.getVisibility());
        confirmPasswordField = mViewModel.getConfirmPasswordFieldState();
        confirmPassWrapper.setVisibility(confirmPasswordField.getVisibility());

        emailField = mViewModel.getEmailFieldState();
        emailWrapper.setVisibility(emailField.getVisibility());
        confirmEmailField = mViewModel.getConfirmEmailFieldState();
        confirmEmailWrapper.setVisibility(confirmEmailField.getVisibility());

        birthdayField = mViewModel.getBirthdayFieldState();
        birthdayWrapper.setVisibility(birthdayField.getVisibility());
        genderField = mViewModel.getGenderFieldState();
        genderWrapper.setVisibility(genderField.getVisibility());
        genderOtherField = mViewModel.getGenderOtherFieldState();
        // The prefer-not-to-say button has its own state and is shown or hidden apart from the
        // rest of the gender group.
        genderRadioButtonPreferNotToSay.setVisibility(genderOtherField.getVisibility());

        countryField = mViewModel.getCountryFieldState();
        countryWrapper.setVisibility(countryField.getVisibility());

        newsletterField = mViewModel.getNewsletterFieldState();
        newsletterWrapper.setVisibility(newsletterField.getVisibility());
        newsletterCheckbox.setChecked(newsletterField.isCheckedByDefault());
        // The app name is formatted into the placeholder of the newsletter and code label strings.
        newsletterText.setText(String.format(getString(R.string.newsletter_acceptance), getString(R.string.app_name)));

        codeField = mViewModel.getCodeFieldState();
        codeWrapper.setVisibility(codeField.getVisibility());
        codeLabel.setText(String.format(getString(R.string.app_name_code), getString(R.string.app_name)));
    }

    /**
     * Both email boxes share one filter array holding a LowercaseInputFilter; setFilters replaces
     * any filters declared in the layout.
     */
    private void setEmailFieldsFilter() {
        InputFilter[] emailFilter = new InputFilter[] {
                new LowercaseInputFilter()
        };

        email.setFilters(emailFilter);
        confirmEmail.setFilters(emailFilter);
    }

    /**
     * The click only gathers raw values and flags; the view model decides validity and reports
     * back through registerState, which the observer in onActivityCreated handles.
     */
    private void setRegisterBtn() {
        ViewBackgroundHelper.setDefaultRoundedButtonView(registerBtn, requireContext());
        registerBtn.setOnClickListener(view -> {

            // Arguments are positional and must keep registerValidate's order; for terms, the
            // wrapper's visibility is passed where other fields pass a mandatory flag.
            // getSelectedItem relies on the adapter set in setCountryAdapter having items.
            mViewModel.registerValidate(
                    termsCheckbox.isChecked(),
                    shouldCheckFieldValidity(termsWrapper),
                    fName.getText().toString(),
                    fNameField.isMandatory(),
                    surname.getText().toString(),
                    surnameField.isMandatory(),
                    password.getText().toString(),
                    passwordField.isMandatory(),
                    confirmPassword.getText().toString(),
                    confirmPasswordField.isMandatory(),
                    email.getText().toString(),
                    emailField.isMandatory(),
                    confirmEmail.getText().toString(),
                    confirmEmailField.isMandatory(),
                    phone.getText().toString(),
                    phoneField.isMandatory(),
                    country.getSelectedItem().toString(),
                    countryField.isMandatory(),
                    getSelectedGender(),
                    genderField.isMandatory(),
                    birthDate,
                    birthdayField.isMandatory(),
                    code.getText().toString(),
                    newsletterCheckbox.isChecked()
            );
        });
    }

    /**
     * Each tap opens a new date dialog, and the value is read when it is dismissed, so any
     * dismissal takes the picker's current date and clears an earlier birthday error.
     */
    private void setBirthdayField() {
        birthday.setOnClickListener(view -> {
            AlertDialog birthdateDialog = Helper.showDateOfBirthDialog(requireContext());

            birthdateDialog.setOnDismissListener(dialog -> {
                if (birthday != null) {
                    birthday.setError(null);

                    // The picker is looked up inside the dialog's own layout, which is still
                    // reachable after dismissal.
                    DatePicker birthdayDatePicker = birthdateDialog.findViewById(R.id.register_birth_date_picker);

                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.add(Calendar.YEAR, 0);
                    selectedDate.add(Calendar.DATE, -1);

                    // This local shadows the birthday field, which is why the EditText is reached
                    // through this.birthday below.
                    long birthday = Helper.getDateFromDatePicker(birthdayDatePicker);

                    birthDate = birthday;

                    // The box shows the date formatted by DateTimeParser, while the raw long is
                    // kept in birthDate for validation.
                    this.birthday.setText(DateTimeParser.parseStartTimeyyyyMMdd(birthday));

                }
            });
        });
    }

    /**
     * Any change of selection clears the error on the last radio button, the same button on which
     * the observer places the gender error.
     */
    private void setGenderRadio() {
        genderRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            RadioButton radioButton = (RadioButton) genderRadioGroup.getChildAt(genderRadioGroup.getChildCount() - 1);
            radioButton.setError(null);
        });
    }

    /**
     * The terms row is hidden unless reseller data exists with both a terms and a privacy URL;
     * otherwise the two phrases inside the acceptance sentence become links.
     */
    private void setTermsTv(){

        BasicResellerDTO basicReseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        if (basicReseller == null || TextUtils.isEmpty(basicReseller.getTermsOfUseURL()) || TextUtils.isEmpty(basicReseller.getPrivacyURL())) {
            termsWrapper.setVisibility(View.GONE);
            return;
        }

        // The sentence includes the app name, and the link ranges are found by a case-insensitive
        // search for the terms_of_use and privacy_policy strings within it.
        String acceptPrivacyAndTerms = getString(R.string.accept_terms_and_conditions, getString(R.string.app_name));
        SpannableString ss = new SpannableString(acceptPrivacyAndTerms);

        String termsText = getString(R.string.terms_of_use).toLowerCase();
        String privacyText = getString(R.string.privacy_policy).toLowerCase();

        // LinkMovementMethod is what routes taps on the ClickableSpans to their onClick.
        termsTv.setMovementMethod(LinkMovementMethod.getInstance());

        ClickableSpan spanTerms = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The URL is checked again at click time before the web view is opened.
                if (basicReseller == null || TextUtils.isEmpty(basicReseller.getTermsOfUseURL())) return;

                try {
                    // The page opens in WebViewActivity; any exception from building or starting
                    // the intent is only logged.
                    Intent intent = WebViewActivity.createIntent(getActivity(), basicReseller.getTermsOfUseURL(), true);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "setTermsTv terms: ", e);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // Links are drawn in link_color with no underline.
                textPaint.setColor(requireContext().getResources().getColor(R.color.link_color));
                textPaint.setUnderlineText(false);
            }
        };

        ClickableSpan spanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (basicReseller == null || TextUtils.isEmpty(basicReseller.getPrivacyURL())) return;

                try {
                    Intent intent = WebViewActivity.createIntent(getActivity(), basicReseller.getPrivacyURL(), true);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "setTermsTv privacy: ", e);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(requireContext().getResources().getColor(R.color.link_color));
                textPaint.setUnderlineText(false);
            }
        };



        // Only the first match is used. Example: if the lowercased sentence held "terms of use" at
        // index 13, the span would cover 13 to 25. The sentence must contain that phrase, since an
        // indexOf of -1 makes setSpan throw.
        ss.setSpan(spanTerms,acceptPrivacyAndTerms.toLowerCase().indexOf(termsText), acceptPrivacyAndTerms.toLowerCase().indexOf(termsText)
                + termsText.length()  , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(spanPrivacy,acceptPrivacyAndTerms.toLowerCase().indexOf(privacyText), acceptPrivacyAndTerms.toLowerCase().indexOf(privacyText)
                + privacyText.length()  , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsTv.setText(ss);

        // Checking the box clears its error; unchecking leaves the state as it is until the next
        // submit.
        termsCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                termsCheckbox.setError(null);
            }
        });
    }

    /**
     * Lists every ISO country by its display name in the default locale, sorted alphabetically, so
     * a spinner position is an index into this sorted list and not into the ISO array.
     */
    private void setCountryAdapter(){
        String[] locales = Locale.getISOCountries();
        List<String> countries = new LinkedList<>();

        for (String isoCountry : locales) {
            Locale locale = new Locale("", isoCountry);
            countries.add(locale.getDisplayCountry());
        }
        Collections.sort(countries);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.item_country, countries);
        country.setAdapter(adapter);

        // Only when the country row is visible does choosing a country rewrite the phone prefix;
        // otherwise the phone box just starts with "+".
        if (countryWrapper.getVisibility() == View.VISIBLE) {
            country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // With a prefix already present, each occurrence of it is replaced so typed
                    // digits stay. Example: "+1 555" with mLastNumber "+1" and a new prefix "+7"
                    // becomes "+7 555".
                    if(mLastNumber != null){
                        try{
                            phone.setText(phone.getText().toString().replace(mLastNumber, getCountryZipCode(countries, i)));

                        } catch (Exception e){
                            // If the replace throws, the box falls back to the new prefix alone.
                            phone.setText(getCountryZipCode(countries, i));
                        }
                    }else{
                        phone.setText(getCountryZipCode(countries, i));
                    }
                    mLastNumber = getCountryZipCode(countries, i);
                    // The cursor moves to the end so typing continues after the prefix.
                    phone.setSelection(phone.getText().length());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            phone.setText("+");
        }

        // Starts on the first country in the sorted list.
        country.setSelection(0);
    }

    /**
     * Focusing an empty password shows the rule text as an error, and every edit is checked with
     * mViewModel.isValidPassword, which clears or shows that error.
     */
    private void setPasswordField() {
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && TextUtils.isEmpty(password.getText())) {
                    passwordInput.setErrorEnabled(true);
                    passwordInput.setError(getString(R.string.new_password_validation));
                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mViewModel.isValidPassword(s.toString())) {
                    passwordInput.setError(null);
                    passwordInput.setErrorEnabled(false);
                } else
                {passwordInput.setErrorEnabled(true);
                    passwordInput.setError(getString(R.string.new_password_validation));}
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Before any edit, the confirm box's background and error are reset, so an error from a
        // failed submit disappears as soon as the user changes the text.
        confirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                confirmPassword.setBackgroundResource(R.drawable.europa_et);
                confirmPasswordInput.setError(null);
                confirmPasswordInput.setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Maps the sorted position back to an ISO code by matching display names; without a break, the
     * last matching code wins. It then scans CountryCodes entries of the form "prefix,ISO", where
     * the trimmed part after the comma must equal that code. The result is "+" plus the prefix, or
     * just "+" when no entry matches. Every entry must contain a comma, or g1[1] throws.
     */
    private String getCountryZipCode(List<String> countries, int i){
        String CountryID = null;
        String CountryZipCode= "";

        String[] rl = Locale.getISOCountries();
        for (String g : rl) {
            Locale loc = new Locale("", g);
            if(loc.getDisplayCountry().equals(countries.get(i))) {
                CountryID = g;
            }

        }
        // look up the dialing prefix for the ISO code of the selected country
        String[] rl2 = this.getResources().getStringArray(R.array.CountryCodes);
        for (String g : rl2) {
            String[] g1 = g.split(",");
            if(g1[1].trim().equals(CountryID)) {
                CountryZipCode = g1[0];
                break;
            }
        }
        return "+"+CountryZipCode;
    }

    /**
     * Returns -1 when nothing is checked, otherwise the checked button's child index in the group,
     * so the view model receives a position, not a view id; reordering the buttons in the layout
     * changes the values sent.
     */
    private int getSelectedGender() {

        int selected = genderRadioGroup.getCheckedRadioButtonId();//Get selected radio button from radioGroup
        if (selected == -1) {
            return selected;
        }

        return genderRadioGroup.indexOfChild(genderRadioGroup.findViewById(selected));//Get index of selected radio button
    }

    /**
     * The view model is scoped to this fragment and observed with the view's lifecycle, and the
     * field states are applied only after it exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(RegisterNewViewModel.class);

        mViewModel.registerState.observe(getViewLifecycleOwner(), state -> {
            // One error icon is made per emission; its bounds use the intrinsic width for both
            // sides.
            Drawable dr = ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_error_24);
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicWidth());

            // VALID hands the user built by the view model to the host with autoLogin true; any
            // other result marks each INVALID field and re-enables the button.
            if (state.finalState == RegisterNewViewModel.FormState.VALID) {
                mCallback.registerUser(requireContext(), state.user, true);
            } else {
                if (state.fName == RegisterNewViewModel.FormState.INVALID) fName.setError(getString(R.string.required_field), dr);
                if (state.surname == RegisterNewViewModel.FormState.INVALID) surname.setError(getString(R.string.required_field), dr);
                // Password errors go on the surrounding input layouts, which need setErrorEnabled
                // before they show the message.
                if (state.password == RegisterNewViewModel.FormState.INVALID) {
                    passwordInput.setErrorEnabled(true);
                    passwordInput.setError(getString(R.string.new_password_validation));
                }
                if (state.confirmPassword == RegisterNewViewModel.FormState.INVALID) {
                    confirmPasswordInput.setErrorEnabled(true);
                    confirmPasswordInput.setError(getString(R.string.invalid_value_for_confirm_password));
                }
                if (state.email == RegisterNewViewModel.FormState.INVALID) email.setError(getString(R.string.invalid_value_for_email), dr);
                if (state.confirmEmail == RegisterNewViewModel.FormState.INVALID) confirmEmail.setError(getString(R.string.invalid_value_email_confirmation), dr);

                if (state.gender == RegisterNewViewModel.FormState.INVALID) {
                    // The gender error sits on the last radio button with an empty message, so
                    // only the icon appears.
                    RadioButton radioButton = (RadioButton) genderRadioGroup.getChildAt(genderRadioGroup.getChildCount() - 1);
                    radioButton.setError("", dr);
                }
                if (state.phone == RegisterNewViewModel.FormState.INVALID) phone.setError(getString(R.string.required_field), dr);
                if (state.birthday == RegisterNewViewModel.FormState.INVALID) birthday.setError(getString(R.string.required_field), dr);
                if (state.terms == RegisterNewViewModel.FormState.INVALID) termsCheckbox.setError(getString(R.string.required_field), dr);
                registerBtn.setEnabled(true);
            }
        });
        setRegistrationForm();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mCallback = (RegisterEuropaCallback) context;
    }

    /**
     * Implemented by the host activity, which receives the validated user, the context to use and
     * the autoLogin flag.
     */
    public interface RegisterEuropaCallback {
         void registerUser(Context context, RegisterUser user, boolean autoLogin);
    }

}
