/*
 * Robolectric tests that drive the selfie-ads screens against a local Streann server, with a
 * viewer signed in before each test. One test follows a library row through play and share to an
 * earned balance, then to a PayPal cash-out that first needs an account. Another digs the media
 * controller out of the player's VideoView to tap its back button. A third accepts the terms,
 * picks a brand, records a clip and uploads it. Activities are built directly with
 * Robolectric.buildActivity, and the Intents they start are taken from
 * ScreensTestSupport.nextStarted and checked by class name and extras.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.model.post.SelfieAdsShare;
import com.garrilin.streannott.selfie_ads.SelfieAdCreateActivity;
import com.garrilin.streannott.selfie_ads.SelfieAdsAllActivity;
import com.garrilin.streannott.selfie_ads.SelfieAdsCashOutActivity;
import com.garrilin.streannott.selfie_ads.SelfieAdsPlayerActivity;
import com.garrilin.streannott.selfie_ads.SelfieAdsSettingsActivity;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;

import com.zalvomex.insidechat.ChatFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import stubs.servers.streann.StreannServerStandIn;

/** The selfie-ads library (play, share), settings and cash-out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class SelfieAdsTest {

    /**
     * Holds the server for one test; setUp opens it and tearDown closes it, so no server outlives
     * its test.
     */
    private StreannServerStandIn server;

    /**
     * Runs before each test: starts the server first, then signs the viewer in, so every screen
     * below opens as that user.
     */
    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
    }

    /**
     * Closes the server after each test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Waits until the library's grid adapter holds exactly one ad, then inflates that row with no
     * recycled view. Clicks on the returned view reach whatever listeners getView attached. If the
     * server listed two ads, the wait would never see a count of one.
     */
    private static View row(SelfieAdsAllActivity library) throws Exception {
        GridView grid = library.findViewById(R.id.selfie_ads_gridview);
        ScreensTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        return grid.getAdapter().getView(0, null, grid);
    }

    @Test
    public void aSharedAdEarnsWhatIsCashedOutToThePayPalAccount() throws Exception {
        SelfieAdsAllActivity library = Robolectric.buildActivity(SelfieAdsAllActivity.class).setup().get();
        View ad = row(library);
        assertEquals("Vera, Austin, US", ((TextView) ad.findViewById(R.id.item_selfie_ad_name)).getText().toString());
        // Play hands the ad's video URL to the player under the "intentSelfieAdURL" extra; the
        // player is only checked as an Intent, not run.
        ad.findViewById(R.id.item_selfie_ad_play).performClick();
        Intent play = ScreensTestSupport.nextStarted();
        assertEquals(SelfieAdsPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://selfies.example/selfie-1.mp4", play.getStringExtra("intentSelfieAdURL"));

        // Share opens the system chooser and records the share locally, so the stored share can be
        // read back right after.
        ad.findViewById(R.id.item_selfie_ad_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, ScreensTestSupport.nextStarted().getAction());
        SelfieAdsShare share = UserDatabaseProvider.provideSelfieAdsShareDataSource().getSelfieAdsShared();
        assertEquals("selfie-1", share.getSelfieAdId());
        // the brand pays $1.00 a first share
        ScreensTestSupport.waitFor(() -> ScreensTestSupport.storedUser(user -> user.getBalance() == 100));

        // The balance button opens the cash-out dialog; confirming it is what decides between
        // settings and a request.
        library.findViewById(R.id.selfie_ads_balance_button).performClick();
        AlertDialog cashOut = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        cashOut.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // no PayPal account yet: the settings open
        Intent settings = ScreensTestSupport.nextStarted();
        assertEquals(SelfieAdsSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Builds the settings screen from the started Intent, so any extras it carries reach the
        // activity.
        SelfieAdsSettingsActivity account = Robolectric.buildActivity(SelfieAdsSettingsActivity.class, settings).setup().get();
        ((EditText) account.findViewById(R.id.selfie_settings_email)).setText("vera@example.com");
        // Saves the typed email as the PayPal account; the success toast is the sign that the save
        // finished.
        account.updatePayPalAcc(null);
        ScreensTestSupport.waitFor(() -> account.getString(R.string.string_success).equals(ShadowToast.getTextOfLatestToast()));

        // A second cash-out, now with an account on file, sends the request instead of opening
        // settings; the request_sent toast confirms it.
        library.findViewById(R.id.selfie_ads_balance_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreensTestSupport.waitFor(() -> library.getString(R.string.request_sent).equals(ShadowToast.getTextOfLatestToast()));
        // A fresh history screen must list that single request.
        SelfieAdsCashOutActivity history = Robolectric.buildActivity(SelfieAdsCashOutActivity.class).setup().get();
        ListView requests = history.findViewById(R.id.cash_out_history_list_view);
        ScreensTestSupport.waitFor(() -> requests.getAdapter().getCount() == 1);
    }

    /**
     * Opens the player with the same URL extra the library passes, then checks that the controls
     * include a back button that closes the player.
     */
    @Test
    public void thePlayersControlsHaveABackButtonToTap() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfieAdsPlayerActivity.class)
                .putExtra("intentSelfieAdURL", "https://selfies.example/selfie-1.mp4");
        SelfieAdsPlayerActivity player = Robolectric.buildActivity(SelfieAdsPlayerActivity.class, intent).setup().get();
        // VideoView keeps its controller in the private mMediaController field, so reflection is
        // the only way to read the controller the player attached.
        Field field = VideoView.class.getDeclaredField("mMediaController");
        field.setAccessible(true);
        MediaController controls = (MediaController) field.get(player.findViewById(R.id.selfie_ad_player));
        // The back button is expected to be the controller's last child. A non-zero width and
        // height show it was given a real size, and tapping it must finish the player.
        ImageView back = (ImageView) controls.getChildAt(controls.getChildCount() - 1);
        assertTrue(back.getLayoutParams().width > 0 && back.getLayoutParams().height > 0);
        back.performClick();
        assertTrue(player.isFinishing());
    }

    /**
     * Covers creating a selfie ad from the terms to the upload, ending with the new ad in the
     * library.
     */
    @Test
    public void afterTheTermsABrandAndARecordedClipTheUploadIsInTheLibrary() throws Exception {
        // The permissions are granted before the activity is built, so it starts with camera,
        // audio and storage access already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelfieAdCreateActivity create = Robolectric.buildActivity(SelfieAdCreateActivity.class).setup().get();
        // the terms: the server takes an upload only once they are accepted
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the active brands; the first offers 5, 10 and (no length given) 5 seconds
        RecyclerView brands = create.findViewById(R.id.selfie_brands_recycler_view);
        // Waits, under the label "brands", until an adapter is set and position 1 has a view
        // holder, so at least two brands are laid out before they are counted.
        ChatFixture.await("brands", () -> brands.getAdapter() != null && brands.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, brands.getAdapter().getItemCount());
        brands.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_brand_imageview).performClick();
        // Choosing the first brand fills the length spinner with that brand's three offered
        // lengths.
        assertEquals(3, ((Spinner) create.findViewById(R.id.selfie_times_spinner)).getAdapter().getCount());

        // The first recordBtnClick starts recording; the main looper's clock then moves on four
        // seconds so timed callbacks on it can run.
        create.recordBtnClick(create.findViewById(R.id.selfie_record_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // the camera is a device: it hands the recorder's file a clip
        Field file = SelfieAdCreateActivity.class.getDeclaredField("mediaFile");
        file.setAccessible(true);
        Files.write(((File) file.get(create)).toPath(), "a short clip".getBytes());
        // The second click stops recording. upload is called directly with a null View, and
        // confirming its dialog starts the library.
        create.recordBtnClick(create.findViewById(R.id.selfie_record_button));
        create.upload(null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SelfieAdsAllActivity.class.getName(), ScreensTestSupport.nextStarted().getComponent().getClassName());

        // A new library screen shows two ads: the one already on the server and the upload.
        GridView grid = Robolectric.buildActivity(SelfieAdsAllActivity.class).setup().get().findViewById(R.id.selfie_ads_gridview);
        ScreensTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
    }
}
