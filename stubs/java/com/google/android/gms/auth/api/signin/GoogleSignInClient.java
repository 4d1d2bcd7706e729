package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in: Google Sign-In's client (see {@link GoogleSignIn}): its intent carries the device's account. */
public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        if (GoogleSignIn.deviceAccount() != null && options != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT, GoogleSignIn.deviceAccount());
        }
        return intent;
    }
}
