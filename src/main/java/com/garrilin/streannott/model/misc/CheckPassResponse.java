/*
 * A read-only result holding a found flag with a username and a password; nothing here ties the
 * two strings to the flag being true.
 */
package com.garrilin.streannott.model.misc;

public class CheckPassResponse {

    private boolean passFound;
    private String username;
    private String password;

    public boolean isPassFound() {
        return passFound;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
