package com.garrilin.streannott.activity;

import android.os.Bundle;
import android.view.View;

import com.garrilin.streannott.R;

/**
 * Sign-in screen of resellers that do not let users register from the app (and of set-top boxes):
 * the same sign-in as {@link LoginConnectActivity}, without registration; its social sign-in buttons are hidden.
 */
public class LoginActivity extends LoginConnectActivity {

    @Override
    protected void onStart() {
        // Runs after super.onStart, so the shared sign-in layout is already there. Views this
        // layout lacks are skipped.
        super.onStart();
        hide(R.id.sign_up);
        hide(R.id.sign_in_google_btn);
        hide(R.id.sign_in_fb_btn);
        hide(R.id.or_social_login);
    }

    private void hide(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void register() {
        // Registration is refused with a message instead of opening the sign-up flow.
        showSnackbarMessageWithAction(R.string.screens_registration_restricted, R.string.ok);
    }
}
