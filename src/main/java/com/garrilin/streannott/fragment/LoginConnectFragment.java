/*
 * Email and password login form that passes every action to its host activity through
 * OnFragmentInteractionListener, which onAttach requires the host to implement. init binds the
 * views, keeps the sign-in button dimmed until the password has more than three characters, and
 * hides Google sign-in without Google services. onResume relabels the views in the selected
 * language. After the activity is created, LoginViewModel's userPassState is observed. A found
 * username and password pair signs in directly. Otherwise a welcome dialog appears, the password
 * is cleared and the host re-enables its login button.
 */
package com.garrilin.streannott.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.XMSUtil;
import com.garrilin.streannott.view_models.LoginViewModel;

public class LoginConnectFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach. Every callback still checks it for null before use.
     */
    private OnFragmentInteractionListener mListener;
    private EditText mEditTextEmail, mEditTextPassword;
    private Button mSignInButton, mBtnSkipLogin;
    private TextView mTextForgotPassword, mTextSignUp, mTextGoogleSignIn, mTextFacebookSignIn, mTextOrSocialLogin;
    private LinearLayout mBtnGoogleSignIn;
    private LoginViewModel loginViewModel;


    public LoginConnectFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is wired here rather than in onCreate because the observer uses
        // getViewLifecycleOwner, which needs the view made in onCreateView.
        setViewModels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_connect, container, false);
        return init(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setViewModels() {
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        loginViewModel.userPassState.observe(getViewLifecycleOwner(), response -> {
            if (response.isPassFound()) {
                if (mListener != null) {
                    mListener.signIn(response.getUsername(), response.getPassword());
                }
            } else {
                String lang = SharedPreferencesHelper.getSelectedLanguage();
                // The localized welcome string is a format whose single argument is the app name.
                String title = String.format(LocaleHelper.getStringWithLocaleById(R.string.welcome_to_app, lang, requireContext()),getString(R.string.app_name));
                String message = LocaleHelper.getStringWithLocaleById(R.string.update_pass_instruction, lang, requireContext());
                String ok = LocaleHelper.getStringWithLocaleById(R.string.ok, lang, requireContext());

                Helper.showDialog(requireContext(), title, message, ok);

                // Clearing the field fires the password watcher with length 0, which dims and
                // disables the sign-in button again.
                mEditTextPassword.setText("");
                if (mListener != null) {
                    mListener.enableLoginBtn();
                }
            }
        });
    }

    private View init(View view) {
        mEditTextEmail = view.findViewById(R.id.email_et);
        mEditTextPassword = view.findViewById(R.id.password_et);

        mSignInButton = view.findViewById(R.id.sign_in_btn);
        mTextForgotPassword = view.findViewById(R.id.forgot_password);
        mTextSignUp = view.findViewById(R.id.sign_up);
        mTextGoogleSignIn = view.findViewById(R.id.google_signin);
        mTextFacebookSignIn = view.findViewById(R.id.fb_signin);
        mTextOrSocialLogin = view.findViewById(R.id.or_social_login);
        mBtnSkipLogin = view.findViewById(R.id.skip_login_btn);
        mBtnGoogleSignIn = (LinearLayout) view.findViewById(R.id.sign_in_google_btn);

        // The button starts dimmed, and only the watcher below changes its alpha and enabled state
        // as the password is typed.
        mSignInButton.setAlpha(.5f);

        // Clicks on these five views all go to onClick, which dispatches by view id.
        view.findViewById(R.id.sign_in_btn).setOnClickListener(this);
        view.findViewById(R.id.sign_in_fb_btn).setOnClickListener(this);
        view.findViewById(R.id.sign_in_google_btn).setOnClickListener(this);
        view.findViewById(R.id.forgot_password).setOnClickListener(this);
        view.findViewById(R.id.sign_up).setOnClickListener(this);

        setImages(view);

        mEditTextPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // More than three characters enables sign-in. For example, "abc" keeps it disabled
                // and "abcd" enables it.
                if (s.length() > 3) {
                    mSignInButton.setAlpha(1.f);
                    mSignInButton.setEnabled(true);
                    mSignInButton.setClickable(true);
                } else {
                    mSignInButton.setAlpha(.5f);
                    mSignInButton.setEnabled(false);
                    mSignInButton.setClickable(false);
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The Google sign-in row is hidden when XMSUtil reports that Google services are
        // unavailable.
        if (!XMSUtil.isGMSAvailable()) {
            mBtnGoogleSignIn.setVisibility(View.GONE);
        }

        return view;

    }

    private void setImages(View view) {
        // VectorDrawableCompat inflates the vector icons with the app theme. They are placed at
        // the start of the email and password fields.
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_mail_grey_800_24dp, AppController.getInstance().getTheme());
        mEditTextEmail.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_lock_grey_800_24dp, AppController.getInstance().getTheme());
        mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener makes attach fail at once with a
        // RuntimeException.
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_password:
                if (mListener != null)
                    mListener.forgotPassword();
                break;
            case R.id.sign_in_google_btn:
                if (mListener != null)
                    mListener.signInGoogle();
                break;
            case R.id.sign_in_fb_btn:
                if (mListener != null)
                    mListener.signInFb();
                break;
            case R.id.sign_in_btn:
                String email = mEditTextEmail.getText().toString();
                String password = mEditTextPassword.getText().toString();

                // The keyboard is hidden before validation, so it closes even when validation
                // fails.
                Helper.hideKeyboard(AppController.getInstance(), mEditTextPassword);

                // A failed check returns without calling signIn. Only an empty email shows an
                // error on the field.
                if (!loginValidator(email, password)) {
                    return;
                }

                if (mListener != null)
                    mListener.signIn(email, password);

                break;
            case R.id.sign_up:
                if (mListener != null)
                    mListener.register();
                break;
            case R.id.skip_login_btn:
                if (mListener != null)
                    mListener.skipLogin();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Labels are refreshed on every resume, so a language changed elsewhere shows up when the
        // user returns.
        mEditTextPassword.setHint(LocaleHelper.getStringWithLocaleById(R.string.password, SharedPreferencesHelper.getSelectedLanguage(), getActivity()));
        mEditTextEmail.setHint(LocaleHelper.getStringWithLocaleById(R.string.email_hint, SharedPreferencesHelper.getSelectedLanguage(), getActivity()));
        mSignInButton.setText(LocaleHelper.getStringWithLocaleById(R.string.sign_in, SharedPreferencesHelper.getSelectedLanguage(), getActivity()));
        mTextForgotPassword.setText(LocaleHelper.getStringWithLocaleById(R.string.forgot_password, SharedPreferencesHelper.getSelectedLanguage(), getActivity()));
        mTextSignUp.setText(LocaleHelper.getStringWithLocaleById(R.string.new_here, SharedPreferencesHelper.getSelectedLanguage(), getActivity()));
        mTextGoogleSignIn.setText(LocaleHelper.getStringWithLocaleById(R.string.signin_google, SharedPreferencesHelper.getSelectedLanguage(), getActivity()));
        mTextFacebookSignIn.setText(LocaleHelper.getStringWithLocaleById(R.string.signin_fb, SharedPreferencesHelper.getSelectedLanguage(), getActivity()));
        mTextOrSocialLogin.setText(LocaleHelper.getStringWithLocaleById(R.string.or, SharedPreferencesHelper.getSelectedLanguage(), getActivity()));
        mBtnSkipLogin.setText(LocaleHelper.getStringWithLocaleById(R.string.skip_login, SharedPreferencesHelper.getSelectedLanguage(), getActivity()));

    }

    /**
     * Password rule: empty or shorter than 3 characters fails. For example, "ab" is rejected and
     * "abc" passes.
     */
    private boolean loginValidator(String email, String password) {
        // An empty email is flagged on the field; password problems fail silently.
        if (TextUtils.isEmpty(email)) {
            // getString can throw when the fragment is not attached, so that exception is
            // swallowed and false is still returned.
            try {
                mEditTextEmail.setError(getString(R.string.required_field));
            } catch (Exception e) {
            }
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            return false;
        } else if (password.length() < 3) {
            return false;
        }

        return true;

    }


    /**
     * Contract the host activity fulfils. enableLoginBtn is called after the stored-credential
     * lookup finds no password, so the host can restore its login button.
     */
    public interface OnFragmentInteractionListener {
        void signInGoogle();

        void signInFb();

        void signIn(String username, String password);

        void forgotPassword();

        void register();

        void skipLogin();

        void enableLoginBtn();
    }

}
