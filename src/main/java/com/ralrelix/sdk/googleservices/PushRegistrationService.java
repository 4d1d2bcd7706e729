/*
 * Makes sure the server holds the device's current push token. It reads the push detail stored
 * under the receiver's UUID and returns true at once when that detail carries the same token.
 * Otherwise it sends a fresh detail with the token to the same URL and returns what the sender
 * reports.
 */
package com.ralrelix.sdk.googleservices;

import com.qsl.faar.protocol.UserPushDetail;
import com.ralrelix.sdk.common.PreferenceStore;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.rest.RestReader;
import com.ralrelix.sdk.rest.RestSender;
import com.ralrelix.sdk.tasks.TaskExecutor;

/**
 * Registers the device's push token with the server, under the device's receiver UUID, unless the server has it
 * already.
 */
public class PushRegistrationService {

    public final UserPreferences userPreferences;
    public final RestReader<UserPushDetail> pushDetailReader;
    public final RestSender pushSender;
    public final TaskExecutor serverEndpoints;
    public final PreferenceStore pushSettings;

    public PushRegistrationService(UserPreferences userPreferences, RestReader<UserPushDetail> pushDetailReader,
                                   RestSender pushSender, TaskExecutor serverEndpoints, PreferenceStore pushSettings) {
        this.userPreferences = userPreferences;
        this.pushDetailReader = pushDetailReader;
        this.pushSender = pushSender;
        this.serverEndpoints = serverEndpoints;
        this.pushSettings = pushSettings;
    }

    /** @return whether the server has the token */
    public boolean register(String token) {
        // One URL serves both the read and the write; it is built from the path segment and the
        // receiver's UUID, so a receiver must be set before this call.
        String url = serverEndpoints.buildUrl(
                new String[]{"v10/push/", userPreferences.getReceiver().getReceiverUUID()});
        UserPushDetail registered = pushDetailReader.read(url, UserPushDetail.class);
        // A null read result falls through to sending. The token must not be null, since
        // token.equals would throw. Example: stored "abc" with token "abc" gives true with no
        // write; token "abd" sends.
        if (registered != null && token.equals(registered.getPushToken())) {
            return true;
        }
        // Only the push token is set; any other field of the detail keeps its default.
        UserPushDetail detail = new UserPushDetail();
        detail.setPushToken(token);
        return pushSender.send(url, detail);
    }
}
