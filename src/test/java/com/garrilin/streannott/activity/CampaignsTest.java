/*
 * Drives the splash screen against a StreannServerStandIn whose data is the default data file with
 * one more campaign for the splash screen. It checks what each campaign type does before the Enter
 * button leads on to LoginConnectActivity. Each test builds its data with dataWithSplashCampaign,
 * which writes the changed JSON to a new temporary file. launch then starts the server through
 * serve and builds the activity from the package's launch intent. The server field is shared by
 * serve and tearDown. enter waits for the reseller to be stored before it clicks Enter and picks
 * up the next started activity.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.campaign.CampaignView;
import com.garrilin.streannott.campaign.WebViewAdInterface;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.UrlHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.servers.streann.StreannServerStandIn;

/** The campaigns the server sends to the splash: a VAST ad (IMA), a local ad (the ad page) and a poll. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class CampaignsTest {

    /**
     * Created by the first serve call of a test and closed after it; later serve calls in the same
     * test reuse it and ignore the data they are given.
     */
    private StreannServerStandIn server;

    @After
    public void tearDown() {
        // Every test here calls launch, so serve has set the field by the time this runs.
        server.close();
    }

    /** A VAST ad goes to IMA (a plain stand-in: no fill); the ad ends and Enter moves on to sign-in. */
    @Test
    public void aVastAdGoesToImaAndEndsWithNoFill() throws Exception {
        // The campaign text becomes the value of the "campaign" key of a new campaigns entry whose
        // screen is splash; here it is a single inside ad of type vast.
        SplashscreenActivity splash = launch(dataWithSplashCampaign("{\"insideAds\": [{\"id\": \"ad-vast\", \"name\": \"Offers\","
                + " \"type\": \"vast\", \"url\": \"https://pubads.g.doubleclick.example/gampad/ads?iu=/streann/splash\"}]}"));
        // The ad's end is seen only through the log: the test goes on once a line under the
        // GoogleImaFragment tag starts with onDetach.
        ScreensTestSupport.waitOnClock(() -> ShadowLog.getLogsForTag("GoogleImaFragment").stream().anyMatch(log -> log.msg.startsWith("onDetach")));
        // enter clicks the Enter button and returns the next activity the splash started; its
        // class must be the sign-in screen's.
        assertEquals(LoginConnectActivity.class.getName(), enter(splash).getComponent().getClassName());
    }

    /** A local image ad: its page is loaded, its start counts an impression, and after its stop Enter moves on. */
    @Test
    public void aLocalImageAdCountsItsImpressionAndEnds() throws Exception {
        // The durationInSeconds of 5 reaches the ad page as the duration=5 query parameter checked
        // below.
        SplashscreenActivity splash = launch(dataWithSplashCampaign("{\"insideAds\": [{\"id\": \"ad-img\", \"name\": \"Sale\","
                + " \"type\": \"local_image\", \"url\": \"https://cdn.reseller.example/sale.png\", \"durationInSeconds\": 5}]}"));
        // The ad page is the WebView held by the CampaignView that the splash layout places under
        // R.id.campaignView.
        WebView page = ((CampaignView) splash.findViewById(R.id.campaignView)).getAdPlayerView();
        // The page URL is set some time after launch, so the test waits until the WebView has been
        // given one.
        ScreensTestSupport.waitOnClock(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Only the start of the URL is compared: the server base URL, then inside-ad/, then the
        // image URL and duration as given. Parameters that follow still pass.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl()
                + "inside-ad/?image=https://cdn.reseller.example/sale.png&duration=5"));

        // what the page's script tells the app
        WebViewAdInterface android = (WebViewAdInterface) shadowOf(page).getJavascriptInterface("Android");
        // Calls the bridge registered under the name Android directly, as the page's script would;
        // starting the ad is what sends the impression.
        android.startAd();
        // The impression is seen through a StreannOTT log line holding the ad id and the HTTP
        // status 200 the server answered.
        ScreensTestSupport.waitOnClock(() -> ShadowLog.getLogsForTag("StreannOTT").stream()
                .anyMatch(log -> log.msg.equals("putInsideAdImpression ad-img 200")));
        // Stopping the ad ends it, after which Enter must lead on.
        android.stopAd();
        assertEquals(LoginConnectActivity.class.getName(), enter(splash).getComponent().getClassName());
    }

    /** A signed-in user votes in the splash's poll and sees the results the server computed from all votes. */
    @Test
    public void aVoteShowsTheResultsOfAllVotes() throws Exception {
        // Reads the default data again to copy the poll of its first campaign, so the new splash
        // campaign carries the same poll with its earlier vote.
        JsonObject data = JsonParser.parseString(read(Paths.get(StreannServerStandIn.DEFAULT_DATA_FILE))).getAsJsonObject();
        // The path is campaigns[0].campaign.insidePoll; if any key along it is missing, this line
        // throws.
        JsonObject poll = data.getAsJsonArray("campaigns").get(0).getAsJsonObject().getAsJsonObject("campaign").getAsJsonObject("insidePoll");
        Path pollData = dataWithSplashCampaign("{\"insidePoll\": " + poll + "}");
        // serve runs before sign-in so the server and the base URL exist for signIn; the launch
        // below calls serve again, which reuses this server.
        serve(pollData);
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        SplashscreenActivity splash = launch(pollData);

        // HomeContentTest.find looks under the window for a view showing the text; the answers
        // appear only once the poll is drawn.
        ScreensTestSupport.waitOnClock(() -> HomeContentTest.find(splash.getWindow().getDecorView(), "The visitors") != null);
        View answer = HomeContentTest.find(splash.getWindow().getDecorView(), "The visitors");
        // The text view itself may have no click listener, so the loop climbs its parents to the
        // first one that has one: the answer row.
        while (!answer.hasOnClickListeners()) {
            answer = (View) answer.getParent();
        }
        answer.performClick();
        // another viewer voted for the home team before: one vote each
        ScreensTestSupport.waitOnClock(() -> HomeContentTest.find(splash.getWindow().getDecorView(), "50%  The visitors") != null);
        assertTrue(HomeContentTest.find(splash.getWindow().getDecorView(), "50%  The home team") != null);
    }

    /**
     * Serves the data, then builds SplashscreenActivity through create, start and resume from the
     * same intent the launcher would use.
     */
    private SplashscreenActivity launch(Path data) throws Exception {
        serve(data);
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashscreenActivity.class, launcher).setup().get();
    }

    /**
     * Only the first call of a test starts a server. The base URL property is set before
     * resetApiInterface, so the reset happens with the new address already in place.
     */
    private void serve(Path data) throws Exception {
        if (server == null) {
            server = new StreannServerStandIn(0, data);
            System.setProperty(UrlHandler.BASE_URL_PROPERTY, server.baseUrl());
            AppController.resetApiInterface();
        }
    }

    /**
     * Returns a new temporary file holding the default data plus a campaigns entry for the splash
     * screen. campaign must be JSON object text, or parseString throws. Each call makes a
     * different file.
     */
    private static Path dataWithSplashCampaign(String campaign) throws Exception {
        JsonObject data = JsonParser.parseString(read(Paths.get(StreannServerStandIn.DEFAULT_DATA_FILE))).getAsJsonObject();
        data.getAsJsonArray("campaigns").add(JsonParser.parseString("{\"screen\": \"splash\", \"campaign\": " + campaign + "}"));
        Path file = Files.createTempFile("streann-server", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Reads the whole file as UTF-8 text.
     */
    private static String read(Path path) throws Exception {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    // after an ad the user presses Enter, once the reseller is there
    private static Intent enter(SplashscreenActivity splash) throws Exception {
        // The click waits until the app database holds the basic reseller.
        ScreensTestSupport.waitOnClock(() -> AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller() != null);
        // Runs everything queued on the main looper, so work posted once the reseller is stored is
        // done before the click.
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.login_enter_btn).performClick();
        // A one-slot array lets the lambda hand out the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept in the slot
        // the first time one comes back.
        ScreensTestSupport.waitOnClock(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

}
