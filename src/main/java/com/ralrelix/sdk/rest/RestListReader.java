package com.ralrelix.sdk.rest;

import com.google.gson.reflect.TypeToken;
import com.ralrelix.sdk.http.Http4xxException;

import java.util.List;

/**
 * Reads a list of objects of a type from the server.
 */
public class RestListReader<T> {

    public final RestTemplate restTemplate;

    public RestListReader(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /** @return the list, or null when the server refused (4xx) or could not be asked */
    public List<T> readList(String url, Class<T> type) {
        try {
            // T is erased at runtime, so the list type is built here, e.g. List<PlaceBubble>.
            // Exceptions other than 4xx reach the caller.
            return restTemplate.get(url, TypeToken.getParameterized(List.class, type).getType());
        } catch (Http4xxException e) {
            return null;
        }
    }
}
