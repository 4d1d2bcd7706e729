/*
 * Checks CommunicationManager's two jobs once the SDK is set up with the test API key: sending
 * push tokens to the server, and claiming push messages meant for the SDK. A token handed over
 * before push messaging is enabled is still registered once it is enabled, and a later token
 * replaces it at the server. A message carrying gimbal_communication data is claimed and its JSON
 * cached under its id; other messages are left to the app.
 */
package com.ralrelix.android;

import android.app.Application;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.ralrelix.RalrelixTestSdk;
import com.ralrelix.sdk.setup.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.servers.ralrelix.RalrelixServer;

import static com.ralrelix.RalrelixTestSdk.API_KEY;
import static com.ralrelix.RalrelixTestSdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommunicationManagerTest {

    private RalrelixServer server;

    @Before
    public void setUp() throws Exception {
        server = RalrelixTestSdk.freshSdkAndServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void takesTheSdksMessagesAndRegistersTokensOncePushIsEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        Gimbal.setApiKey(app, API_KEY);
        CommunicationManager manager = CommunicationManager.getInstance();
        // The server keys registrations by API key and this receiver id, so the test reads the id
        // the SDK generated.
        final String receiver = Sdk.getInstance().userPreferences.getReceiver().getReceiverUUID();

        // This token arrives before push is enabled, yet the first registration carries it.
        manager.handleNewToken("token-1");
        Gimbal.enablePushMessaging(true);
        await(() -> server.pushRegistration(API_KEY, receiver) != null);
        assertEquals("token-1", server.pushRegistration(API_KEY, receiver).get("pushToken").getAsString());
        manager.handleNewToken("token-2");
        // The replacement reaches the server asynchronously, so the test waits for it.
        await(() -> "token-2".equals(server.pushRegistration(API_KEY, receiver).get("pushToken").getAsString()));

        String communication = "{\"id\":\"c-7\",\"title\":\"Welcome in\"}";
        RemoteMessage own = new RemoteMessage.Builder("sender").addData("gimbal_communication", communication).build();
        // true means the SDK consumed the message, whose JSON is cached under the communication's
        // id, "c-7".
        assertTrue(manager.handleMessageReceived(own, app));
        assertEquals(communication,
                app.getSharedPreferences("GIMBAL_CACHED_COMMUNICATION_REPO", 0).getString("c-7", null));
        RemoteMessage others = new RemoteMessage.Builder("sender").addData("title", "News").build();
        // A message without the gimbal_communication key returns false, leaving it to the host
        // app.
        assertFalse(manager.handleMessageReceived(others, app));
    }
}
