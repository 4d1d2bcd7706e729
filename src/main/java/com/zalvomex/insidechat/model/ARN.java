package com.zalvomex.insidechat.model;

/** The SNS topic ARN the chat server keeps for a topic id (usr_, dm_, ch_). */
public class ARN {

    /**
     * Has no setter, so only deserialization fills it.
     */
    private String arn;

    public String getArn() {
        return arn;
    }
}
