package com.facebook;

/** Stand-in: Facebook Login's result callback (facebook-common), as {@link com.facebook.login.LoginManager} calls it. */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
