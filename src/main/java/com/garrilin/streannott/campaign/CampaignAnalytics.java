/*
 * Sends Firebase-only analytics events for inside ads through FirebaseAnalyticsBundleBuilder, each
 * stamped with the user id from SharedPreferencesHelper. The request, success and error helpers
 * all log the event "PlayInsideAd" with content type "Inside_ad" and the ad's id and name, and
 * differ only in the action value. The learn-more helper logs a separate "LearnMore" event
 * carrying the ad's id, type, click URL and the screen. Callers report each stage of an ad's life
 * by calling the matching method.
 */
package com.garrilin.streannott.campaign;

import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class CampaignAnalytics {

    /**
     * Logs the "Request" action only for the listed ad types; a null ad, a null type or any other
     * type sends nothing. For example, type "affiliate_banners" takes the second branch, which
     * builds the same event as the first.
     */
    public static void sendRequestCampaign(String screen, InsideAd currentAd) {
        if (currentAd == null || currentAd.getType() == null)
            return;
        if (currentAd.getType().equals("vast") || currentAd.getType().equals("local_video") || currentAd.getType().equals("selfie_ad") || currentAd.getType().equals("local_image")) {
            FirebaseAnalyticsBundleBuilder builder = new FirebaseAnalyticsBundleBuilder()
                    .appendUserId(SharedPreferencesHelper.getUserId())
                    .appendAction("Request")
                    .appendContentID(currentAd.getId())
                    .appendContentName(currentAd.getName());
            builder.appendContentType("Inside_ad");
            builder.buildAndSendFirebaseOnly("PlayInsideAd");
        } else if (currentAd.getType().equals("affiliate_banners")) {
            FirebaseAnalyticsBundleBuilder builder = new FirebaseAnalyticsBundleBuilder()
                    .appendUserId(SharedPreferencesHelper.getUserId())
                    .appendAction("Request")
                    .appendContentID(currentAd.getId())
                    .appendContentName(currentAd.getName());
            builder.appendContentType("Inside_ad");
            builder.buildAndSendFirebaseOnly("PlayInsideAd");
        }
    }

    /**
     * Logs the "Success" action for any ad type, including one with a null type; only a null ad is
     * skipped.
     */
    public static void sendStartCampaign(String screen, InsideAd currentAd) {
        if (currentAd == null)
            return;
        FirebaseAnalyticsBundleBuilder builder = new FirebaseAnalyticsBundleBuilder()
                .appendUserId(SharedPreferencesHelper.getUserId())
                .appendAction("Success")
                .appendContentID(currentAd.getId())
                .appendContentName(currentAd.getName());
        builder.appendContentType("Inside_ad");
        builder.buildAndSendFirebaseOnly("PlayInsideAd");
    }

    /**
     * Logs the "Error" action; there is no null guard here, so the caller must pass a non-null ad.
     */
    public static void sendErrorCampaign(String screen, InsideAd currentAd) {
        FirebaseAnalyticsBundleBuilder builder = new FirebaseAnalyticsBundleBuilder()
                .appendUserId(SharedPreferencesHelper.getUserId())
                .appendAction("Error")
                .appendContentID(currentAd.getId())
                .appendContentName(currentAd.getName());
        builder.appendContentType("Inside_ad");
        builder.buildAndSendFirebaseOnly("PlayInsideAd");
    }

    /**
     * Logs under its own event name, and is the only helper that records the screen and the click
     * URL; a non-null ad is required.
     */
    public static void sendLearnMoreCampaign(String screen, InsideAd currentAd) {
        new FirebaseAnalyticsBundleBuilder()
                .appendUserId(SharedPreferencesHelper.getUserId())
                .appendId(currentAd.getId())
                .appendType(currentAd.getType())
                .appendClickActionURL(currentAd.getClickActionURL())
                .appendScreen(screen)
                .buildAndSendFirebaseOnly("LearnMore");
    }
}
