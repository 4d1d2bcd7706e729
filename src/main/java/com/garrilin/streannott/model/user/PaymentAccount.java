/*
 * A stored payment account with an id, a name, a creation time and a flag for whether it is the
 * default, readable only, so reflection fills them.
 */
package com.garrilin.streannott.model.user;

public class PaymentAccount {

    private String id;
    private String name;
    private long createdOn;
    private boolean defaultAccount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public boolean isDefaultAccount() {
        return defaultAccount;
    }
}
