/*
 * Robolectric tests of Inside Chat on the live player, Inside Live broadcasting and its code-13
 * push, the inbox and the notification switch, and Segment analytics. setUp opens a chat fixture,
 * a Streann server from ScreensTestSupport and a Segment server whose URL goes into the
 * segment.api.url property. tearDown clears that property and the load balancer's, then closes all
 * three. Each test signs in on its own. Pushes are delivered by calling
 * GarrilinFirebaseMessagingService.onMessageReceived directly with a Bundle, and pushInsideLive
 * builds the code-13 one. The helpers string, find and comments tolerate missing values, and inbox
 * reads the server's notifications with a blocking call.
 */
package com.garrilin.streannott.activity;

import static com.garrilin.streannott.activity.ScreensTestSupport.nextStarted;
import static com.garrilin.streannott.activity.ScreensTestSupport.segmentEvent;
import static com.garrilin.streannott.activity.ScreensTestSupport.signIn;
import static com.garrilin.streannott.activity.ScreensTestSupport.startServer;
import static com.garrilin.streannott.activity.ScreensTestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import android.widget.Switch;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.fcm.GarrilinFirebaseMessagingService;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.user.NotificationDTO;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.constants.Constants;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvomex.insidechat.ChatFixture;
import com.zalvomex.insidechat.InsideChatView;
import com.zalvomex.insidechat.aws.AWSKeyManagerSingletone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.servers.LoadBalancerStandIn;
import stubs.servers.SegmentStandIn;
import stubs.servers.streann.StreannServerStandIn;

/** Inside Chat on the player and from a push, Inside Live, opening its push, the inbox. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class InsideTest {

    /**
     * The Robolectric application, used to build intents, grant permissions and reach system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StreannServerStandIn server;
    private ChatFixture chat;
    private SegmentStandIn segment;

    @Before
    public void setUp() throws Exception {
        chat = new ChatFixture();
        server = startServer();
        segment = new SegmentStandIn(0);
        // "v1" is appended to the Segment server's base URL to form the API URL the app is given.
        System.setProperty("segment.api.url", segment.baseUrl() + "v1");
    }

    @After
    public void tearDown() {
        // Cleared here, although only the notification test sets it, so the property is not left
        // set when that test fails part way.
        System.clearProperty("streann.loadbalancer.url");
        System.clearProperty("segment.api.url");
        segment.close();
        server.close();
        chat.close();
    }

    /** The first tap shows the chat; the key from sts-json, it signs in, loads the channel, sends, shows a push. */
    @Test
    public void theChatOnThePlayerGetsItsKeyLoadsTheChannelSendsAndShowsPushedComments() throws Exception {
        signIn("viewer@example.com", "secret-pass");
        GarrilinFirebaseMessagingService fcm = Robolectric.setupService(GarrilinFirebaseMessagingService.class);
        // A new push token goes to the messaging service first, and the test then waits for the
        // signature to be stored before opening the chat.
        fcm.onNewToken("push-vera");
        waitFor(() -> SharedPreferencesHelper.getSignature() != null);
        SharedPreferencesHelper.setInsideChatTermsOfUseAccepted(true);
        // a player left before (stopped, behind this one) hears nothing of this screen's chat
        Robolectric.buildActivity(LivePlayerWithAdsActivity.class, LivePlayerWithAdsActivity.getIntent(app,
                new Gson().fromJson("{\"id\":\"ch-sport\"}", Channel.class), "", "", null)).setup().pause().stop();
        Channel news = new Gson().fromJson("{\"id\":\"ch-news\",\"name\":\"News\"}", Channel.class);
        // Built, started and left on screen, unlike the stopped player above it, so only this one
        // should show the chat's traffic.
        LivePlayerWithAdsActivity player = Robolectric.buildActivity(LivePlayerWithAdsActivity.class,
                LivePlayerWithAdsActivity.getIntent(app, news, "Home", "News", null)).setup().get();

        // Per the method's name, the first tap on the chat control only opens the chat panel.
        player.findViewById(R.id.part_controller_chat).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.inside_chat_wrapper).getVisibility());
        // Both earlier comments must appear in this exact order before anything is sent.
        ChatFixture.await("comments", () -> asList("Good evening", "Hello all").equals(comments(player)));
        // The device's endpoint must exist and be subscribed to the topic "ch_" plus the channel
        // id before a message sent there can reach it.
        ChatFixture.await("on the channel's topic", () -> AWSKeyManagerSingletone.getInstance().getEndpointARN() != null
                && chat.topicsOf(AWSKeyManagerSingletone.getInstance().getEndpointARN()).contains("ch_ch-news"));
        // Kept so later checks read the deliveries of this same device.
        String device = AWSKeyManagerSingletone.getInstance().getEndpointARN();
        EditText field = find(player.getWindow().getDecorView(), EditText.class, R.id.comments_et);
        field.setText("Hi from Vera");
        ((View) field.getParent()).findViewById(R.id.comments_send).performClick();
        // Exactly one delivery means the device received its own comment back through the
        // channel's topic.
        ChatFixture.await("sent", () -> chat.sns.deliveries(device).size() == 1);
        // The analytics events carry the channel id as content_asset_id.
        assertEquals("ch-news", string(segmentEvent(segment, "Inside Chat Opened").getAsJsonObject("properties"), "content_asset_id"));
        JsonObject comment = segmentEvent(segment, "Inside Chat Comment Sent").getAsJsonObject("properties");
        assertEquals("Hi from Vera", string(comment, "message"));
        assertEquals("ch-news", string(comment, "content_asset_id"));
        // A second user's comment is published on the channel's topic with the current time as its
        // date.
        chat.sns.publish(chat.sns.createTopic("ch_ch-news"), "{\"message\":\"Go team\",\"fromId\":\"u-bob\",\"fromName\":\"Bob Brown\","
                + "\"channelId\":\"ch-news\",\"otherTopics\":[\"ch_ch-news\"],\"date\":" + System.currentTimeMillis() + "}");
        for (String pushed : chat.sns.deliveries(device)) { // the system hands each push to the app's messaging service
            Bundle data = new Bundle();
            data.putString("default", pushed);
            fcm.onMessageReceived(new RemoteMessage(data));
        }
        // The four comments are compared without regard to order, since pushed comments may be
        // listed anywhere in the list.
        ChatFixture.await("pushed", () -> comments(player).size() == 4
                && comments(player).containsAll(asList("Good evening", "Hello all", "Hi from Vera", "Go team")));

        com.zalvomex.insidechat.model.User bob = new com.zalvomex.insidechat.model.User(); // a message to Bob
        bob.setId("u-bob");
        bob.setUsername("Bob Brown");
        ((InsideChatView) ((ViewGroup) player.findViewById(R.id.inside_chat_wrapper)).getChildAt(0)).openChat(bob);
        ChatFixture.await("chat with Bob", () -> player.findViewById(R.id.chat_et) != null);
        ((EditText) player.findViewById(R.id.chat_et)).setText("Hi Bob");
        // The chat_more control sends the direct message, which the next Segment event confirms
        // with the same channel id.
        player.findViewById(R.id.chat_more).performClick();
        JsonObject message = segmentEvent(segment, "Inside Chat Message Sent").getAsJsonObject("properties");
        assertEquals("Hi Bob", string(message, "message"));
        assertEquals("ch-news", string(message, "content_asset_id"));
    }

    /** The chat's SNS calls made while there is no AWS key ask the server for one once, not once a call. */
    @Test
    public void callsWithoutAnAwsKeyAskForItOnce() throws Exception {
        signIn("viewer@example.com", "secret-pass");
        // With AppController as the refresh callback, a missing key sends a request through the
        // app's Retrofit client, whose OkHttp dispatcher is read below.
        AWSKeyManagerSingletone.getInstance().setRefreshCallback(com.garrilin.streannott.application.AppController.getInstance());
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.garrilin.streannott.application.AppController.getInstance()
                .getApiInterfaceRetrofit().callFactory()).dispatcher();
        // Fifty calls in a row all find no SNS client.
        for (int i = 0; i < 50; i++) {
            assertNull(com.zalvomex.insidechat.aws.AWSController.getSNSClient());
        }
        // Running plus queued requests may add up to at most one, so the fifty calls share a
        // single key request.
        assertTrue(calls.runningCallsCount() + calls.queuedCallsCount() <= 1);
    }

    /** Set-up screen (categories), going live tells the followers; a follower's home shows the push, unfollows. */
    @Test
    public void goingLiveNotifiesFollowersWhoseHomeShowsThePushAndFollows() throws Exception {
        signIn("viewer@example.com", "secret-pass");
        // Granted up front so the broadcast screens can use the camera, microphone and storage.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InsideLiveConfigActivity config = Robolectric.buildActivity(InsideLiveConfigActivity.class).setup().get();
        Spinner categories = config.findViewById(R.id.categoryDropDown);
        waitFor(() -> categories.getAdapter() != null);
        // Two categories remain, so index 1 is "Talk", the one the start intent must carry.
        assertEquals(2, categories.getAdapter().getCount()); // the category without a name is left out
        categories.setSelection(1);
        config.findViewById(R.id.btn_start).performClick();
        // The started intent is built by hand, since Robolectric does not launch activities
        // itself.
        Intent started = nextStarted();
        assertEquals("Talk", started.getStringExtra(Constants.CATEGORY_KEY));
        InsideLiveActivity live = Robolectric.buildActivity(InsideLiveActivity.class, started).setup().get();
        live.findViewById(R.id.inside_live_start).performClick();
        TextView status = live.findViewById(R.id.inside_live_status);
        waitFor(() -> "You are live in Talk".equals(status.getText().toString()));
        // The Segment event records the new live's id, which starts with "live-".
        assertTrue(string(segmentEvent(segment, "Start Inside Live").getAsJsonObject("properties"), "inside_live_id").startsWith("live-"));

        com.garrilin.streannott.application.AppController.isUserLoggedIn = false;
        // The second sign-in switches to a user who follows the broadcaster, so the inbox and the
        // home screen below are this follower's.
        signIn("family@example.com", "family-pass"); // Fay follows Vera
        // Index 1 of the follower's inbox is expected to hold the going-live notice.
        NotificationDTO told = inbox().get(1);
        assertEquals("Vera is live", told.getTitle());
        MainLayoutActivity home = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        // The push arrives while home is open, and its follow button first reads "Unfollow"
        // because the follower already follows.
        pushInsideLive(told.getGroupId(), "user-1");
        TextView follow = home.findViewById(R.id.notification_follow_button);
        waitFor(() -> "Unfollow".equalsIgnoreCase(follow.getText().toString()) && ((View) follow.getParent()).isShown());
        follow.performClick();
        // Tapping unfollow hides the notification panel.
        waitFor(() -> !find(home.getWindow().getDecorView(), View.class, R.id.notification_wrapper).isShown());
        // A second push of the same live now offers "Follow", showing the unfollow was stored on
        // the server.
        pushInsideLive(told.getGroupId(), "user-1");
        waitFor(() -> "Follow".equalsIgnoreCase(follow.getText().toString())); // the server has it unfollowed
    }

    /** Tapping the app's Inside Live notification opens the player on that live, and only the player; it plays. */
    @Test
    public void theInsideLiveNotificationOpensThePlayerOnThatLive() throws Exception {
        // the load balancer beside the app server, as under tools/start.sh
        LoadBalancerStandIn loadBalancer = new LoadBalancerStandIn(0);
        // The load balancer sends recordings requests to this test's app server.
        loadBalancer.recordingsServer = server.baseUrl();
        System.setProperty("streann.loadbalancer.url", loadBalancer.baseUrl());
        // Given both as a system property and through AppController's setter.
        com.garrilin.streannott.application.AppController.setLoadbalancerUrl(loadBalancer.baseUrl());
        signIn("family@example.com", "family-pass");
        pushInsideLive("live-event-1", "user-1");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        // Reads the intent saved inside the notification's PendingIntent, which is what a tap
        // would send.
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, tapped).setup().get();

        Intent player = nextStarted();
        assertEquals(LivePlayerWithAdsActivity.class.getName(), player.getComponent().getClassName());
        // The intent extras carry the live's id and the broadcaster's id under the keys the player
        // reads, spelled as they stand.
        assertEquals("live-event-1", player.getStringExtra("intentStreamingID"));
        assertEquals("user-1", player.getStringExtra("intentStreqamerID"));
        // The splash screen finishes once it has handed over to the player.
        assertTrue(splash.isFinishing());
        // A short real-time wait, then draining the main looper, lets any delayed start run before
        // checking that nothing opened after the player.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity()); // home does not come over the player
        Robolectric.buildActivity(LivePlayerWithAdsActivity.class, player).setup();
        PlaybackScreensTest.waitPlaying();
        // The media address is built from the load balancer's base URL.
        assertEquals(loadBalancer.baseUrl() + "media/fay-live.wav", PlaybackScreensTest.playing());
        loadBalancer.close();
    }

    /** The inbox lists the server's notifications, marks one read, removes one; the device's setting toggles. */
    @Test
    public void theInboxListsMarksReadAndRemovesAndTheNotificationSettingToggles() throws Exception {
        signIn("viewer@example.com", "secret-pass");
        waitFor(() -> SharedPreferencesHelper.getSignature() != null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView entries = settings.findViewById(R.id.settings_listview);
        // Walks the settings list and clicks the entry tagged "inbox"; no break, so a duplicate
        // tag would be clicked again.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if ("inbox".equals(((AppSetting) entries.getAdapter().getItem(i)).getTag())) {
                shadowOf(entries).performItemClick(i);
            }
        }
        ListView list = settings.findViewById(R.id.settings_inbox_listview);
        // The inbox opens asynchronously, so its adapter is awaited until it lists all three
        // notifications.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Only one of the three counts as unread, because one has no status.
        assertEquals(1, SharedPreferencesHelper.getUnreadNotifications()); // one has no status: not unread
        View first = list.getAdapter().getView(0, null, list);
        // Opening the first entry with its arrow marks it read, bringing the unread count to zero.
        first.findViewById(R.id.item_inbox_arrow_image).performClick();
        waitFor(() -> SharedPreferencesHelper.getUnreadNotifications() == 0);
        // Deleting the second entry leaves two both in the list and on the server.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_delete_wrapper).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, inbox().size());

        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        Switch allowed = notifications.findViewById(R.id.notification_switch);
        // The switch starts checked once the device's setting has loaded.
        waitFor(() -> allowed.isChecked());
        allowed.performClick();
        // The setting is read back from the server until it reports notifications as not allowed.
        waitFor(() -> !com.garrilin.streannott.application.AppController.getInstance().getApiInterface()
                .getNotificationSettingsForDevice(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                        "device", true).blockingFirst().getAllowNotifications());
    }

    /** Analytics: a sign-in (identify) and the screens' events reach Segment with the reseller and the user. */
    @Test
    public void signInAndScreenEventsReachSegmentWithTheResellerAndTheUser() throws Exception {
        // installed from the Play Store: the screens log to Firebase Analytics too
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // The splash screen stores the reseller's basic data, which is awaited before sign-in.
        Robolectric.buildActivity(SplashscreenActivity.class).setup(); // it keeps the reseller's basic info, as at every start
        waitFor(() -> AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller() != null);
        signIn("viewer@example.com", "secret-pass");
        // The identify call carries the user's id and, in its traits, the email.
        JsonObject identify = segmentEvent(segment, "identify");
        assertEquals("user-1", string(identify, "userId"));
        assertEquals("viewer@example.com", string(identify.getAsJsonObject("traits"), "email"));
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // The Settings screen sends a "screen" event whose context holds the user and the
        // reseller, and whose properties name the platform.
        JsonObject screen = segmentEvent(segment, "Settings");
        assertEquals("screen", string(screen, "type"));
        assertEquals("user-1", string(screen.getAsJsonObject("context"), "userId"));
        assertEquals("RESELLER_ID_PLACEHOLDER", string(screen.getAsJsonObject("context"), "resellerId"));
        assertEquals("Android", string(screen.getAsJsonObject("properties"), "platform"));
    }

    private static String string(JsonObject o, String name) {
        // Returns null for a missing object, a missing field or a JSON null; otherwise the field's
        // value as a string.
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    /** A code-13 push as the system hands it to the app's messaging service (Vera is live). */
    private void pushInsideLive(String eventId, String userId) {
        // The push's url ends in "id=" plus the event id, and its resellerId is the messaging
        // service's own RESELLER_ID.
        Bundle data = new Bundle();
        data.putString("code", "13");
        data.putString("title", "Vera is live");
        data.putString("message", "Tap to watch");
        data.putString("url", "https://streannott.example/insidelive?id=" + eventId);
        data.putString("insideLiveUserId", userId);
        data.putString("resellerId", GarrilinFirebaseMessagingService.RESELLER_ID);
        // Each call sets up a new messaging service and gives it the message directly.
        Robolectric.setupService(GarrilinFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private List<NotificationDTO> inbox() throws Exception {
        // execute() blocks the calling thread; Retrofit's body() is null when the response is not
        // successful.
        return com.garrilin.streannott.application.AppController.getInstance().getApiInterface()
                .getUserNotifications(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken())
                .execute().body();
    }

    private static List<String> comments(LivePlayerWithAdsActivity player) {
        // Stays empty when the list or its adapter is not there yet, so await conditions simply
        // keep polling.
        List<String> shown = new ArrayList<>();
        RecyclerView list = find(player.getWindow().getDecorView(), RecyclerView.class, R.id.comments_recycler);
        if (list == null || list.getAdapter() == null) {
            return shown;
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position instead of reading laid-out
            // rows, so items that are off screen or not yet laid out are also read.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            shown.add(((TextView) holder.itemView.findViewById(R.id.message_tv)).getText().toString());
        }
        return shown;
    }

    private static <T extends View> T find(View root, Class<T> type, int id) {
        // isInstance is false for null, so a missing view and a view of another type both give
        // null.
        View found = root.findViewById(id);
        return type.isInstance(found) ? type.cast(found) : null;
    }
}
