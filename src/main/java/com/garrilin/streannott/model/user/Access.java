/*
 * Holds one yes-or-no access flag, which stays false until the setter changes it.
 */
package com.garrilin.streannott.model.user;

public class Access {

    private boolean hasAccess;

    public Access() {
    }

    public boolean isHasAccess() {
        return hasAccess;
    }

    public void setHasAccess(boolean hasAccess) {
        this.hasAccess = hasAccess;
    }
}
