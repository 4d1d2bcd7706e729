/*
 * Robolectric tests that launch SplashscreenActivity and check which screen it starts next,
 * against a local server whose data each test can vary. start points UrlHandler's base-URL system
 * property at the server and resets the app's API interface. Tests that need other data close the
 * default server, write an edited copy of its JSON to a temp file, and call start again. signIn
 * logs in through Login and loads the user's services, so a test can begin as a signed-in user.
 * waitFor polls while moving the main looper on, and dialogText reads the latest dialog's message.
 */
package com.garrilin.streannott.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.login.LoginRequest;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.oauth.Login;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.UrlHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.servers.streann.StreannServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: the manifest's launcher, the splash screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class SplashscreenActivityTest {

    /**
     * Replaced each time start runs; tearDown closes whichever server is current at the end.
     */
    private StreannServerStandIn server;
    /**
     * The last splash built. launchAndWaitForNextScreen reads the Intents it starts; other tests
     * assign it for their own checks.
     */
    private Activity splash;

    @Before
    public void setUp() throws Exception {
        start(Paths.get(StreannServerStandIn.DEFAULT_DATA_FILE));
    }

    /**
     * Called by setUp with the default data, and again by tests that restart the server on an
     * edited copy. It sets the base-URL property before resetting the API interface.
     */
    private void start(Path data) throws Exception {
        server = new StreannServerStandIn(0, data);
        System.setProperty(UrlHandler.BASE_URL_PROPERTY, server.baseUrl());
        AppController.resetApiInterface();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Launches the manifest's launcher and waits (on the device's clock) until it opens another screen. */
    private Intent launchAndWaitForNextScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launch Intent, so the splash is started the way the
        // manifest's launcher entry would start it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        splash = Robolectric.buildActivity(SplashscreenActivity.class, launcher).setup().get();
        // A one-element array lets the lambda store the Intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first Intent found. Robolectric's
        // getNextStartedActivity removes each Intent it returns, so asking again would lose it.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Tries up to 300 times. Each miss moves the main looper on 50 ms of device time and sleeps 20
     * ms of real time, so replies from other threads can post. That is 15 s of device time and at
     * least 6 s of real time before "timed out" is thrown.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Signs in as the app would, so a later splash start finds a stored user.
     */
    private Token signIn(String username, String password) throws Exception {
        Token[] token = new Token[1];
        new Login(new Login.TokenListener() {
            @Override
            public void tokenResponse(Token result, String name) {
                // The listener stores the username and token in shared preferences, where the
                // splash looks for them later.
                SharedPreferencesHelper.putUsername(name);
                SharedPreferencesHelper.putToken(result);
                token[0] = result;
            }

            @Override
            public void tokenError(String error, String errorDescription) {
                // Any sign-in error fails with the error code as the message.
                throw new AssertionError(error);
            }
        }).execute(new LoginRequest(username, password, false));
        waitFor(() -> token[0] != null);
        // With the token stored, loads the user, their services and the reseller. The null
        // arguments are passed through as they stand, and the wait below lasts until AppController
        // marks the user logged in.
        RetrofitTasks.getUserAndUserServicesAndResellerOnLogin(null, null, null, false);
        waitFor(() -> AppController.isUserLoggedIn);
        return token[0];
    }

    /**
     * Reads the standard android.R.id.message text of the latest dialog, and fails with "no
     * dialog" when none has been shown.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A cold start with no user fetches the configuration and the reseller, then opens sign-in. */
    @Test
    public void coldStartWithNoUserOpensSignIn() throws Exception {
        Intent next = launchAndWaitForNextScreen();

        assertEquals(LoginConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl(), AppController.getServerBaseUrl());
        assertEquals(server.baseUrl(), AppController.getLoadbalancerUrl());
        assertEquals("reseller-1", AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getId());
    }

    /** With a signed-in user whose token expired, the token is refreshed, the user's data loaded, home opens. */
    @Test
    public void startWithASignedInUserRefreshesTheTokenAndOpensHome() throws Exception {
        Token token = signIn("viewer@example.com", "secret-pass");
        // Stores a copy of the token whose time argument is one second in the past. The later
        // assertNotEquals then proves the splash fetched a new access token.
        SharedPreferencesHelper.putToken(new Token(token.getRefreshToken(), token.getAccessToken(), token.getExpires_in(),
                System.currentTimeMillis() - 1000, token.getTokenType(), token.getScope()));
        // Deletes the local user first, so a user found afterwards must have been loaded during
        // the start.
        UserDatabaseProvider.provideUserDataSource().deleteAllUsers().blockingAwait();

        Intent next = launchAndWaitForNextScreen();

        assertEquals(MainLayoutActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> UserDatabaseProvider.provideUserDataSource().getUser() != null);
        assertNotEquals(token.getAccessToken(), SharedPreferencesHelper.getAccessToken());
        assertNotNull(AppDatabaseProvider.provideApplicationLayoutDataSource().getApplicationLayout());
    }

    /** A user whose plan has account profiles chooses a profile first. */
    @Test
    public void aUserWithAccountProfilesChoosesAProfile() throws Exception {
        signIn("family@example.com", "family-pass");

        Intent next = launchAndWaitForNextScreen();

        assertEquals(AccountProfileChooserActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Offline, a start with no user shows the network problem; a signed-in user enters directly. */
    @Test
    public void offlineTheNetworkProblemShowsOrASignedInUserEnters() throws Exception {
        // A null capabilities object for the active network makes Robolectric's connectivity
        // shadow report no network.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), null);
        // Removes the stored basic reseller, so the start has no saved reseller to go on.
        AppDatabaseProvider.provideBasicResellerDataSource().deleteBasicReseller().blockingAwait();
        Context app = RuntimeEnvironment.getApplication();
        splash = Robolectric.buildActivity(SplashscreenActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.network_problem_text), dialogText());
        // With the network dialog shown, the splash must not have started any screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Still offline, a signed-in user goes straight to home.
        signIn("viewer@example.com", "secret-pass");
        Intent next = launchAndWaitForNextScreen();
        assertEquals(MainLayoutActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A newer app version on the server shows the update dialog and the app goes no further. */
    @Test
    public void aNewerAppVersionShowsTheUpdateDialog() throws Exception {
        server.close();
        Path data = Files.createTempFile("streann-server", ".json");
        String json = new String(Files.readAllBytes(Paths.get(StreannServerStandIn.DEFAULT_DATA_FILE)), StandardCharsets.UTF_8);
        // replaceFirst matches the literal text including its spacing. If the data file were
        // formatted differently, the version would stay 1.0 and the dialog wait would time out.
        Files.write(data, json.replaceFirst("\"ottAppVersion\": 1.0", "\"ottAppVersion\": 2.0").getBytes(StandardCharsets.UTF_8));
        start(data);
        Context app = RuntimeEnvironment.getApplication();
        splash = Robolectric.buildActivity(SplashscreenActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.new_version_available_text), dialogText());
        // Moves the device clock on three more seconds to show the splash does not continue after
        // the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The events link's quick account is signed in and opens the event where the reseller has no auto sign-in. */
    @Test
    public void theQuickAccountSignsInWhereTheResellerHasNoAutoSignIn() throws Exception {
        server.close();
        Path data = Files.createTempFile("streann-server", ".json");
        String json = new String(Files.readAllBytes(Paths.get(StreannServerStandIn.DEFAULT_DATA_FILE)), StandardCharsets.UTF_8);
        // The pattern removes the auto sign-in username and password along with the comma before
        // them, so the JSON stays valid and the reseller has no auto sign-in.
        Files.write(data, json.replaceFirst(",\\s*\"autoSignInUsername\": \"guest@example.com\",\\s*\"autoSignInPassword\": \"guest-pass\"", "")
                .getBytes(StandardCharsets.UTF_8));
        start(data);
        // Starts the splash from a VIEW deep link to an event instead of from the launcher.
        SplashscreenActivity link = Robolectric.buildActivity(SplashscreenActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("streannott://events/ref-vera-1"))).setup().get();
        // Waits for the account form to appear; createAccount is then called directly with a null
        // View after the fields are filled.
        waitFor(() -> link.findViewById(R.id.splash_form_wrapper).getVisibility() == View.VISIBLE);
        ((EditText) link.findViewById(R.id.splash_firstname)).setText("Nina");
        ((EditText) link.findViewById(R.id.splash_email)).setText("nina@example.com");
        ((EditText) link.findViewById(R.id.splash_password)).setText("nina-pass");
        link.createAccount(null);
        Intent[] next = new Intent[1];
        // A new local array catches the event screen Intent, as in launchAndWaitForNextScreen, but
        // read from this link's activity.
        waitFor(() -> (next[0] = shadowOf(link).getNextStartedActivity()) != null);
        assertEquals(EventDetailsActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
