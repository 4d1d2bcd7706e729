/*
 * Wraps the Kochava Tracker: configuration, push-token registration, and the app's login,
 * registration, subscription and free-trial events. Every method gates on the app GUID string
 * resource being non-empty, the same check isSupported exposes to FacebookAnalytics. When the GUID
 * is empty, the Tracker is never configured and no call here reaches it.
 */
package com.garrilin.streannott.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.kochava.base.Tracker;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;

public class KochavaAnalytics {

    public static String FCM_KEY = "kochava";
    public static String FCM_SILENT_KEY = "silent";

    /**
     * Reads the GUID through the application context so it needs no Context argument; true means
     * Kochava is in use and Facebook event logging is skipped.
     */
    public static boolean isSupported(){
        return !TextUtils.isEmpty(AppController.getInstance().getApplicationContext().getString(R.string.app_guid_key));
    }

    /**
     * Configuration sets only the app GUID; with an empty GUID nothing is configured, and the
     * other methods repeat the same check before each Tracker call.
     */
    public static void initializeKochava(Context context){
        String guid =  context.getString(R.string.app_guid_key);

        if(!TextUtils.isEmpty(guid)) {
            Tracker.configure(
                    new Tracker.Configuration(context)
                            .setAppGuid(guid)
            );
        }
    }

    public static void addFCMToken(String token){
        String guid = AppController.getInstance().getApplicationContext().getString(R.string.app_guid_key);
        if(!TextUtils.isEmpty(guid)){
            // The token is forwarded as given, with no empty or null check of its own.
            Tracker.addPushToken(token);
        }
    }

    public static void sendLoginEvent(Context context, String subscriberUsername) {
        String guid = context.getString(R.string.app_guid_key);
        // The event object is built even when the GUID is empty but is sent only inside the check
        // below; an empty username sends the event without a user name.
        Tracker.Event loginEvent = new Tracker.Event("Login");

        if(!TextUtils.isEmpty(guid)){

            if(!TextUtils.isEmpty(subscriberUsername)){
                loginEvent.setUserName(subscriberUsername);
            }
            Tracker.sendEvent(loginEvent);
        }
    }

    public static void sendRegistrationCompleteEvent(Context context, String subscriberId, String subscriberUsername, String provider) {
        String guid = context.getString(R.string.app_guid_key);
        // Created with the numeric event type 8 rather than a name; each optional field is set
        // only when its string is non-empty, so absent values are left unset instead of sent as
        // empty text.
        Tracker.Event registrationCompleteEvent = new Tracker.Event(8);

        if(!TextUtils.isEmpty(guid)){
            if(!TextUtils.isEmpty(subscriberId)){
                registrationCompleteEvent.setUserId(subscriberId);
            }
            if(!TextUtils.isEmpty(subscriberUsername)) {
                registrationCompleteEvent.setUserName(subscriberUsername);
            }
            if (!TextUtils.isEmpty(provider)){
                registrationCompleteEvent.setRegistrationMethod(provider);
            }
            Tracker.sendEvent(registrationCompleteEvent);
        }
    }

    public static void sendSubscriptionsEvent(Context context,String price, String currency, String productName, String subscriberId, String purchaseData, String receiptSignature ) {
        String guid = context.getString(R.string.app_guid_key);

        if(!TextUtils.isEmpty(guid)) {

            // The identity link is set before the event is sent and adds the subscriber id
            // unconditionally, unlike the event's user id below, which is skipped when empty.
            Tracker.setIdentityLink(
                    new Tracker.IdentityLink()
                            .add("Subscriber ID", subscriberId)
            );

            Tracker.Event subscriptionsEvent = new Tracker.Event(19);

            if(!TextUtils.isEmpty(price)){
                // A non-numeric price such as "4,99" makes parseDouble throw; the exception is
                // ignored and the event is still sent without a price.
                try{
                    subscriptionsEvent.setPrice(Double.parseDouble(price));
                }
                catch (Exception e) {

                }
            }
            if(!TextUtils.isEmpty(currency)){
                subscriptionsEvent.setCurrency(currency);
            }
            if(!TextUtils.isEmpty(productName)){
                subscriptionsEvent.setName(productName);
            }
            if(!TextUtils.isEmpty(subscriberId)){
                subscriptionsEvent.setUserId(subscriberId);
            }
            // The Google Play receipt is attached only when both the purchase data and its
            // signature are present; one without the other is dropped.
            if(!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(receiptSignature)) {
                subscriptionsEvent.setGooglePlayReceipt(purchaseData, receiptSignature);
            }

            Tracker.sendEvent(subscriptionsEvent);
        }
    }

    public static void sendFreeTrialEvent(Context context, String price, String currency, String productName, String subscriberId, String purchaseData, String receiptSignature) {

        String guid = context.getString(R.string.app_guid_key);

        if(!TextUtils.isEmpty(guid)) {

            Tracker.setIdentityLink(
                    new Tracker.IdentityLink()
                            .add("Subscriber ID", subscriberId)
            );

            // Numeric event type 18; otherwise the event is built like the subscription event,
            // with the same identity link step.
            Tracker.Event freeTrialEvent = new Tracker.Event(18);

            if(!TextUtils.isEmpty(price)) {
                // The given price text is not parsed: any non-empty price reports 0.0, and an
                // empty one leaves the price unset.
                freeTrialEvent.setPrice(0.0);
            }
            if(!TextUtils.isEmpty(currency)) {
                freeTrialEvent.setCurrency(currency);
            }
            if(!TextUtils.isEmpty(productName)) {
                freeTrialEvent.setName(productName);
            }
            if(!TextUtils.isEmpty(subscriberId)) {
                freeTrialEvent.setUserId(subscriberId);
            }
            if(!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(receiptSignature)) {
                freeTrialEvent.setGooglePlayReceipt(purchaseData, receiptSignature);
            }

            Tracker.sendEvent(freeTrialEvent);
        }
    }
}
