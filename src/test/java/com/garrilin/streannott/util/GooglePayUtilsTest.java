/*
 * Checks that GooglePayUtils turns whole cents into a two-decimal price string and wraps it in a
 * card payment request JSON.
 */
package com.garrilin.streannott.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePayUtilsTest {

    /** The game's extra lives cost whole cents (GetMoreLivesFragment shows price / 100 dollars). */
    @Test
    public void aCardPaymentRequestForTheShownPrice() throws Exception {
        // The input is cents: 1999 gives 19.99, 50 gives 0.50 and 10000 gives 100.00.
        assertEquals("19.99", GooglePayUtils.microsToString(1999));
        assertEquals("0.50", GooglePayUtils.microsToString(50));
        assertEquals("100.00", GooglePayUtils.microsToString(10000));

        // Parsing the toJson output back with org.json checks the real request: API version 2, a
        // FINAL USD total, and one CARD method with gateway tokenization and four card networks.
        JSONObject request = new JSONObject(GooglePayUtils.createPaymentDataRequest(
                GooglePayUtils.createTransaction(GooglePayUtils.microsToString(299))).toJson());
        assertEquals(2, request.getInt("apiVersion"));
        JSONObject transaction = request.getJSONObject("transactionInfo");
        assertEquals("2.99", transaction.getString("totalPrice"));
        assertEquals("FINAL", transaction.getString("totalPriceStatus"));
        assertEquals("USD", transaction.getString("currencyCode"));
        JSONObject card = request.getJSONArray("allowedPaymentMethods").getJSONObject(0);
        assertEquals("CARD", card.getString("type"));
        assertEquals("PAYMENT_GATEWAY", card.getJSONObject("tokenizationSpecification").getString("type"));
        assertEquals(4, card.getJSONObject("parameters").getJSONArray("allowedCardNetworks").length());
    }
}
