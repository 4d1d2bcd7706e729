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
}
