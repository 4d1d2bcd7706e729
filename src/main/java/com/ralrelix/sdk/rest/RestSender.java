package com.ralrelix.sdk.rest;

import com.ralrelix.sdk.http.Http4xxException;

/**
 * Sends an object to the server (PUT, as JSON).
 */
public class RestSender {

    public final RestTemplate restTemplate;

    public RestSender(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /** @return whether the server took it */
    public boolean send(String url, Object body) {
        try {
            // An unsuccessful answer, including 401, gives false. Exceptions other than 4xx reach
            // the caller.
            return restTemplate.put(url, body).successful;
        } catch (Http4xxException e) {
            return false;
        }
    }
}
