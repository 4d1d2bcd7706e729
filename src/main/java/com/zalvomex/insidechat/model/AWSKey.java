package com.zalvomex.insidechat.model;

/** Temporary AWS credentials as the app server hands them out (user/sts-json). */
public class AWSKey {

    private String accessKeyId;
    private String secretAccessKey;
    /**
     * Null or empty for plain keys; AWSController then signs without a session token.
     */
    private String sessionToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
