package com.ralrelix.sdk.eventlog;

import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.http.Http4xxException;
import com.ralrelix.sdk.http.HttpClient;
import com.ralrelix.sdk.rest.RestTemplateFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends an event log file, one JSON event a line, to the server with the app's API key.
 */
public class EventLogSerializer {

    public final HttpClient httpClient;
    public final UserPreferences userPreferences;

    public EventLogSerializer(HttpClient httpClient, UserPreferences userPreferences) {
        this.httpClient = httpClient;
        this.userPreferences = userPreferences;
    }

    /** @return whether the server took the file */
    public boolean send(String url, File file) {
        Map<String, String> headers = new HashMap<>();
        // The body goes as plain text, one event a line.
        headers.put(HttpClient.CONTENT_TYPE_HEADER, HttpClient.TEXT_PLAIN);
        // The API key is null until one is stored.
        headers.put(RestTemplateFactory.API_KEY_HEADER, userPreferences.getApiKey());
        try {
            return httpClient.postFile(url, file, headers).successful;
        } catch (Http4xxException e) {
            return false;
        }
    }
}
