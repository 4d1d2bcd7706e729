/*
 * Holds a PayPal email that the constructor sets once; there is no getter.
 */
package com.garrilin.streannott.model.user;

public class PayPalAccount {

    private String email;

    public PayPalAccount(String email) {
        this.email = email;
    }
}
