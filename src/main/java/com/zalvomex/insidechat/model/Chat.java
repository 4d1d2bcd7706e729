/*
 * Holds a chat's id and its users; nothing in this class sets them.
 */
package com.zalvomex.insidechat.model;

import java.util.List;

public class Chat {

    private String id;
    private List<User> users;

    public String getId() {
        return id;
    }

    public List<User> getUsers() {
        return users;
    }
}
