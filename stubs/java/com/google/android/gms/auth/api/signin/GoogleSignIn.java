package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

/**
 * Stand-in: Google Sign-In (play-services-auth), a sign-in service. The device's Google account is the one a test
 * names ({@link #setDeviceAccount}); the sign-in intent carries it, and handed back as the activity's result (as the
 * account picker would) it is the signed-in account. No account, or no result: the sign-in is cancelled (12501).
 */
public final class GoogleSignIn {

    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount deviceAccount;

    private GoogleSignIn() {
    }

    /** The account on the device (null: none); its id token is what Google would issue for the app. */
    public static void setDeviceAccount(String id, String email, String givenName, String familyName, String idToken) {
        deviceAccount = id == null ? null : GoogleSignInAccount.zaa(id, idToken, email, givenName + " " + familyName,
                givenName, familyName, null, System.currentTimeMillis() / 1000 + 3600, id, new HashSet<>());
    }

    static GoogleSignInAccount deviceAccount() {
        return deviceAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : data.getParcelableExtra(EXTRA_ACCOUNT);
        return account != null ? Tasks.forResult(account) : Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
    }
}
