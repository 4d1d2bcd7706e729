/*
 * Builds REST templates whose fixed headers come from the user-agent builder and the user
 * preferences at the moment getRestTemplate is called. Each call makes a new header map and a new
 * template over the shared HTTP client and JSON mapper.
 */
package com.ralrelix.sdk.rest;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.rest.context.GimbalUserAgentBuilder;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the REST templates the SDK calls its server with: they send the SDK's User-Agent and the app's API key.
 */
public class RestTemplateFactory {

    public static final String API_KEY_HEADER = "X-Api-Key";

    public final HttpClient httpClient;
    public final GimbalUserAgentBuilder userAgentBuilder;
    public final UserPreferences userPreferences;
    public final JsonMapper mapper;

    public RestTemplateFactory(HttpClient httpClient, GimbalUserAgentBuilder userAgentBuilder,
                               UserPreferences userPreferences, JsonMapper mapper) {
        this.httpClient = httpClient;
        this.userAgentBuilder = userAgentBuilder;
        this.userPreferences = userPreferences;
        this.mapper = mapper;
    }

    /**
     * The API key is read on every call, so a template made before the key was set or changed
     * keeps the headers it was built with; to send a new key, get a new template.
     */
    public RestTemplate getRestTemplate() {
        Map<String, String> headers = new HashMap<>();
        headers.put(HttpClient.USER_AGENT_HEADER, userAgentBuilder.build());
        String apiKey = userPreferences.getApiKey();
        if (apiKey != null) {
            headers.put(API_KEY_HEADER, apiKey);
        }
        return new RestTemplate(httpClient, mapper, headers);
    }
}
