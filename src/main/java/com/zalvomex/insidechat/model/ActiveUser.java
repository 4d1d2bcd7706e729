package com.zalvomex.insidechat.model;

/** A user watching (online) as the server lists them. */
public class ActiveUser {

    /**
     * id is what UserAdapter.setActive matches against User ids.
     */
    private String id;
    private String username;
    private String image;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }
}
