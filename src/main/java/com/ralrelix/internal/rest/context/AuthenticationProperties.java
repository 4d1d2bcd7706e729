package com.ralrelix.internal.rest.context;

/**
 * The user name and password the SDK signs in to the server with.
 */
public class AuthenticationProperties {

    private final String userName;
    private final String userPassword;

    /**
     * Both values are kept as given and cannot change afterwards. Neither is checked for null.
     */
    public AuthenticationProperties(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
