/*
 * Resets the SDK's process-wide state before each Robolectric test and points the SDK at a local
 * JumpKitServer through the "jumpkit.server" system property, which stopServer clears again. Tests
 * call startServer first, then JumpKit.start, and call stopServer in teardown. The await helpers
 * poll a condition while draining the main looper. advance and awaitTicking also move
 * Robolectric's system clock, so SDK timers and delayed handler messages come due. pendingCalls
 * reads the SDK's retry queue straight from the app's files directory.
 */
package jump;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jump.bdd.EventsService;
import jump.bdd.JumpKitDatabaseManager;
import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.network.models.PendingCall;
import jump.conversion.network.websocket.WebSocketManager;
import jump.insights.core.JumpInsightsPrivate;
import stubs.servers.jumpkit.JumpKitServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the SDK's singletons cleared (Robolectric keeps statics between tests), the stand-in started. */
public final class JumpTestSupport {

    /**
     * Key that every test passes to JumpKit.start.
     */
    public static final String APP_KEY = "jumpkit-key-placeholder";

    private JumpTestSupport() {
    }

    /** Clears the SDK's singletons and starts the stand-in, which the SDK is pointed at. */
    public static JumpKitServer startServer() throws Exception {
        // Nulling these statics drops objects built during an earlier test, since Robolectric
        // keeps class statics across tests but gives each test a new Application.
        clearStatic(JumpConversionPrivate.class, "instance");
        clearStatic(JumpInsightsPrivate.class, "instance");
        clearStatic(DatabaseManager.class, "instance");
        clearStatic(JumpKitDatabaseManager.class, "instance");
        // The events database is closed before its holder is nulled, so the previous test's open
        // SQLiteDatabase is not left behind unreferenced.
        Field database = EventsService.class.getDeclaredField("database");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((SQLiteDatabase) database.get(null)).close();
        }
        clearStatic(EventsService.class, "instance");
        clearStatic(WebSocketManager.class, "instance");
        // The ExoPlayer extension's insights holder keeps content info, recommendation event type
        // and tracker in statics, so one test's setContentInfo would otherwise carry into the
        // next.
        clearStatic(jump.exoplayerextension.JumpKit.insights.class, "contextContent");
        clearStatic(jump.exoplayerextension.JumpKit.insights.class, "recommendationEventType");
        clearStatic(jump.exoplayerextension.JumpKit.insights.class, "exoPlayerTracker");
        // Fixes ANDROID_ID to a known value; LiveConsoleSocketTest passes this same literal to
        // assignedVariant as the installation id.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        // Port 0 lets the server bind any free port; baseUrl() then carries the real one.
        JumpKitServer server = new JumpKitServer(0);
        // Set only after the server exists, so the property holds its actual URL.
        System.setProperty("jumpkit.server", server.baseUrl());
        return server;
    }

    /**
     * The property is cleared first; the null check lets tearDown run even when startServer threw
     * before the field was assigned.
     */
    public static void stopServer(JumpKitServer server) {
        System.clearProperty("jumpkit.server");
        if (server != null) {
            server.close();
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits (idling the main looper) until the condition holds; fails after 10 s. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep each give the roughly 10 s limit. Each round idles the
        // main looper before checking, so posted main-thread work runs first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check after the loop, so a condition that turned true during the final sleep
        // still passes; otherwise the message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits until the condition holds, moving the clock of the SDK's timers on by a step each time. */
    public static void awaitTicking(String what, Duration step, BooleanSupplier condition) throws InterruptedException {
        // The clock moves before every check, so with a 1 s step up to about 500 s of SDK time can
        // pass before the time-out.
        await(what, () -> {
            advance(step);
            return condition.getAsBoolean();
        });
    }

    /** Moves the clock of the SDK's timers on. */
    public static void advance(Duration duration) {
        // Idling after the advance runs the main-looper messages that the new clock time has made
        // due.
        ShadowSystemClock.advanceBy(duration);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK's retry queue as it keeps it on disk (file "pc"). */
    @SuppressWarnings("unchecked")
    public static Map<String, List<PendingCall>> pendingCalls() {
        // Read fresh on each call, so it shows what the SDK last wrote to disk.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(app().getFilesDir(), "pc")))) {
            return (Map<String, List<PendingCall>>) in.readObject();
        } catch (Exception e) {
            // A missing, unreadable or differently typed file all give an empty map, so callers
            // waiting for a key simply keep polling.
            return new HashMap<>();
        }
    }

    /**
     * Only for static fields, since the target object is null; an unknown name throws
     * NoSuchFieldException and fails startServer.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
