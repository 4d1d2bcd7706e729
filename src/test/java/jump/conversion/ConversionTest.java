/*
 * Tests the conversion side of the SDK against the local server: fetching and caching experiments,
 * reading dynamic variables, syncing goals and variant visits as metadata, and retrying a failed
 * experiments call from the on-disk queue. Every test begins with startServer, so the SDK
 * singletons and the server are new. Tests that need experiments first wait for experimentsLoaded.
 * The server assigns variants per installation, so assertions ask it which variant this device got
 * and pick the expected value from that.
 */
package jump.conversion;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import jump.JumpKit;
import jump.JumpTestSupport;
import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.metadata.MetadataGoalData;
import jump.conversion.models.api.metadata.MetadataVariantData;
import jump.conversion.network.models.ExperimentCache;
import jump.conversion.network.models.PendingCall;
import jump.conversion.network.models.pending.GetExperiments;
import jump.conversion.network.utilities.NetworkUtilities;
import jump.conversion.utilities.Utilities;
import stubs.servers.jumpkit.JumpKitServer;

import static jump.JumpTestSupport.APP_KEY;
import static jump.JumpTestSupport.advance;
import static jump.JumpTestSupport.app;
import static jump.JumpTestSupport.await;
import static jump.JumpTestSupport.pendingCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    private JumpKitServer server;
    /**
     * A one-element array lets the listener lambda store its answer; null means not yet answered.
     * JUnit builds a new instance per test, so it starts null each time.
     */
    private final Boolean[] listenerAnswer = new Boolean[1];

    @Before
    public void setUp() throws Exception {
        server = JumpTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JumpTestSupport.stopServer(server);
    }

    private static boolean experimentsLoaded() {
        // Two running experiments, exp-home and exp-search, are the ones the variable checks below
        // depend on.
        return JumpConversionPrivate.getInstance().getCurrentExperimentResponse().getRunning().size() == 2;
    }

    /** Experiments fetched and cached; dynamic variables read from the assigned variant; the listener told. */
    @Test
    public void dynamicVariablesComeFromTheAssignedVariant() throws Exception {
        JumpKit.start(APP_KEY);
        // The listener gets a timed-out flag; with a 10000 ms limit the load arrives first, so
        // false is expected.
        JumpConversionPrivate.getInstance().setExperimentListener(timedOut -> listenerAnswer[0] = timedOut, 10000);
        await("experiment listener answered", () -> listenerAnswer[0] != null);
        assertFalse("answered by the load, not by the time-out", listenerAnswer[0]);

        String installation = Utilities.getDeviceID(app());
        // With vnt-home-b the expected values are 6 rows, "Watch now" and autoplay true; any other
        // variant gives 3, "Welcome" and false.
        boolean dense = "vnt-home-b".equals(server.assignedVariant(installation, "exp-home"));
        assertEquals(Integer.valueOf(dense ? 6 : 3), JKDynamicVariable.Integer("home_rows", 0));
        assertEquals(dense ? "Watch now" : "Welcome", JKDynamicVariable.String("hero_title", "?"));
        // The default passed is !dense, so a call that fell back to its default would fail this
        // check.
        assertEquals(dense, JKDynamicVariable.Boolean("autoplay", !dense));
        boolean ten = "vnt-search-b".equals(server.assignedVariant(installation, "exp-search"));
        assertEquals(ten ? 10f : 5f, JKDynamicVariable.Float("search_suggestions", 0f), 0f);
        // a finished experiment gives its winner
        assertEquals("dark", JKDynamicVariable.JSONObject("player_config", new JSONObject()).getString("theme"));
        assertEquals(2, JKDynamicVariable.JSONArray("player_qualities", new JSONArray()).length());
        // A name no experiment defines returns the given default, 7.5.
        assertEquals(Double.valueOf(7.5), JKDynamicVariable.Double("no_such_variable", 7.5));

        // visited variants of running experiments are kept for the metadata sync
        List<MetadataVariantData> visited = DatabaseManager.getInstance(app()).getUniqueVariants();
        // Several reads of one variant count once: the reads above leave two entries, one per
        // running experiment, and the finished experiment adds none.
        assertEquals(2, visited.size());
        ExperimentCache cache = NetworkUtilities.readExperimentCache(app());
        assertTrue(cache.cacheIsInDate());
        // The cached response lists exp-home first, and its variant must match the server's
        // assignment.
        assertEquals(server.assignedVariant(installation, "exp-home"), cache.getExperimentResponse().getRunning().get(0).getVariant().getId());
    }

    /** Goals and variant visits go to the server with the metadata sync, then leave the local store. */
    @Test
    public void goalsAndVisitsAreSyncedAsMetadata() throws Exception {
        JumpKit.start(APP_KEY);
        await("experiments loaded", ConversionTest::experimentsLoaded);
        String variant = server.assignedVariant(Utilities.getDeviceID(app()), "exp-home");

        // Reading a variable records a visit of the assigned exp-home variant for the later sync.
        JKDynamicVariable.Integer("home_rows", 0);
        JumpConversionPrivate.getInstance().trackGoal("purchase", 9.99);
        // The 3 ms pause keeps the two purchase calls apart in time. Afterwards the store holds
        // one unique goal plus a repeated entry with two getDeviceAt times.
        Thread.sleep(3);
        JumpConversionPrivate.getInstance().trackGoal("purchase", 5.0);
        JumpConversionPrivate.getInstance().trackGoal("watch_complete", null);
        DatabaseManager db = DatabaseManager.getInstance(app());
        assertEquals(1, db.getUniqueGoals().size());
        assertEquals(2, db.getRepeatedGoals().get(0).getDeviceAt().size());

        // Moving the clock 61 s makes the metadata sync run; the test then waits for the server to
        // record it.
        advance(Duration.ofSeconds(61));
        await("metadata received", () -> server.uniqueGoals().size() == 1);
        JsonObject goal = server.uniqueGoals().get(0);
        assertEquals("goal-purchase", goal.get("goal_id").getAsString());
        assertEquals(variant, goal.get("variant_id").getAsString());
        // The unique goal keeps the first purchase's 9.99, not the later 5.0.
        assertEquals(9.99, goal.get("result").getAsDouble(), 0);
        assertEquals(2, server.repeatGoals().size());
        assertEquals("var-rows", server.uniqueVariants().get(0).get("variable_id").getAsString());
        // All four local lists are awaited empty, since removal happens only after the server's
        // reply.
        await("local metadata cleaned", () -> db.getUniqueGoals().isEmpty() && db.getRepeatedGoals().isEmpty()
                && db.getUniqueVariants().isEmpty() && db.getRepeatVariants().isEmpty());
    }

    /** Records the server refuses (here: their experiment was finished meanwhile) stay for the next sync. */
    @Test
    public void refusedMetadataStaysForTheNextSync() throws Exception {
        JumpKit.start(APP_KEY);
        await("experiments loaded", ConversionTest::experimentsLoaded);
        JumpConversionPrivate.getInstance().trackGoal("purchase", 1.0);
        Thread.sleep(3);
        JumpConversionPrivate.getInstance().trackGoal("search_used", null);
        // Finishing exp-search on the server before the sync makes the server refuse the search
        // goal while still accepting purchase.
        server.finishExperiment("exp-search", "vnt-search-b");

        advance(Duration.ofSeconds(61));
        await("accepted goal received", () -> server.uniqueGoals().size() == 1);
        DatabaseManager db = DatabaseManager.getInstance(app());
        // Only goal-search may remain, in both the unique and the repeated lists.
        await("refused goal kept", () -> {
            List<MetadataGoalData> left = db.getUniqueGoals();
            return left.size() == 1 && left.get(0).getGoalId().equals("goal-search");
        });
        assertEquals(1, db.getRepeatedGoals().size());
        assertEquals("goal-search", db.getRepeatedGoals().get(0).getGoalId());
    }

    /** The experiments call fails while the server is away: the listener times out, the retry queue loads them later. */
    @Test
    public void failedExperimentsCallIsRetriedFromThePendingQueue() throws Exception {
        // The port is kept so a new server can come back at the address the jumpkit.server
        // property still holds.
        int port = server.port();
        server.close();
        JumpKit.start(APP_KEY);
        // With a 3000 ms limit, the 4 s advance below passes the time-out, so the listener answers
        // true.
        JumpConversionPrivate.getInstance().setExperimentListener(timedOut -> listenerAnswer[0] = timedOut, 3000);
        // The failed call is written to the disk queue under GetExperiments.CALLTAG.
        await("call queued", () -> pendingCalls().containsKey(GetExperiments.CALLTAG));
        advance(Duration.ofSeconds(4));
        await("experiment listener answered", () -> listenerAnswer[0] != null);
        assertTrue("answered by the time-out", listenerAnswer[0]);

        server = new JumpKitServer(port);
        // Fifteen seconds of clock let the retry run against the restarted server.
        advance(Duration.ofSeconds(15));
        await("experiments loaded by the retry", ConversionTest::experimentsLoaded);
        // The new server's first installation being this device shows the retried call reached it.
        assertEquals(Utilities.getDeviceID(app()), server.installations().get(0));
        // After the retry the key stays with an empty list; null means the queue has not been
        // written yet.
        await("retried call left the queue", () -> {
            List<PendingCall> queued = pendingCalls().get(GetExperiments.CALLTAG);
            return queued != null && queued.isEmpty();
        });
    }
}
