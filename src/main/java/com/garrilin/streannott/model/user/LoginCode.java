/*
 * Wraps a single login code string, readable only.
 */
package com.garrilin.streannott.model.user;

public class LoginCode {

    private String code;

    public String getCode() {
        return code;
    }
}
