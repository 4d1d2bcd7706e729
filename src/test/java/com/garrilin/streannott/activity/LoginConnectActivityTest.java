/*
 * Drives the sign-in screen under Robolectric against a local server that is started before each
 * test and closed after it. Each test builds LoginConnectActivity, fills in the email and password
 * fields and clicks sign in. It then checks which screen was started next, through
 * ScreensTestSupport.nextStarted, and what SharedPreferencesHelper and AppController now hold. The
 * skip test stores a reseller record first, because the screen reads that record when it is
 * created. The wrong-password test waits for the alert's snackbar before it checks that nothing
 * was started or stored.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.servers.streann.StreannServerStandIn;

/** Sign in on the sign-in screen and land on the first screen (home, or the profile chooser). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class LoginConnectActivityTest {

    /**
     * Shared by setUp and tearDown; each test gets a new server.
     */
    private StreannServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // The sign-in requests made by the screens in each test go to this server.
        server = ScreensTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Runs after failed tests too, so no server outlives its test.
        server.close();
    }

    /**
     * Builds the screen, fills both fields and clicks sign in; callers check the result, which may
     * arrive after the click returns.
     */
    private LoginConnectActivity signIn(String email, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById.
        ActivityController<LoginConnectActivity> controller = Robolectric.buildActivity(LoginConnectActivity.class).setup();
        LoginConnectActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.email_et)).setText(email);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        activity.findViewById(R.id.sign_in_btn).performClick();
        return activity;
    }

    @Test
    public void signingInStoresTheSessionAndOpensHome() throws Exception {
        // On the server's data this account has no profiles, so sign-in leads straight to home.
        signIn("viewer@example.com", "secret-pass");

        assertEquals(MainLayoutActivity.class.getName(), ScreensTestSupport.nextStarted().getComponent().getClassName());
        // Token, stored user and the static logged-in flag together make up the stored session.
        assertNotNull(SharedPreferencesHelper.getToken());
        assertEquals("viewer@example.com", SharedPreferencesHelper.getUser().getUsername());
        assertTrue(AppController.isUserLoggedIn);
    }

    @Test
    public void aUserWhosePlanHasProfilesChoosesAProfileFirst() throws Exception {
        // This account's plan has profiles, so the profile chooser opens instead of home.
        signIn("family@example.com", "family-pass");

        assertEquals(AccountProfileChooserActivity.class.getName(), ScreensTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void skipShowsWhenTheResellerAllowsItAndSignsInAsItsGuest() throws Exception {
        // Fetched synchronously with execute() through the app's own API interface, so the record
        // has the server's shape.
        BasicResellerDTO reseller = AppController.getInstance().getApiInterface()
                .getResellerBasic("YOUR_API_KEY", "reseller-1", "EN").execute().body();
        // The screen reads this flag only when it is created, so a new activity is built after
        // each change.
        reseller.setSkipLogin(false);
        SharedPreferencesHelper.putResellerBasic(reseller);
        LoginConnectActivity activity = Robolectric.buildActivity(LoginConnectActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.skip_login_btn).getVisibility());

        reseller.setSkipLogin(true);
        SharedPreferencesHelper.putResellerBasic(reseller);
        activity = Robolectric.buildActivity(LoginConnectActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skip_login_btn).getVisibility());
        // With skip allowed, the click signs in as the reseller's guest account and not as a typed
        // user.
        activity.findViewById(R.id.skip_login_btn).performClick();

        assertEquals(MainLayoutActivity.class.getName(), ScreensTestSupport.nextStarted().getComponent().getClassName());
        assertEquals("guest@example.com", SharedPreferencesHelper.getUser().getUsername());
        // Marks the session as a skip sign-in.
        assertTrue(SharedPreferencesHelper.getLoggedWithSkip());
    }

    @Test
    public void aWrongPasswordKeepsTheScreenAndTheButtonUsable() throws Exception {
        // The server refuses this password.
        LoginConnectActivity activity = signIn("viewer@example.com", "wrong-pass");

        // the "invalid values" alert (on the app's screens Helper.showAlert is a snackbar) replaces the progress dialog
        String invalid = activity.getString(R.string.invalid_parameters);
        // Polls until the snackbar in the window's decor view shows the invalid-parameters text.
        ScreensTestSupport.waitFor(() -> {
            TextView bar = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
            return bar != null && invalid.contentEquals(bar.getText());
        });
        // The latest dialog is the sign-in progress dialog, which must be hidden again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // peek leaves the queue as it is; null means no screen was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertNull(SharedPreferencesHelper.getToken());
        // The button must be usable again for another attempt.
        assertTrue(activity.findViewById(R.id.sign_in_btn).isEnabled());
    }
}
