/*
 * All calls lock on the class, so configuration, token, links and recorded events change under one
 * lock. An event passed before configure has set an app GUID is not recorded. A repeated
 * identity-link key keeps its last value.
 */
package com.kochava.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: Kochava Tracker v3 (an attribution/ad-measurement service; v3 was only on jcenter). Plain: it keeps
 * what the app hands it (configuration, push token, identity links and events) in memory and sends nothing.
 */
public final class Tracker {

    private static String appGuid;
    private static String pushToken;
    private static final Map<String, String> identityLinks = new LinkedHashMap<>();
    private static final List<Event> events = new ArrayList<>();

    private Tracker() {
    }

    public static synchronized void configure(Configuration configuration) {
        appGuid = configuration.appGuid;
    }

    public static synchronized void addPushToken(String token) {
        pushToken = token;
    }

    public static synchronized void setIdentityLink(IdentityLink identityLink) {
        identityLinks.putAll(identityLink.values);
    }

    public static synchronized void sendEvent(Event event) {
        if (appGuid != null) {
            events.add(event);
        }
    }

    public static final class Configuration {
        private String appGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }

    public static final class IdentityLink {
        private final Map<String, String> values = new LinkedHashMap<>();

        public IdentityLink add(String key, String value) {
            values.put(key, value);
            return this;
        }
    }

    public static final class Event {
        public final String name;
        public final Map<String, Object> data = new LinkedHashMap<>();

        public Event(String name) {
            this.name = name;
        }

        public Event(int standardType) {
            this.name = String.valueOf(standardType);
        }

        public Event setUserName(String userName) {
            data.put("user_name", userName);
            return this;
        }

        public Event setUserId(String userId) {
            data.put("user_id", userId);
            return this;
        }

        public Event setRegistrationMethod(String method) {
            data.put("registration_method", method);
            return this;
        }

        public Event setPrice(double price) {
            data.put("price", price);
            return this;
        }

        public Event setCurrency(String currency) {
            data.put("currency", currency);
            return this;
        }

        public Event setName(String name) {
            data.put("name", name);
            return this;
        }

        public Event setGooglePlayReceipt(String receiptData, String receiptSignature) {
            data.put("receipt", receiptData);
            data.put("receipt_signature", receiptSignature);
            return this;
        }
    }
}
