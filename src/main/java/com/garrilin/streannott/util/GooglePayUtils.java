package com.garrilin.streannott.util;

import android.app.Activity;

import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Google Pay requests for in-game purchases (extra lives), as Google Pay API (version 2) JSON documents.
 */
public class GooglePayUtils {

    private static final String CURRENCY_CODE = "USD";
    private static final String[] CARD_NETWORKS = {"AMEX", "DISCOVER", "MASTERCARD", "VISA"};
    /**
     * PAN_ONLY allows cards stored in the Google account, CRYPTOGRAM_3DS device tokens.
     */
    private static final String[] AUTH_METHODS = {"PAN_ONLY", "CRYPTOGRAM_3DS"};
    /** Google's documented test gateway; a live build names its payment processor here. */
    private static final String GATEWAY = "example";
    private static final String GATEWAY_MERCHANT_ID = "exampleGatewayMerchantId";

    public static PaymentsClient createPaymentsClient(Activity activity) {
        // In the test environment Google Pay returns test payment data and charges nothing.
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_TEST)
                .build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    /**
     * The game's prices are whole cents (shown as price / 100 dollars): the amount as Google Pay's totalPrice,
     * "12.34".
     */
    public static String microsToString(int amount) {
        // 1234 gives "12.34", 500 gives "5.00", -50 gives "-0.50". Dividing an int by 100 never
        // needs more than two decimals, so the divide cannot throw and the rounding never changes
        // a digit.
        return new BigDecimal(amount).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_EVEN).toPlainString();
    }

    /** The transaction of a final price (as {@link #microsToString} gives it), in US dollars. */
    public static JSONObject createTransaction(String price) {
        try {
            // FINAL tells Google Pay the amount will not change after the sheet opens.
            return new JSONObject()
                    .put("totalPrice", price)
                    .put("totalPriceStatus", "FINAL")
                    .put("currencyCode", CURRENCY_CODE);
        } catch (JSONException e) {
            // These puts use only fixed keys and string values, so the exception is rethrown
            // unchecked rather than passed to callers.
            throw new IllegalStateException(e);
        }
    }

    /** A request to pay for the transaction by card. */
    public static PaymentDataRequest createPaymentDataRequest(JSONObject transactionInfo) {
        try {
            // Gateway tokenization: the payment token is made for the named gateway and merchant.
            JSONObject tokenization = new JSONObject()
                    .put("type", "PAYMENT_GATEWAY")
                    .put("parameters", new JSONObject()
                            .put("gateway", GATEWAY)
                            .put("gatewayMerchantId", GATEWAY_MERCHANT_ID));
            JSONObject card = new JSONObject()
                    .put("type", "CARD")
                    .put("parameters", new JSONObject()
                            .put("allowedAuthMethods", new JSONArray(AUTH_METHODS))
                            .put("allowedCardNetworks", new JSONArray(CARD_NETWORKS)))
                    .put("tokenizationSpecification", tokenization);
            JSONObject request = new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0)
                    .put("allowedPaymentMethods", new JSONArray().put(card))
                    .put("transactionInfo", transactionInfo);
            // The JSON is built first and handed over as a string, because fromJson takes the
            // request document as text.
            return PaymentDataRequest.fromJson(request.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
