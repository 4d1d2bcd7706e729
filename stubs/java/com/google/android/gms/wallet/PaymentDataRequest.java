package com.google.android.gms.wallet;

/**
 * Stand-in: Google Play Services Wallet (Google Pay; play-services-wallet is not served by any registry).
 * A payment request as the Google Pay API's JSON request document.
 */
public class PaymentDataRequest {

    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
