package com.ralrelix.android;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrelix.sdk.setup.Sdk;
import com.ralrelix.sdk.setup.SdkHelpers;

/**
 * Receives the push messages and tokens of the app and takes the SDK's own: a message of the SDK carries its
 * communication under the data key {@link #COMMUNICATION_KEY}.
 */
public class CommunicationManager {

    public static final String COMMUNICATION_KEY = "gimbal_communication";

    private static CommunicationManager instance;

    /**
     * Created lazily on first use. synchronized so that two threads cannot create two instances.
     */
    public static synchronized CommunicationManager getInstance() {
        if (instance == null) {
            instance = new CommunicationManager();
        }
        return instance;
    }

    /**
     * @return true when the message is the SDK's (it is then kept with the SDK's communications), false when it is
     * left to the app
     */
    public boolean handleMessageReceived(RemoteMessage remoteMessage, Context context) {
        String communication = remoteMessage.getData().get(COMMUNICATION_KEY);
        // Messages without the key are left to the app untouched.
        if (communication == null) {
            return false;
        }
        // The SDK is started here if it is not already, so that the save below has an instance.
        if (Sdk.getInstance() == null) {
            SdkHelpers.initializeSdk(context);
        }
        // The value must be a JSON object: malformed or other JSON throws. Its "id" takes
        // precedence over the push message id.
        JsonObject json = JsonParser.parseString(communication).getAsJsonObject();
        String id = json.has("id") ? json.get("id").getAsString() : remoteMessage.getMessageId();
        Sdk.getInstance().cachedCommunicationRepository.save(id, communication);
        return true;
    }

    /** Hands a new push token of the device to the SDK, which registers it with the server when push is enabled. */
    public void handleNewToken(String token) {
        // Without a started SDK the token is dropped, not kept for later.
        Sdk sdk = Sdk.getInstance();
        if (sdk != null) {
            sdk.pushManager.onNewToken(token);
        }
    }
}
