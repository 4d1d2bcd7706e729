/*
 * Drives the app's account screens under Robolectric with TestAppController against a local
 * Streann server started by ScreensTestSupport. setUp fetches the reseller's basic settings from
 * that server and stores them in SharedPreferencesHelper before any screen is built. Tests fill
 * forms by view id and click, then wait on the clock for a snackbar, a dialog message, a started
 * activity or a stored user. Results are then checked on the server's side, mostly by signing in
 * again through canSignIn, which shows which password the account really holds. signInWith plays
 * the result an external sign-in screen would send back.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.fragment.LoginWithCodeFragment;
import com.garrilin.streannott.fragment.RegisterNewViewModel;
import com.garrilin.streannott.model.login.LoginRequest;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.fcm.GarrilinFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.oauth.Login;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.servers.streann.StreannServerStandIn;

/** Registration, passwords, profiles, TV and Roku sign-in, set-top boxes, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class AccountScreensTest {

    /**
     * Started per test by ScreensTestSupport.startServer and closed in tearDown.
     */
    private StreannServerStandIn server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
        // Fetched synchronously with execute() through the app's own API interface, so the
        // settings are already in preferences when screens are built.
        SharedPreferencesHelper.putResellerBasic(AppController.getInstance().getApiInterface()
                .getResellerBasic("YOUR_API_KEY", "reseller-1", "EN").execute().body());
    }

    @After
    public void tearDown() {
        server.close();
    }

    // a snackbar with the text is showing (one being replaced may still be on its way out)
    private static void waitForSnackbar(Activity activity, String text) throws Exception {
        // Only a view with the snackbar_text id counts, so a label or field carrying the same
        // words cannot end the wait.
        ScreensTestSupport.waitOnClock(() -> {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return found.stream().anyMatch(v -> v.getId() == R.id.snackbar_text);
        });
    }

    /**
     * The latest dialog's message text, or null when there is no dialog or it has no message view,
     * so callers can compare with equals.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static boolean canSignIn(String username, String password) throws Exception {
        // Stays null until one of the two callbacks runs; the array lets the anonymous listener
        // write it, and the wait ends once it is set.
        Boolean[] signedIn = new Boolean[1];
        new Login(new Login.TokenListener() {
            @Override
            public void tokenResponse(Token token, String name) {
                signedIn[0] = true;
            }

            @Override
            public void tokenError(String error, String description) {
                signedIn[0] = false;
            }
        }).execute(new LoginRequest(username, password, false));
        ScreensTestSupport.waitOnClock(() -> signedIn[0] != null);
        // True when the server handed back a token, false when it answered with an error.
        return signedIn[0];
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The register form makes a user who can sign in; a taken e-mail is refused. */
    @Test
    public void registeringMakesAUserWhoCanSignIn() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The form's button may appear only after the screen loads, so the fields are typed only
        // once it is there.
        ScreensTestSupport.waitOnClock(() -> activity.findViewById(R.id.registerEuropaBtn) != null);
        type(activity.getWindow().getDecorView(), R.id.registerEuropaFirstName, "Nina");
        type(activity.getWindow().getDecorView(), R.id.registerEuropaSurname, "New");
        type(activity.getWindow().getDecorView(), R.id.registerEuropaPassword, "Nina-pass1");
        type(activity.getWindow().getDecorView(), R.id.registerEuropaConfirmPassword, "Nina-pass1");
        ((android.widget.RadioGroup) activity.findViewById(R.id.registerNewGenderGroup)).getChildAt(1).performClick();

        type(activity.getWindow().getDecorView(), R.id.registerEuropaEmail, "viewer@example.com");
        activity.findViewById(R.id.registerEuropaBtn).performClick();
        waitForSnackbar(activity, activity.getString(R.string.username_mail_exist_title));
        assertFalse(canSignIn("viewer@example.com", "Nina-pass1"));

        type(activity.getWindow().getDecorView(), R.id.registerEuropaEmail, "nina@example.com");
        activity.findViewById(R.id.registerEuropaBtn).performClick();
        // A successful registration opens LoginConnectActivity with fromRegister set to true.
        Intent next = ScreensTestSupport.nextStartedOnClock();
        assertEquals(LoginConnectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromRegister", false));
        assertTrue(canSignIn("nina@example.com", "Nina-pass1"));
    }

    /** The register form's password rule: 8 characters or more, with upper and lower case and a digit or sign. */
    @Test
    public void theRegisterFormsPasswordRule() {
        // "Nin-pa1" fails at 7 characters, "nina-pass1" lacks upper case, "NINA-PASS1" lacks lower
        // case, "NinaPassword" has no digit or sign; "Nina-pass" passes with the dash as its sign.
        RegisterNewViewModel form = new RegisterNewViewModel();
        assertTrue(form.isValidPassword("Nina-pass"));
        assertTrue(form.isValidPassword("ninaPass1"));
        assertFalse(form.isValidPassword("Nin-pa1"));
        assertFalse(form.isValidPassword("nina-pass1"));
        assertFalse(form.isValidPassword("NINA-PASS1"));
        assertFalse(form.isValidPassword("NinaPassword"));
    }

    /** The splash's quick account (event share) makes the user and keeps it. */
    @Test
    public void theSplashQuickAccountMakesTheUser() throws Exception {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        type(splash.getWindow().getDecorView(), R.id.splash_firstname, "Eve");
        type(splash.getWindow().getDecorView(), R.id.splash_email, "eve@example.com");
        type(splash.getWindow().getDecorView(), R.id.splash_password, "eve-pass");
        // createAccount is called directly with no view, as a click handler would be.
        splash.createAccount(null);
        ScreensTestSupport.waitOnClock(() -> SharedPreferencesHelper.getUser() != null
                && "eve@example.com".equals(SharedPreferencesHelper.getUser().getUsername()));
        assertTrue(canSignIn("eve@example.com", "eve-pass"));
    }

    /** "Forgot password" sends the reset for a known e-mail and says so; an unknown one fails. */
    @Test
    public void forgotPasswordAsksTheServerForTheReset() throws Exception {
        LoginConnectActivity activity = Robolectric.buildActivity(LoginConnectActivity.class).setup().get();
        // The unknown address goes first and must fail; the known one must report the reset as
        // sent.
        for (String email : new String[]{"nobody@example.com", "family@example.com"}) {
            activity.findViewById(R.id.forgot_password).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's field has no id to look up, so it is found by searching the view tree.
            findEditText(dialog).setText(email);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForSnackbar(activity, activity.getString(email.startsWith("nobody")
                    ? R.string.server_error_try_again : R.string.screens_password_reset_sent));
        }
    }

    /**
     * Breadth-first from the decor view: returns the first EditText in level order, or null when
     * the tree has none.
     */
    private static EditText findEditText(Dialog dialog) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof EditText) {
                return (EditText) view;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }

    /** The profile screen saves the edited profile (keeping the password and the country), and changes
     *  the password (not with a wrong old one). */
    @Test
    public void theProfileScreenSavesTheProfileAndChangesThePassword() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        // An address that is not an e-mail is refused before anything is saved.
        type(activity.getWindow().getDecorView(), R.id.register_email, "not-an-email");
        activity.findViewById(R.id.register_button).performClick();
        waitForSnackbar(activity, activity.getString(R.string.invalid_value_for_email));

        type(activity.getWindow().getDecorView(), R.id.register_email, "viewer@example.com");
        type(activity.getWindow().getDecorView(), R.id.register_firstname, "Veronica");
        // a birth date in the future is refused, and not saved
        activity.findViewById(R.id.date_pick_btn).performClick();
        AlertDialog datePicker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) datePicker.findViewById(R.id.register_birth_date_picker)).updateDate(2099, 0, 1);
        datePicker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.register_button).performClick();
        ScreensTestSupport.waitOnClock(() -> activity.getString(R.string.successfully_edited_text).equals(dialogMessage()));
        assertEquals("Veronica", SharedPreferencesHelper.getUser().getFirstname());
        assertEquals(0, SharedPreferencesHelper.getUser().getDateOfBirth());
        // the save keeps the user's password and country
        assertEquals("secret-pass", SharedPreferencesHelper.getPassword());
        assertEquals("United States", SharedPreferencesHelper.getUser().getCountry());

        // The wrong old password comes first and must be refused; the right one then changes the
        // password.
        for (String old : new String[]{"wrong-pass", "secret-pass"}) {
            activity.findViewById(R.id.register_password).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.change_password_old)).setText(old);
            ((EditText) dialog.findViewById(R.id.change_password_new)).setText("newer-pass");
            ((EditText) dialog.findViewById(R.id.change_password_new_again)).setText("newer-pass");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForSnackbar(activity, activity.getString(old.equals("wrong-pass")
                    ? R.string.invalid_old_password_text : R.string.password_successfully_changed_text));
        }
        // Both checks go to the server: the new password works and the old one no longer does.
        assertTrue(canSignIn("viewer@example.com", "newer-pass"));
        assertFalse(canSignIn("viewer@example.com", "secret-pass"));
    }

    /**
     * Counts the stored user's profiles, giving 0 when there is no user or no profile list.
     */
    private static int profileCount() {
        UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        return user == null || user.getAccountProfiles() == null ? 0 : user.getAccountProfiles().size();
    }

    /** "Add profile" makes a profile with its uploaded image (a too short PIN is refused first); then deleted. */
    @Test
    public void accountProfilesAreAddedAndDeleted() throws Exception {
        // This account begins with two profiles, so the new one becomes the third, at index 2.
        ScreensTestSupport.signIn("family@example.com", "family-pass");
        Robolectric.buildActivity(AccountProfileChooserActivity.class).setup().get()
                .findViewById(R.id.account_profile_chooser_add).performClick();
        // The chooser's add button starts AccountProfileActivity; its intent is taken and the
        // activity built from it.
        AccountProfileActivity add = Robolectric.buildActivity(AccountProfileActivity.class, ScreensTestSupport.nextStartedOnClock()).setup().get();
        type(add.getWindow().getDecorView(), R.id.account_profile_name, "Guest");
        add.findViewById(R.id.account_profile_pin_access).performClick();
        // With PIN access on, a two-digit PIN is refused and shown as the field's error.
        type(add.getWindow().getDecorView(), R.id.account_profile_pin, "12");
        add.findViewById(R.id.account_profile_save).performClick();
        assertEquals(add.getString(R.string.invalid_pin), ((EditText) add.findViewById(R.id.account_profile_pin)).getError().toString());

        add.findViewById(R.id.account_profile_image).performClick();
        // A file holding the first four bytes of the PNG signature is handed back as the picker's
        // result through its Uri.
        java.io.File picked = new java.io.File(app.getCacheDir(), "guest.png");
        java.nio.file.Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(add).receiveResult(ScreensTestSupport.nextStartedOnClock(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        type(add.getWindow().getDecorView(), R.id.account_profile_pin, "1234");
        // Saving only once the upload has set mProfile's image keeps the server's image URL in the
        // saved profile.
        ScreensTestSupport.waitOnClock(() -> ((AccountProfile) ReflectionHelpers.getField(add, "mProfile")).getImage() != null);
        add.findViewById(R.id.account_profile_save).performClick();
        ScreensTestSupport.waitOnClock(() -> profileCount() == 3);
        AccountProfile guest = UserDatabaseProvider.provideUserDataSource().getUser().getAccountProfiles().get(2);
        assertEquals("Guest", guest.getName());
        assertEquals("1234", guest.getPin());
        // The image now points under the server's account-profile-images path.
        assertTrue(guest.getImage().startsWith(server.baseUrl() + "account-profile-images/"));

        // Opening the screen with EXTRA_PROFILE edits that profile; delete and its confirmation
        // bring the count back to two.
        AccountProfileActivity edit = Robolectric.buildActivity(AccountProfileActivity.class,
                new Intent(app, AccountProfileActivity.class).putExtra(AccountProfileActivity.EXTRA_PROFILE, guest)).setup().get();
        edit.findViewById(R.id.account_profile_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreensTestSupport.waitOnClock(() -> profileCount() == 2);
    }

    /** The phone's code signs a TV in as the phone's user (a wrong code is refused). */
    @Test
    public void theCodeAPhoneShowsSignsATvIn() throws Exception {
        ScreensTestSupport.signIn("family@example.com", "family-pass");
        LoginCodeActivity phone = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        TextView codeView = phone.findViewById(R.id.login_code_tv);
        // The phone's screen shows a 6-character code once the server has issued it.
        ScreensTestSupport.waitOnClock(() -> codeView.getText().length() == 6);

        // Logging out leaves no token, so a token appearing later can only come from the TV's
        // sign-in.
        SharedPreferencesHelper.logOut();
        Activity tv = Robolectric.buildActivity(Activity.class).setup().get();
        LoginWithCodeFragment dialog = new LoginWithCodeFragment();
        dialog.show(tv.getFragmentManager(), "code");
        // Runs the pending show so the dialog's view exists before it is typed into.
        tv.getFragmentManager().executePendingTransactions();
        // The wrong code goes first; each round waits until the button is enabled again after a
        // failure or a token has been stored.
        for (String code : new String[]{"000000", codeView.getText().toString()}) {
            type(dialog.getView(), R.id.login_code, code);
            dialog.getView().findViewById(R.id.login_btn).performClick();
            ScreensTestSupport.waitOnClock(() -> dialog.getView().findViewById(R.id.login_btn).isEnabled()
                    || SharedPreferencesHelper.getToken() != null);
        }
        // The latest toast is still the wrong code's, so the accepted code showed none.
        assertEquals(app.getString(R.string.invalid_code), ShadowToast.getTextOfLatestToast());
        // The TV is now signed in as the phone's user, with that user stored.
        ScreensTestSupport.waitOnClock(() -> "family@example.com".equals(SharedPreferencesHelper.getUsername())
                && SharedPreferencesHelper.getUser() != null);
    }

    /** On the phone, the code a TV shows signs that TV in; a wrong code is refused. */
    @Test
    public void typingTheTvsCodeOnThePhoneSignsTheTvIn() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        LoginWithCodeActivity phone = Robolectric.buildActivity(LoginWithCodeActivity.class).setup().get();
        // One field per digit; each gets one character of the code.
        int[] digits = {R.id.tv_code_digit_1, R.id.tv_code_digit_2, R.id.tv_code_digit_3, R.id.tv_code_digit_4,
                R.id.tv_code_digit_5, R.id.tv_code_digit_6};
        for (String code : new String[]{"000000", "271828"}) {
            for (int i = 0; i < 6; i++) {
                type(phone.getWindow().getDecorView(), digits[i], code.substring(i, i + 1));
            }
            phone.findViewById(R.id.tv_code_submit_btn).performClick();
            // The first code is refused; the second is accepted by the server and reported as sent
            // to the TV.
            waitForSnackbar(phone, phone.getString(code.equals("000000") ? R.string.wrong_access_code : R.string.enjoy_on_tv));
        }
    }

    /** A Roku's sign-in request (push code 24) shows the device and is confirmed once; the notification opens
     *  the latest request. */
    @Test
    public void aRokuSignInRequestIsConfirmed() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        GarrilinFirebaseMessagingService pushes = Robolectric.buildService(GarrilinFirebaseMessagingService.class).create().get();
        // roku-1 arrives last, so the notification must carry the latest request's id.
        for (String rokuId : new String[]{"roku-2", "roku-1"}) {
            pushes.onMessageReceived(new RemoteMessage.Builder("server").addData("code", "24")
                    .addData("externalId", rokuId).addData("title", "Sign in?").build());
            shadowOf(Looper.getMainLooper()).idle();
        }
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        // The intent saved in notification 0's content PendingIntent, i.e. what a tap would open.
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("roku-1", tapped.getStringExtra("rokuId"));
        RokuLoginActivity roku = Robolectric.buildActivity(RokuLoginActivity.class, tapped).setup().get();
        TextView title = roku.findViewById(R.id.roku_login_title);
        // The title names the device the server knows for roku-1.
        ScreensTestSupport.waitOnClock(() -> String.format(roku.getString(R.string.login_from_another_device), "Bedroom Roku")
                .contentEquals(title.getText()));

        // The first confirmation succeeds; pressing yes again gets an error, so a request is
        // confirmed once.
        roku.findViewById(R.id.roku_login_yes_btn).performClick();
        waitForSnackbar(roku, String.format(roku.getString(R.string.enjoy_on_roku), "Bedroom Roku"));
        roku.findViewById(R.id.roku_login_yes_btn).performClick();
        waitForSnackbar(roku, roku.getString(R.string.error));
    }

    /** A box the server knows as a set-top box gets the TV sign-in dialog, whose "login with username" works. */
    @Test
    @Config(qualifiers = "sw720dp")
    public void aSetTopBoxRegistersItsModelAndGetsTheTvSignIn() throws Exception {
        // With this manufacturer set the app does not yet count the device as a set-top box.
        ShadowBuild.setManufacturer("Zapbox");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertFalse(Helper.checkIfSTB(app));
        // a remote's key on the splash: the model is sent as a set-top box's
        Robolectric.buildActivity(SplashscreenActivity.class, launcher).setup().get().findViewById(R.id.login_enter_btn)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // The key press sends the model; the wait ends when the stored set-top box list has three
        // entries, and the device then counts as one.
        ScreensTestSupport.waitOnClock(() -> AppDatabaseProvider.provideSettoboxDevicesDataSource().getDevices().size() == 3);
        assertTrue(Helper.checkIfSTB(app));

        SplashscreenActivity box = Robolectric.buildActivity(SplashscreenActivity.class, launcher).setup().get();
        // A second launch on the box shows the TV sign-in dialog under the tag loginDialog.
        ScreensTestSupport.waitOnClock(() -> box.getFragmentManager().findFragmentByTag("loginDialog") != null);
        // Empties the started-activity queue so the check below sees only what the username button
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the first start opened
        }
        View withUsername = box.getFragmentManager().findFragmentByTag("loginDialog").getView().findViewById(R.id.login_with_username);
        // Clicking before the listener is attached would start nothing.
        ScreensTestSupport.waitOnClock(withUsername::hasOnClickListeners);
        withUsername.performClick();
        assertEquals(LoginConnectActivity.class.getName(), ScreensTestSupport.nextStartedOnClock().getComponent().getClassName());
    }

    /**
     * Clicks the provider's button, takes the screen it started and returns a result: OK with the
     * request intent itself as data, or cancelled with no data.
     */
    private static void signInWith(LoginConnectActivity activity, int button, boolean handBack) throws Exception {
        activity.findViewById(button).performClick();
        Intent request = ScreensTestSupport.nextStartedOnClock();
        shadowOf(activity).receiveResult(request, handBack ? Activity.RESULT_OK : Activity.RESULT_CANCELED, handBack ? request : null);
    }

    /** Google sign-in: a cancel stays on the screen; a new Google account signs in as a new social user. */
    @Test
    public void googleSignInSignsInThroughTheServer() throws Exception {
        LoginConnectActivity activity = Robolectric.buildActivity(LoginConnectActivity.class).setup().get();
        GoogleSignIn.setDeviceAccount("g-1001", "gina@example.com", "Gina", "Green", "google-token-gina");
        signInWith(activity, R.id.sign_in_google_btn, false);
        // A second after the cancel still no token is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, SharedPreferencesHelper.getToken());

        signInWith(activity, R.id.sign_in_google_btn, true);
        // Consumes the screen started after a successful sign-in before the stored user is
        // checked.
        ScreensTestSupport.nextStartedOnClock();
        assertEquals("gina@example.com", SharedPreferencesHelper.getUser().getUsername());
        assertEquals("social", SharedPreferencesHelper.getUser().getUserType());
    }

    /** Facebook sign-in: a token Facebook does not know is refused; a known one signs its user in. */
    @Test
    public void facebookSignInSignsInThroughTheServer() throws Exception {
        LoginConnectActivity activity = Robolectric.buildActivity(LoginConnectActivity.class).setup().get();
        // An expired Facebook token is refused by the server with the try-again snackbar.
        LoginManager.setDeviceUser("fb-2001", "fb-token-expired");
        signInWith(activity, R.id.sign_in_fb_btn, true);
        waitForSnackbar(activity, activity.getString(R.string.server_error_try_again));

        LoginManager.setDeviceUser("fb-2001", "fb-token-frank");
        // A known token signs in the user the server maps it to.
        signInWith(activity, R.id.sign_in_fb_btn, true);
        ScreensTestSupport.nextStartedOnClock();
        assertEquals("frank@example.com", SharedPreferencesHelper.getUser().getUsername());
    }
}
