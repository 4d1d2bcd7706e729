/*
 * Holds just a chat id, exposed read-only; no constructor or setter here sets it.
 */
package com.zalvomex.insidechat.model;

public class Chat {

    private String id;

    public String getId() {
        return id;
    }
}
