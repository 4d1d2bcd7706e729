package com.google.android.gms.wallet;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in: Google Play Services Wallet (Google Pay; play-services-wallet is not served by any registry).
 * The payment data a successful payment result carries; this stand-in's payments never succeed, so results
 * hold none and {@link #getFromIntent} answers null.
 */
public class PaymentData {

    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData getFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_PAYMENT_DATA)) {
            return null;
        }
        return new PaymentData(data.getStringExtra(EXTRA_PAYMENT_DATA));
    }

    public String toJson() {
        return json;
    }

    public String getGoogleTransactionId() {
        try {
            return new JSONObject(json).optString("googleTransactionId", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
