package com.garrilin.streannott.util;

import com.garrilin.streannott.application.AppController;

public class UrlHandler {

    // The main API's base URL until the configuration call (services/configurations) answers;
    // runs and tests point it at the server on this machine: -Dstreannott.api.url=http://127.0.0.1:8080/
    public static final String BASE_URL_PROPERTY = "streannott.api.url";
    private static final String DEFAULT_BASE_URL = "https://ott.media-platform.example/";

    public static String getBaseUrl() {
        String serverBaseUrl = AppController.getServerBaseUrl();
        if (serverBaseUrl != null) {
            return serverBaseUrl;
        }
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public static String getLoadbalancerUrl() {
        String loadbalancerUrl = AppController.getLoadbalancerUrl();
        // Until a load balancer is known, this is the main base URL.
        return loadbalancerUrl != null ? loadbalancerUrl : getBaseUrl();
    }

    public static String getInsideAdUrl() {
        return AppController.getInsideAdUrl();
    }
}
