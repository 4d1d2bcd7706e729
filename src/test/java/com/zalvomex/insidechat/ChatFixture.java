package com.zalvomex.insidechat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.services.sns.model.Subscription;
import com.google.gson.Gson;
import com.zalvomex.insidechat.aws.AWSController;
import com.zalvomex.insidechat.aws.AWSKeyManagerSingletone;
import com.zalvomex.insidechat.model.AWSKey;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.servers.insidechat.InsideChatStandIn;
import stubs.servers.sns.SnsStandIn;

/** The SNS and chat server stand-ins, the settings pointing the chat at them, and waiting on the main looper. */
public final class ChatFixture implements AutoCloseable {

    /**
     * The same project is handed to prepare and to AWSManager.getARN, so endpoints made in tests
     * share the device's platform application.
     */
    public static final String FIREBASE_PROJECT = "streannott-eedde.appspot.com";

    public final Context app = RuntimeEnvironment.getApplication();
    public final SnsStandIn sns;
    public final InsideChatStandIn server;
    private final Map<String, Integer> relayed = new HashMap<>();

    public static final String SEED = "stubs/data/insidechat-server.json";

    public ChatFixture() throws Exception {
        this(SEED);
    }

    public ChatFixture(String seed) throws Exception {
        // a fresh "process": no AWS key, endpoint or refresh callback an earlier test left in the key manager
        java.lang.reflect.Field instance = AWSKeyManagerSingletone.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        sns = new SnsStandIn();
        server = new InsideChatStandIn(seed, sns);
        System.setProperty("insidechat.sns.endpoint", sns.endpoint());
        System.setProperty("insidechat.server", server.server());
    }

    /** Temporary AWS credentials as the app server's user/sts-json hands them out. */
    public AWSKey awsKey(String[] credentials) {
        // Goes through Gson so the field names are those of the server's JSON. The array order is
        // access key id, secret, session token.
        return new Gson().fromJson("{\"accessKeyId\":\"" + credentials[0] + "\",\"secretAccessKey\":\""
                + credentials[1] + "\",\"sessionToken\":\"" + credentials[2] + "\"}", AWSKey.class);
    }

    /** What AppController does: the AWS key and the device's push token; waits for the SNS endpoint. */
    public String prepareDevice(String pushToken) {
        AWSKeyManagerSingletone.getInstance().setAWSKey(awsKey(sns.issueCredentials()));
        AWSKeyManagerSingletone.getInstance().prepare("device-1", pushToken, FIREBASE_PROJECT);
        // The endpoint is created in the background, so prepare returns before the ARN exists.
        await("SNS endpoint", () -> AWSKeyManagerSingletone.getInstance().getEndpointARN() != null);
        return AWSKeyManagerSingletone.getInstance().getEndpointARN();
    }

    /** The topic names an SNS endpoint is subscribed to. */
    public Set<String> topicsOf(String endpointArn) {
        Set<String> names = new HashSet<>();
        for (Subscription s : AWSController.getSNSClient().listSubscriptions().getSubscriptions()) {
            if (endpointArn.equals(s.getEndpoint())) {
                // The topic name is the last ':'-separated part of its ARN, e.g. "ch_ch-news".
                names.add(s.getTopicArn().substring(s.getTopicArn().lastIndexOf(':') + 1));
            }
        }
        return names;
    }

    /**
     * Hands the pushes SNS delivered to the endpoint since the last call to the app, as
     * GarrilinFirebaseMessagingService does while the chat is attached.
     */
    public void relayPushes(String endpointArn) {
        List<String> inbox = sns.deliveries(endpointArn);
        // relayed counts how many pushes of each endpoint were already handed over, so each one is
        // sent only once. With 3 delivered and 1 relayed, pushes 2 and 3 are sent.
        for (int i = relayed.getOrDefault(endpointArn, 0); i < inbox.size(); i++) {
            Intent intent = new Intent(app.getString(R.string.notification_received));
            intent.putExtra("msg", inbox.get(i));
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        }
        relayed.put(endpointArn, inbox.size());
        // Lets the receivers run before returning.
        idle();
    }

    public static void idle() {
        // Also moves the looper clock by 50 ms, so posted delays come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        // At most 1200 rounds: 24 s of sleeping, with the looper clock moving 60 s, plus the time
        // spent idling.
        for (int i = 0; i < 1200; i++) { // a loaded machine's AWS client is slow: up to about a minute and a half
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    @Override
    public void close() {
        System.clearProperty("insidechat.sns.endpoint");
        System.clearProperty("insidechat.server");
        server.close();
        sns.close();
    }
}
