package com.ralrelix.sdk.tasks;

/**
 * Knows the SDK's server: builds the URL of a server path. The server's base URL is the system property
 * {@value #BASE_URL_PROPERTY}, by default {@value #DEFAULT_BASE_URL}.
 */
public class TaskExecutor {

    public static final String BASE_URL_PROPERTY = "ralrelix.server.url";
    public static final String DEFAULT_BASE_URL = "https://api.ralrelix.example/";

    /** @return the base URL followed by the parts */
    public String buildUrl(String[] parts) {
        // The property is read on every call, so a change takes effect with the next URL built.
        StringBuilder url = new StringBuilder(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
        for (String part : parts) {
            // Parts are joined with no separator: "v1/" and "config" give the base followed by
            // "v1/config"; no parts give the base alone.
            url.append(part);
        }
        return url.toString();
    }

    public String buildUrl(String part) {
        return buildUrl(new String[]{part});
    }
}
