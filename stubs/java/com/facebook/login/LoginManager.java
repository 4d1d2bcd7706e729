package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in: Facebook Login (facebook-login), a sign-in service. The device's Facebook user is the one a test names
 * ({@link #setDeviceUser}); the login intent carries its token, and handed back as the activity's result (as Facebook's
 * login screen would) it reaches the callback registered on the app's (real) CallbackManager as a LoginResult. No user,
 * or no result: the login is cancelled.
 */
public class LoginManager {

    private static final String EXTRA_USER_ID = "com.facebook.login.userId";
    private static final String EXTRA_TOKEN = "com.facebook.login.token";
    private static final LoginManager INSTANCE = new LoginManager();
    // RequestCodeOffset.Login's code under the SDK's default offset (0xface), without the SDK's initialisation
    private static final int LOGIN_REQUEST_CODE = 0xface;

    private String userId;
    private String token;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The Facebook user on the device (null: none), and the access token Facebook would issue for the app. */
    public static void setDeviceUser(String userId, String token) {
        INSTANCE.userId = userId;
        INSTANCE.token = token;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> {
                    // Any other result, a failed login included, gives onCancel here; Facebook's
                    // SDK reports failures through onError.
                    if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
                        callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_TOKEN), "facebook-app",
                                data.getStringExtra(EXTRA_USER_ID), new ArrayList<>(), null, null, null, null, null, null)));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.login.LOGIN");
        if (token != null) {
            intent.putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_TOKEN, token);
        }
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
