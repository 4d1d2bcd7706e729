/*
 * Runs the SDK in live console mode and checks the messages the server received on its console
 * channel. Live console is switched on before JumpKit.start. messages() keeps one action's message
 * bodies in arrival order. The test checks the experiment_received report, then reads a variable
 * and tracks a goal. It waits for the matching visit reports and finally checks that nothing went
 * to the local store for the metadata sync.
 */
package jump.conversion.network.websocket;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import jump.JumpKit;
import jump.JumpTestSupport;
import jump.conversion.JKDynamicVariable;
import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.JumpConversionPrivate;
import stubs.servers.jumpkit.JumpKitServer;

import static jump.JumpTestSupport.APP_KEY;
import static jump.JumpTestSupport.app;
import static jump.JumpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveConsoleSocketTest {

    private JumpKitServer server;

    @Before
    public void setUp() throws Exception {
        server = JumpTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JumpTestSupport.stopServer(server);
    }

    /**
     * Each console message holds an action and a message object; only the bodies whose action
     * matches are returned.
     */
    private List<JsonObject> messages(String action) {
        return server.consoleMessages().stream()
                .filter(m -> action.equals(m.get("action").getAsString()))
                .map(m -> m.getAsJsonObject("message"))
                .collect(Collectors.toList());
    }

    /** In live console mode the socket subscribes, takes the pushed experiment and reports what the app uses. */
    @Test
    public void liveConsoleTakesThePushedExperimentAndReportsVisits() throws Exception {
        // Switched on before start, so the SDK starts in live console mode.
        JumpConversionPrivate.getInstance().setLiveConsole(true);
        JumpKit.start(APP_KEY);

        await("experiment received", () -> messages("experiment_received").size() == 1);
        // The literal is the ANDROID_ID that startServer set, which the server uses as the
        // installation id.
        boolean dense = "vnt-home-b".equals(server.assignedVariant("android-id-1", "exp-home"));
        JsonObject received = messages("experiment_received").get(0);
        assertEquals("Home layout", received.get("experiment").getAsString());
        // vnt-home-b is reported as "Dense", any other home variant as "Control".
        assertEquals(dense ? "Dense" : "Control", received.get("variant").getAsString());

        assertEquals(dense ? "Watch now" : "Welcome", JKDynamicVariable.String("hero_title", "?"));
        JumpConversionPrivate.getInstance().trackGoal("signup", null);
        // Both reports are awaited together because they arrive asynchronously and in no fixed
        // order.
        await("visits reported", () -> messages("visit_variable").size() == 1 && messages("visit_goal").size() == 1);
        assertEquals("hero_title", messages("visit_variable").get(0).get("name").getAsString());
        assertEquals(dense ? "Watch now" : "Welcome", messages("visit_variable").get(0).get("value").getAsString());
        assertEquals("signup", messages("visit_goal").get(0).get("name").getAsString());
        // the live console keeps nothing for the metadata sync
        assertTrue(DatabaseManager.getInstance(app()).getUniqueVariants().isEmpty());
    }
}
