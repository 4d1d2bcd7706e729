package com.qsl.faar.protocol;

/** Stand-in: the Gimbal v2 protocol's push registration of a device (com.qsl.faar is not served by any registry). */
public class UserPushDetail {

    private String pushToken;

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
