package com.ralrelix.sdk.rest;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.sdk.http.HttpClient;
import com.ralrelix.sdk.http.HttpResponse;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the SDK's server with JSON bodies and the SDK's headers. A 4xx answer other than 401 throws
 * {@link com.ralrelix.sdk.http.Http4xxException} (from {@link HttpClient}).
 */
public class RestTemplate {

    public final HttpClient httpClient;
    public final JsonMapper mapper;
    /**
     * Shared by every call of this template. Each call copies it, so PUT's Content-Type never
     * enters it.
     */
    public final Map<String, String> headers;

    public RestTemplate(HttpClient httpClient, JsonMapper mapper, Map<String, String> headers) {
        this.httpClient = httpClient;
        this.mapper = mapper;
        this.headers = headers;
    }

    /** @return the answer read as the type, or null when the call failed */
    public <T> T get(String url, Type type) {
        // A fresh copy, so the client cannot change the shared headers.
        HttpResponse response = httpClient.get(url, new HashMap<>(headers));
        if (!response.successful) {
            // A failed call and a successful JSON null both give null, so callers cannot tell them
            // apart.
            return null;
        }
        // The body is decoded as UTF-8 whatever charset the answer declares.
        return mapper.readValue(new String(response.body, StandardCharsets.UTF_8), type);
    }

    public HttpResponse put(String url, Object body) {
        Map<String, String> requestHeaders = new HashMap<>(headers);
        // Only PUT sends a Content-Type; GET sends none.
        requestHeaders.put(HttpClient.CONTENT_TYPE_HEADER, HttpClient.APPLICATION_JSON);
        return httpClient.put(url, mapper.writeValueAsString(body), requestHeaders);
    }
}
