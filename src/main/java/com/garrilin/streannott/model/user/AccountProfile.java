/*
 * A profile under a user account, with its own name, image and PIN; it keeps the owning user and
 * reseller ids, which can be set here but not read back.
 */
package com.garrilin.streannott.model.user;

import java.io.Serializable;

public class AccountProfile implements Serializable {

    private String id;
    private String userId;
    private String resellerId;
    private String name;
    private String image;
    /**
     * Held as a string, so a PIN such as "0042" keeps its leading zeros.
     */
    private String pin;
    private boolean pinAccess;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public boolean isPinAccess() {
        return pinAccess;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setResellerId(String resellerId) {
        this.resellerId = resellerId;
    }
}
