/*
 * Checks that RestManager.queueCurrentCalls moves an experiments call still waiting for a reply
 * into the on-disk retry queue. The SDK first starts normally and caches its experiments, then the
 * cache is cleared. The server property is redirected to a bare ServerSocket that accepts the
 * connection but never answers, which keeps the call in flight. queueCurrentCalls runs while that
 * connection is open, and the test reads the queue file afterwards.
 */
package jump.conversion.network;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import jump.JumpKit;
import jump.JumpTestSupport;
import jump.conversion.network.interfaces.PendingCallInterface;
import jump.conversion.network.models.pending.GetExperiments;
import jump.conversion.network.utilities.NetworkUtilities;
import stubs.servers.jumpkit.JumpKitServer;

import static jump.JumpTestSupport.APP_KEY;
import static jump.JumpTestSupport.app;
import static jump.JumpTestSupport.await;
import static jump.JumpTestSupport.pendingCalls;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RestManagerTest {

    private JumpKitServer server;

    @Before
    public void setUp() throws Exception {
        server = JumpTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JumpTestSupport.stopServer(server);
    }

    /** An experiments call still in flight is cancelled and put in the retry queue by queueCurrentCalls(). */
    @Test
    public void experimentsCallInFlightIsQueuedForRetry() throws Exception {
        JumpKit.start(APP_KEY);
        // The start-up experiments fetch has finished and written its cache before the property is
        // redirected.
        await("experiments cached", () -> new File(app().getCacheDir(), "experimentCache.data").exists());
        NetworkUtilities.clearCache(app());

        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // accept waits at most 10 s and throws SocketTimeoutException if the SDK never
            // connects.
            silent.setSoTimeout(10000);
            // Set before the RestManager is built, so its call goes to the silent socket on
            // loopback.
            System.setProperty("jumpkit.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            RestManager<?> restManager = new RestManager<>(app());
            restManager.getExperiments(new PendingCallInterface() {
                @Override
                public void onResponse() {
                }

                @Override
                public void onFailure() {
                }
            });
            // accept returning shows the request is on the wire; the socket stays open, so the
            // call is still unanswered when it is queued.
            try (Socket unanswered = silent.accept()) {
                restManager.queueCurrentCalls();
            }
        }
        // Exactly one queued call is expected; getOrDefault turns a missing key into size 0 rather
        // than null.
        assertEquals(1, pendingCalls().getOrDefault(GetExperiments.CALLTAG, Collections.emptyList()).size());
    }
}
