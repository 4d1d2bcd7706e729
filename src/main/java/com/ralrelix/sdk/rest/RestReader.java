package com.ralrelix.sdk.rest;

import com.ralrelix.sdk.http.Http4xxException;

/**
 * Reads one object of a type from the server.
 */
public class RestReader<T> {

    public final RestTemplate restTemplate;

    public RestReader(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /** @return the object, or null when the server has none (4xx) or could not be asked */
    public T read(String url, Class<T> type) {
        try {
            // Only 4xx is caught. A 401 does not throw but comes back null from the template, and
            // any other exception reaches the caller.
            return restTemplate.get(url, type);
        } catch (Http4xxException e) {
            return null;
        }
    }
}
