/*
 * Validates a registration form and publishes the result as LiveData. Callers ask the
 * get...FieldState methods which fields are shown and mandatory, then pass every entered value
 * with its mandatory flag to registerValidate. That method runs one validator per field and folds
 * the eleven results into finalState. It also builds a RegisterUser from the raw input whether or
 * not the form passed, and posts the whole RegisterFormState to registerState. Each validator
 * treats a non-mandatory field as valid without looking at its value.
 */
package com.garrilin.streannott.fragment;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garrilin.streannott.model.post.RegisterUser;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class RegisterNewViewModel extends ViewModel {
    /**
     * Written only by registerValidate; the public registerState exposes the same object typed as
     * read-only LiveData, so observers cannot post to it.
     */
    private final MutableLiveData<RegisterFormState> registerStateMutableLiveData = new MutableLiveData<>();
    public LiveData<RegisterFormState> registerState = registerStateMutableLiveData;

    /**
     * Each getter builds a fresh RegisterField, so calling setVisible on one returned instance
     * does not change what later calls return.
     */
    public RegisterField getFirstNameFieldState() {
        return new RegisterField(true, true);
    }

    public RegisterField getLastNameFieldState() {
        return new RegisterField(true, true);
    }

    public RegisterField getPhoneFieldState() {
        return new RegisterField(true, false);
    }

    /**
     * Confirm email is hidden, and the constructor forces a hidden field to be not mandatory.
     */
    public RegisterField getConfirmEmailFieldState() {
        return new RegisterField(false, false);
    }

    public RegisterField getBirthdayFieldState() {
        return new RegisterField(true, false);
    }

    public RegisterField getGenderFieldState() {
        return new RegisterField(true, true);
    }

    public RegisterField getGenderOtherFieldState() {
        return new RegisterField(true, false);
    }

    public RegisterField getCountryFieldState() {
        return new RegisterField(true, true);
    }

    public RegisterField getNewsletterFieldState() {
        return new RegisterField(false, false);
    }

    public RegisterField getCodeFieldState() {
        return new RegisterField(false, false);
    }

    public RegisterField getPasswordFieldState() {
        return new RegisterField(true, true);
    }

    public RegisterField getConfirmPasswordFieldState() {
        return new RegisterField(true, true);
    }

    public RegisterField getEmailFieldState() {
        return new RegisterField(true, true);
    }

    /**
     * Preconditions: every String argument except voucherCode must be non-null, because the
     * validators and email.toLowerCase call methods on them. Gender -1 means no choice, and
     * birthday 0 means unset; birthday is in epoch milliseconds, as validateBirthday compares it
     * with Date.getTime. Any thread may call this, because the result is delivered with postValue.
     */
    public void registerValidate(boolean isTermsChecked, boolean isTermsMandatory,
                                 String firstName, boolean isFirstNameMandatory,
                                 String surname, boolean isSurnameMandatory,
                                 String password, boolean isPasswordMandatory,
                                 String confirmPassword, boolean isConfirmPasswordMandatory,
                                 String email, boolean isEmailMandatory,
                                 String confirmEmail, boolean isConfirmEmailMandatory,
                                 String phone, boolean isPhoneMandatory,
                                 String country, boolean isCountryMandatory,
                                 int gender, boolean isGenderMandatory,
                                 long birthday, boolean isBirthdayMandatory,
                                 String voucherCode, boolean isSubscribedForEmailMarketing) {
        RegisterFormState registerFormState = new RegisterFormState();
        registerFormState.terms = validateTerms(isTermsChecked, isTermsMandatory);
        registerFormState.fName = validateName(firstName, isFirstNameMandatory);
        registerFormState.surname = validateName(surname, isSurnameMandatory);
        registerFormState.password = validatePassword(password, isPasswordMandatory);
        registerFormState.confirmPassword = validateConfirmPassword(password, confirmPassword, isConfirmPasswordMandatory);
        registerFormState.email = validateEmail(email, isEmailMandatory);
        registerFormState.confirmEmail = validateConfirmEmail(email, confirmEmail, isConfirmEmailMandatory);
        registerFormState.phone = validatePhone(phone, isPhoneMandatory);
        registerFormState.gender = validateGender(gender, isGenderMandatory);
        registerFormState.country = validateCountry(country, isCountryMandatory);
        registerFormState.birthday = validateBirthday(birthday, isBirthdayMandatory);

        // Runs after every field state is filled in, because validateForm reads all of them.
        registerFormState.finalState = validateForm(registerFormState);

        // The user is built even when finalState is INVALID, so observers must check finalState
        // before using it.
        RegisterUser registerUser = new RegisterUser();
        registerUser.setFirstname(firstName);
        registerUser.setLastname(surname);
        registerUser.setPassword(password);
        String mail = email.toLowerCase();
        registerUser.setEmails(Arrays.asList(mail));
        registerUser.setCountry(country);
        registerUser.setPhone(phone);
        registerUser.setGender(gender);
        // 0 is the unset marker, so no date of birth is set on the user for it.
        if (birthday != 0L) {
            registerUser.setDateOfBirth(birthday);
        }
        registerUser.setUsername(email.toLowerCase());
        registerUser.setResellerId("RESELLER_ID_PLACEHOLDER");
        registerUser.setSubscribedForEmailMarketing(isSubscribedForEmailMarketing);

        // TextUtils.isEmpty is true for both null and "", so only a non-empty code is attached.
        if (!TextUtils.isEmpty(voucherCode)) {
            registerUser.setVoucherCode(voucherCode);
        }

        registerFormState.user = registerUser;
        // postValue hands the value to the main thread. If it is called several times before that
        // runs, observers see only the last state.
        registerStateMutableLiveData.postValue(registerFormState);
    }

    /**
     * An optional birthday is valid whatever its value. A mandatory one passes only if it is
     * non-zero and no later than the current time minus one day. For example, a check made at noon
     * accepts noon of the previous day but rejects 13:00 of that day.
     */
    private FormState validateBirthday(long birthday, boolean mandatory) {
        if (!mandatory) {
            return FormState.VALID;
        }

        // birthday must be at least one day in the past
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 0);
        calendar.add(Calendar.DATE, -1);

        Date adultDate = calendar.getTime();

        return birthday != 0L && birthday <= adultDate.getTime() ? FormState.VALID : FormState.INVALID;
    }

    private FormState validateGender(int gender, boolean mandatory) {
        // -1 is the no-selection value; any other int passes.
        return mandatory && gender == -1 ? FormState.INVALID : FormState.VALID;
    }

    private FormState validateCountry(String country, boolean mandatory) {
        // Only emptiness is checked, so any non-empty text passes.
        return mandatory && country.length() <= 0 ? FormState.INVALID : FormState.VALID;
    }

    /**
     * A mandatory phone fails when it has a '+' at neither end, or when it is 6 characters or
     * shorter, since && binds tighter than ||. "+123456" (7 chars, leading '+') passes, "+12345"
     * fails on length, and "1234567" fails for having no '+'.
     */
    private FormState validatePhone(String phone, boolean mandatory) {
        return mandatory && (!phone.startsWith("+") && !phone.endsWith("+") || phone.length() <= 6) ? FormState.INVALID : FormState.VALID;
    }

    private FormState validatePassword(String password, boolean mandatory) {
        return mandatory && !isValidPassword(password) ? FormState.INVALID : FormState.VALID;
    }

    private FormState validateTerms(boolean isTermsChecked, boolean isTermsMandatory) {
        return isTermsMandatory && !isTermsChecked ? FormState.INVALID : FormState.VALID;
    }

    private FormState validateConfirmPassword(String password, String confirmPassword, boolean isConfirmPasswordMandatory) {
        // Fails when the two strings differ or when the confirmation itself breaks the
        // isValidPassword rules.
        return isConfirmPasswordMandatory && (!password.equals(confirmPassword) || !isValidPassword(confirmPassword)) ? FormState.INVALID : FormState.VALID;
    }

    private FormState validateName(String firstName, boolean mandatory) {
        // Any non-empty string passes, including one made only of spaces.
        return mandatory && firstName.length() < 1 ? FormState.INVALID : FormState.VALID;
    }

    private FormState validateConfirmEmail(String email, String confirmEmail, boolean isConfirmEmailMandatory) {
        // Fails when the two addresses differ, compared case-sensitively, or when the confirmation
        // is not a valid address.
        return isConfirmEmailMandatory && (!email.equals(confirmEmail) || !isValidEmail(confirmEmail)) ? FormState.INVALID : FormState.VALID;
    }

    private FormState validateEmail(String email, boolean isMandatory) {
        return isMandatory && !isValidEmail(email) ? FormState.INVALID : FormState.VALID;
    }

    /**
     * Needs at least 8 characters, with an uppercase letter, a lowercase letter, and one character
     * that is a digit or is neither a letter nor a space char. It returns as soon as all three
     * have been seen. "Abcdefg1" returns true at its last character, "abcdefg1" is false for
     * lacking an uppercase letter, and "Abc1" is false on length.
     */
    public boolean isValidPassword(final String password) {
        if (password.length() < 8) return false;

        boolean hasUppercase = false;
        boolean hasLowercase = false;
        boolean hasSpecialChar = false;

        for (int i = 0; i < password.length(); i++) {
            //scan character by character to determine what it is
            Character ch = password.charAt(i);
            // Digits set hasSpecialChar.
            if (Character.isDigit(ch)) { //character is a number
                hasSpecialChar = true;
            } else if (!Character.isDigit(ch)) { //character is not a number
                // In this branch ch is never a digit. Letters set the case flags, space chars and
                // caseless letters set nothing, and anything else, such as '!' or '_', counts as
                // special.
                if (Character.isDigit(ch) || Character.isLetter(ch) || Character.isSpaceChar(ch)) {
                    if (Character.isUpperCase(ch)) //character is upcase
                    {
                        hasUppercase = true;
                    } else if (Character.isLowerCase(ch)) //character is lowercase
                    {
                        hasLowercase = true;
                    }
                } else {
                    hasSpecialChar = true; //the character is a special character
                }
            }
            if (hasUppercase && hasLowercase && hasSpecialChar) {
                //we have everything we need so no need to continue
                //checking the rest of the password
                return true;
            }
        }
        // Reached when the characters run out before all three flags are set.
        return false;
    }

    private boolean isValidEmail(String target) {
        // Null or empty fails first; otherwise the whole string must match the platform's
        // Patterns.EMAIL_ADDRESS.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private FormState validateForm(RegisterFormState registerFormState) {
        // VALID only when all eleven field states are VALID; any single INVALID field makes the
        // whole form INVALID.
        return ((((((((((registerFormState.terms == FormState.VALID
                && registerFormState.fName == FormState.VALID)
                && registerFormState.surname == FormState.VALID)
                && registerFormState.password == FormState.VALID)
                && registerFormState.confirmPassword == FormState.VALID)
                && registerFormState.email == FormState.VALID)
                && registerFormState.confirmEmail == FormState.VALID)
                && registerFormState.country == FormState.VALID)
                && registerFormState.gender == FormState.VALID)
                && registerFormState.birthday == FormState.VALID)
                && registerFormState.phone == FormState.VALID) ? FormState.VALID
                : FormState.INVALID;
    }

    /**
     * Describes how one form field is shown: visibility holds the matching View constant, and a
     * field that is not visible is never mandatory. It is an inner, non-static class, so each
     * instance needs an enclosing view model.
     */
    public class RegisterField {
        private int visibility;
        private boolean isVisible;
        private boolean isMandatory;
        private boolean isCheckedByDefault = false;

        public RegisterField(boolean isVisible, boolean isMandatory, boolean isCheckedByDefault) {
            this.isVisible = isVisible;
            this.isMandatory = isMandatory;
            this.isCheckedByDefault = isCheckedByDefault;

            // Hiding a field also clears its mandatory and checked-by-default flags.
            if (isVisible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
                this.isMandatory = false;
                this.isCheckedByDefault = false;
            }
        }

        /**
         * isCheckedByDefault keeps its false initial value.
         */
        public RegisterField(boolean isVisible, boolean isMandatory) {
            this.isVisible = isVisible;
            this.isMandatory = isMandatory;

            if (isVisible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
                this.isMandatory = false;
            }
        }

        public int getVisibility() {
            return visibility;
        }

        public boolean isVisible() {
            return isVisible;
        }

        /**
         * Hiding clears isMandatory, but showing the field again does not restore it.
         */
        public void setVisible(boolean visible) {
            isVisible = visible;
            if (isVisible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
                isMandatory = false;
            }
        }

        public boolean isMandatory() {
            return isMandatory;
        }

        public boolean isCheckedByDefault() {
            return isCheckedByDefault;
        }
    }

    /**
     * Result of one registerValidate call: a state per validated field, the combined finalState
     * and the user built from the input.
     */
    public class RegisterFormState {
        public FormState terms;
        public FormState fName;
        public FormState surname;
        public FormState password;
        public FormState confirmPassword;
        public FormState email;
        public FormState confirmEmail;
        public FormState country;
        public FormState gender;
        public FormState birthday;
        public FormState phone;
        public FormState finalState;
        public RegisterUser user;
    }

    public enum FormState {
        VALID, INVALID
    }

}
