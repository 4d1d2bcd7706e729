/*
 * Sends app events to the Facebook App Events logger held by AppController, with one static method
 * per event kind, each packing its arguments into a Bundle under the SDK's standard parameter
 * keys. Every method first asks KochavaAnalytics.isSupported() and does nothing when it returns
 * true. Facebook logging therefore only happens in builds whose Kochava app GUID string resource
 * is empty, while the Kochava calls only send when that GUID is set. The two trackers are never
 * both fed by these calls.
 */
package com.garrilin.streannott.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.garrilin.streannott.application.AppController;

public class FacebookAnalytics {

    /**
     * Logs a viewed-content event tagged with the content's type and id, with no summed value
     * attached.
     */
    public static void logViewedContentEvent(String contentType, String contentId) {
        if (!KochavaAnalytics.isSupported()) {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            AppController.getFacebookLogger().logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,
                    parameters);
        }
    }

    /**
     * The registration method is the only parameter; the event carries no user or content details.
     */
    public static void logCompletedRegistrationEvent(String registrationMethod) {
        if (!KochavaAnalytics.isSupported()) {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
            AppController.getFacebookLogger().logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,
                    parameters);
        }
    }

    /**
     * Unlike the other methods, valueToSum here goes to the SDK as the event's own summed value
     * rather than into the bundle, while maxRatingValue is stored as an int parameter.
     */
    public static void logRatedEvent(String contentType, String content, String contentId, int maxRatingValue, double valueToSum) {
        if (!KochavaAnalytics.isSupported()) {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            parameters.putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, maxRatingValue);
            AppController.getFacebookLogger().logEvent(AppEventsConstants.EVENT_NAME_RATED, valueToSum,
                    parameters);
        }
    }

    public static void logSearchEvent(String contentType, String contentId){
        if (!KochavaAnalytics.isSupported()) {
            Bundle searchParams = new Bundle();
            searchParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
            searchParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);

            // Searches reuse the content type and id keys; no search-string parameter is set.
            AppController.getFacebookLogger().logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, searchParams);
        }
    }

    /**
     * The checkout value is stored only as an int bundle parameter under the value-to-sum key, not
     * as the event's summed amount, so fractional values cannot be expressed.
     */
    public static void logInitiateCheckoutEvent(String contentType, String contentId, int valueToSum){
        if (!KochavaAnalytics.isSupported()) {
            Bundle checkoutParams = new Bundle();
            checkoutParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
            checkoutParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            checkoutParams.putInt(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, valueToSum);

            AppController.getFacebookLogger().logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, checkoutParams);
        }
    }

    /**
     * Sends the subscribe event with an empty bundle, so no content or value details are attached.
     */
    public static void logSubscribeEvent(){
        if (!KochavaAnalytics.isSupported()) {
            Bundle subscribeParams = new Bundle();
            AppController.getFacebookLogger().logEvent(AppEventsConstants.EVENT_NAME_SUBSCRIBE, subscribeParams);
        }
    }

    public static void logPurchaseEvent(String contentType, String contentId, int valueToSum){
        if (!KochavaAnalytics.isSupported()) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            params.putInt(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, valueToSum);

            // The purchase amount and currency arguments are passed as null; the type, id and
            // value reach the SDK only through the bundle.
            AppController.getFacebookLogger().logPurchase(null, null, params);
        }
    }
}
