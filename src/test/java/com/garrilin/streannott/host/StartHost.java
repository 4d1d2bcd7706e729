package com.garrilin.streannott.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilin.streannott.application.TestAppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's host on this machine (README, "Start"). Robolectric creates the manifest's application and the
 * host launches the manifest's launcher, then follows each screen the app opens and prints it (its activity class
 * and the texts on screen) until the app rests. With {@code -Dhost.user=name:password} it then does what a person
 * does on the sign-in screen (types the two fields and presses "Sign in"), follows the app home, and starts the
 * app again from its launcher, now with a signed-in user. What opens next is always the app's own doing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class StartHost {

    /**
     * Quiet period in milliseconds. follow() returns once this long passes with no new screen, and
     * each new screen restarts it. The default is 6000, set with -Dhost.rest.ms.
     */
    private static final long REST_MS = Long.getLong("host.rest.ms", 6000);

    private Activity screen;
    private Dialog shownDialog;

    @Test
    public void start() throws Exception {
        launch();
        String user = System.getProperty("host.user", "");
        // The split is at the first colon, so the password may hold colons: "a:b:c" gives name "a"
        // and password "b:c". With no colon, or no sign-in form, the host stops after the first
        // launch.
        if (user.contains(":") && signIn(user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1))) {
            follow();
            System.out.println("[host] the app is started again from its launcher");
            launch();
        }
    }

    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        follow();
    }

    /** Follows the screens the app opens until nothing new happens for a while. */
    private void follow() throws Exception {
        // The deadline is on the host's wall clock, so the quiet period is real time however far
        // the looper is advanced.
        long restAt = System.currentTimeMillis() + REST_MS;
        while (System.currentTimeMillis() < restAt) {
            // the device's clock goes on with the host's
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only intents that name a component are opened; an implicit intent is passed over.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                restAt = System.currentTimeMillis() + REST_MS;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog stays the latest until another is made, so comparing it with the last one
            // printed prints each dialog once.
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("[host]   dialog: " + texts(dialog.getWindow().getDecorView()));
            }
            // A real pause gives the app's background threads time to post work before the next
            // idle.
            Thread.sleep(50);
        }
        System.out.println("[host] the app rests on " + screen.getClass().getName() + ": " + texts(screen.getWindow().getDecorView()));
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume; the idle below runs what
        // those posted before the texts are read.
        screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[host] screen " + type.getName() + ": " + texts(screen.getWindow().getDecorView()));
    }

    /** What a person does on the sign-in screen; false when the app is not showing it. */
    private boolean signIn(String name, String password) {
        View email = find("email_et");
        View pass = find("password_et");
        View button = find("sign_in_btn");
        if (!(email instanceof EditText) || !(pass instanceof EditText) || button == null) {
            System.out.println("[host] no sign-in form on " + screen.getClass().getName());
            return false;
        }
        System.out.println("[host] types " + name + " and a password, and presses \"" + ((TextView) button).getText() + "\"");
        ((EditText) email).setText(name);
        ((EditText) pass).setText(password);
        button.performClick();
        return true;
    }

    private View find(String idName) {
        // getIdentifier gives 0 when the app has no id of that name, and that becomes null instead
        // of a lookup of id 0.
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        return id == 0 ? null : screen.findViewById(id);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Texts come depth-first, a parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
