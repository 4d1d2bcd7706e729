package com.ralrelix.sdk.rest;

/**
 * The SDK's caller of its server, over a REST template.
 */
public class RestCaller {

    public final RestTemplate restTemplate;

    /**
     * Only holds the template; no call is made here.
     */
    public RestCaller(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }
}
