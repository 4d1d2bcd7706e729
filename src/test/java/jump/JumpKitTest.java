/*
 * Robolectric tests of the JumpKit SDK against a local JumpKitServer, which JumpTestSupport starts
 * before each test and stops after it. The first test starts the SDK with the test app key, waits
 * for experiments, then checks the installation and device info the server recorded. The second
 * tracks two events and stores a third directly through EventsService under another app's
 * metadata. It then waits for the batch upload and checks both the sent JSON and the records still
 * stored.
 */
package jump;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import jump.bdd.EventsService;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.utilities.Utilities;
import jump.insights.core.JumpInsightsPrivate;
import jump.insights.models.api.InsightsEvent;
import jump.insights.models.api.InsightsMetadata;
import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKContextSearch;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.contextinformation.JKUserType;
import jump.insights.models.track.events.JKNavigationEventType;
import jump.insights.models.track.events.JKSearchEventType;
import stubs.servers.jumpkit.JumpKitServer;

import static jump.JumpTestSupport.APP_KEY;
import static jump.JumpTestSupport.awaitTicking;
import static jump.JumpTestSupport.app;
import static jump.JumpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class JumpKitTest {

    private JumpKitServer server;

    @Before
    public void setUp() throws Exception {
        server = JumpTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JumpTestSupport.stopServer(server);
    }

    /** Started as AppController starts it, the SDK finds the application, registers and loads experiments. */
    @Test
    public void startRegistersTheInstallationAndLoadsItsExperiments() throws Exception {
        JumpKit.setDebugMode(true);
        JumpKit.start(APP_KEY);

        // Waits on the SDK's own state until the experiment response lists two running
        // experiments.
        await("experiments loaded", () -> JumpConversionPrivate.getInstance().getCurrentExperimentResponse().getRunning().size() == 2);
        String installation = Utilities.getDeviceID(app());
        // The server must have recorded exactly one installation, with the device id the SDK
        // computes.
        assertEquals(Collections.singletonList(installation), server.installations());
        JsonObject device = server.deviceInfo(installation).getAsJsonObject("device");
        // The device info sent at registration should carry the framework version and a Phone form
        // factor.
        assertEquals("2.6.5", device.get("version_framework").getAsString());
        assertEquals("Phone", device.getAsJsonObject("specs").get("form_factor").getAsString());
        assertNotNull(JumpInsightsPrivate.getInstance().getRestManager());
    }

    /** Tracked events are stored with their metadata and sent in a batch; refused records stay stored. */
    @Test
    public void trackedEventsAreSentInBatches() throws Exception {
        JumpKit.start(APP_KEY);
        await("installation registered", () -> Utilities.deviceIsRegistered(app()));

        // The user info set here should appear in the metadata of the events tracked after it.
        JumpKit.insights.setUserInfo(new JKUserInfo(JKUserType.REGISTERED, "user-42", "es", null, null, null));
        // as JumpkitAnalytics.search(text) tracks it
        JumpKit.insights.track(JKEvent.newInstance(JKSearchEventType.SEARCHED_CONTENT, new JKContextSearch("matrix")));
        JumpKit.insights.track(JKEvent.newInstance(JKNavigationEventType.HOME));
        // This record is stored with metadata for a different app key. It should not reach the
        // server and should stay stored.
        EventsService.get(app()).insert(JKEvent.newInstance(JKNavigationEventType.LIVE),
                new InsightsMetadata("jk-other-app", null, null, JKNavigationEventType.LIVE));

        // Advances the clock in 1-second steps so the periodic sender runs. Only the two events
        // tracked for this app should arrive.
        awaitTicking("events sent", Duration.ofSeconds(1), () -> server.events().size() == 2);
        JsonObject search = server.events().get(0);
        // The first received event is the search. Its event and category codes, context text and
        // metadata are checked against what was tracked.
        assertEquals(12001, search.get("event").getAsInt());
        assertEquals(12000, search.get("category").getAsInt());
        assertEquals("matrix", search.getAsJsonObject("contextInformation").get("text").getAsString());
        assertEquals(APP_KEY, search.getAsJsonObject("metadata").get("JUMP-APP-KEY").getAsString());
        assertEquals("user-42", search.getAsJsonObject("metadata").getAsJsonObject("userInfo").get("userId").getAsString());
        // The second event received carries code 4001.
        assertEquals(4001, server.events().get(1).get("event").getAsInt());

        // Sent records are removed from the store, leaving only the one the server did not accept.
        await("sent events removed", () -> EventsService.get(app()).findBatchToSend().size() == 1);
        List<InsightsEvent> kept = EventsService.get(app()).findBatchToSend();
        // The remaining record is the LIVE event, which carries code 4008.
        assertEquals(Integer.valueOf(4008), kept.get(0).getEvent());
    }
}
