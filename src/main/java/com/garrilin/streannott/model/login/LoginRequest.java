/*
 * An immutable login payload: a username, a password and an auto-login flag, all fixed by the
 * constructor and only read afterwards through the getters.
 */
package com.garrilin.streannott.model.login;

public class LoginRequest {

    private String username;
    private String password;
    private boolean autoLogin;

    public LoginRequest(String username, String password, boolean autoLogin) {
        this.username = username;
        this.password = password;
        this.autoLogin = autoLogin;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }
}
