/*
 * Pairs a person's full name with a role; both strings are read-only.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class Name implements Serializable {

    private String fullName;
    private String role;

    public String getFullName() {
        return fullName;
    }

    public String getRole() {
        return role;
    }
}
