/*
 * Drives the Inside Chat panel end to end under Robolectric. Each test builds an InsideChatView
 * inside a FrameLayout of a plain activity, then acts on it: changing channel, typing and sending,
 * tapping users, opening chats and logging out. It then waits with ChatFixture.await until the
 * panel's lists, the device's SNS topic subscriptions or the pushes delivered to the device reach
 * the expected state. setUp makes a new fixture and registers Anna's device before any view
 * exists, and tearDown closes that fixture. Messages from other users are published through
 * AWSManager and reach the panel only after fx.relayPushes hands the device's deliveries to the
 * app.
 */
package com.zalvomex.insidechat;

import static com.zalvomex.insidechat.ChatFixture.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.google.gson.Gson;
import com.zalvomex.insidechat.adapter.UserAdapter;
import com.zalvomex.insidechat.aws.AWSController;
import com.zalvomex.insidechat.aws.AWSKeyManagerSingletone;
import com.zalvomex.insidechat.aws.AWSManager;
import com.zalvomex.insidechat.model.AccountProfile;
import com.zalvomex.insidechat.model.SNSMessage;
import com.zalvomex.insidechat.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The Inside Chat panel, over the SNS and chat server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class InsideChatViewTest {

    /**
     * The toast text the panel shows when SNS refuses a publish; each test compares it with
     * ShadowToast's latest toast.
     */
    private static final String NOT_DELIVERED = "The message was not delivered";

    private ChatFixture fx;
    private FrameLayout root;
    /**
     * Value prepareDevice returns for the "push-anna" token; it is the key for both fx.topicsOf
     * and fx.sns.deliveries.
     */
    private String anna;

    @Before
    public void setUp() throws Exception {
        fx = new ChatFixture();
        // setup() drives the activity to resumed, so views added to root are attached and laid out
        // like a real screen.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // Registered before any InsideChatView is built, so the panel's subscriptions and pushes
        // are made for this device.
        anna = fx.prepareDevice("push-anna");
    }

    @After
    public void tearDown() {
        // Closing after every test lets the next setUp begin with a fresh fixture.
        fx.close();
    }

    @Test
    public void channelPanelLoadsCommentsAndUsersOnlineShowsHidesAndSwitchesChannel() {
        InsideChatView chat = newChat("r1");
        List<Integer> visibility = new ArrayList<>();
        chat.setOnVisibilityChangeListener(visibility::add);
        chat.changeChannelId("ch-news");
        // Comments load asynchronously, so the test waits for them instead of asserting at once.
        await("news comments", () -> asList("Good evening", "Hello all").equals(shown(comments(chat))));
        await("users online", () -> asList("Bob Brown", "Cora Cole").equals(users(chat)));
        EditText search = chat.findViewById(R.id.search_et);
        // "Corx" matches nobody; deleting the character range 3 to 4 removes the x and leaves
        // "Cor", which matches only Cora Cole; the clear button then brings back the full online
        // list.
        search.setText("Corx");
        await("nobody found", () -> users(chat).isEmpty());
        search.getText().delete(3, 4);
        await("users found", () -> Collections.singletonList("Cora Cole").equals(users(chat)));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.search_clear).getVisibility());
        chat.findViewById(R.id.search_clear).performClick();
        await("users online again", () -> asList("Bob Brown", "Cora Cole").equals(users(chat)));
        // Joining a channel subscribes the device to the topic "ch_" followed by the channel id.
        await("channel topic", () -> fx.topicsOf(anna).contains("ch_ch-news"));

        chat.hideInsideChat();
        await("hidden", () -> chat.getVisibility() == View.GONE);
        assertFalse(chat.isChatVisible());
        chat.showInsideChat();
        await("shown", () -> chat.getVisibility() == View.VISIBLE);
        assertTrue(chat.isChatVisible());
        // The listener records every visibility report in order, and each of hide and show reports
        // its new visibility twice.
        assertEquals(asList(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), visibility);

        // setHeight gives the height that optimiseView restores: after setHeight(700),
        // minimiseView leaves 500 and optimiseView brings back 700.
        chat.setHeight(700);
        chat.setWidth(300);
        assertEquals(300, chat.getLayoutParams().width);
        chat.minimiseView();
        assertEquals(500, chat.getLayoutParams().height);
        chat.optimiseView();
        assertEquals(700, chat.getLayoutParams().height);

        chat.changeChannelId("ch-sport");
        await("sport comments", () -> Collections.singletonList("What a goal").equals(shown(comments(chat))));
        // Bob, with whom Anna has a chat, is listed on every channel; Cora is online on sport
        await("users on sport", () -> asList("Bob Brown", "Cora Cole").equals(users(chat)));
        // Changing channel must both subscribe the device to the new channel topic and drop the
        // old one.
        await("channel topic moved", () -> fx.topicsOf(anna).contains("ch_ch-sport") && !fx.topicsOf(anna).contains("ch_ch-news"));
    }

    @Test
    public void commentIsPublishedToTheChannelAndMarkedDeliveredOrShownNotDelivered() {
        InsideChatView chat = newChat("r1");
        chat.changeChannelId("ch-news");
        // Waits for the subscription as well as the list, so the comment published next comes back
        // to this device on the channel topic.
        await("channel topic", () -> fx.topicsOf(anna).contains("ch_ch-news") && comments(chat) != null);
        RecyclerView list = comments(chat);
        // The list's grandparent is the comments panel, which holds both the input field and the
        // send button.
        View panel = (View) list.getParent().getParent();

        send(panel, R.id.comments_et, R.id.comments_send, "Hi from Anna");
        // The comment appears at once and carries the waiting mark until its own push returns.
        await("sent", () -> asList("Good evening", "Hello all", "Hi from Anna (waiting)").equals(shown(list)));
        await("back on ch_ch-news", () -> fx.sns.deliveries(anna).size() == 1);
        // Only once relayPushes hands the delivery to the app does the comment lose its waiting
        // mark.
        fx.relayPushes(anna);
        await("delivered", () -> asList("Good evening", "Hello all", "Hi from Anna").equals(shown(list)));

        // With this key SNS refuses the next publish, so a toast is shown and the list keeps three
        // items; the refused comment is not left in it.
        AWSKeyManagerSingletone.getInstance().setAWSKey(fx.awsKey(new String[]{"ASIAUNISSUED", "secret", "token"}));
        send(panel, R.id.comments_et, R.id.comments_send, "Lost");
        await("not delivered", () -> NOT_DELIVERED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void incomingMessagesGoToTheirChatOrCountUnreadUntilRead() {
        InsideChatView chat = newChat("r1");
        chat.changeChannelId("ch-news");
        // Waits for the user topic and for both online users, so the push reaches the device and
        // Cora's row exists when her unread count is read.
        await("user topic", () -> fx.topicsOf(anna).contains("usr_u-anna") && users(chat).size() == 2);

        // A message with no chat id belongs to no open chat, so it is counted as unread for its
        // sender.
        publish(message("u-cora", "Cora Cole", null, "psst"));
        await("push", () -> fx.sns.deliveries(anna).size() == 1);
        fx.relayPushes(anna);
        assertEquals(1, Storage.getUnreadMessages(fx.app, "u-cora"));
        // The unread count is kept both in Storage and on the sender's row in the user adapter.
        assertEquals(1, userAdapter(chat).getData().get(users(chat).indexOf("Cora Cole")).getUnread());

        // With Bob's chat open, his message is added to that chat and not counted as unread, while
        // Cora's second message raises her count from 1 to 2.
        chat.openChat(user("u-bob", "Bob Brown"));
        await("chat with Bob", () -> shown(chatList(chat)).size() == 2);
        publish(message("u-bob", "Bob Brown", "chat-ab", "still there?"));
        publish(message("u-cora", "Cora Cole", null, "psst again"));
        await("pushes", () -> fx.sns.deliveries(anna).size() == 3);
        fx.relayPushes(anna);
        await("Bob's message in his chat", () -> asList("Are you watching?", "Yes, the news", "still there?").equals(shown(chatList(chat))));
        assertEquals(2, Storage.getUnreadMessages(fx.app, "u-cora"));
        assertEquals(0, Storage.getUnreadMessages(fx.app, "u-bob"));

        // Opening Cora's chat resets her stored unread count to zero.
        chat.openChat(user("u-cora", "Cora Cole"));
        await("chat with Cora", () -> chatList(chat) != null
                && "Cora Cole".equals(((TextView) chat.findViewById(R.id.chat_name_tv)).getText().toString()));
        assertEquals(0, Storage.getUnreadMessages(fx.app, "u-cora"));
    }

    @Test
    public void oneToOneChatLoadsHistoryAndSendsToThatUser() {
        // Registers a second endpoint for Bob directly through the SNS client and subscribes it to
        // his user topic, so anything sent to him can be read back as a delivery.
        AmazonSNSClient client = AWSController.getSNSClient();
        String bobPhone = client.createPlatformEndpoint(new CreatePlatformEndpointRequest()
                .withPlatformApplicationArn(AWSManager.getARN(ChatFixture.FIREBASE_PROJECT)).withToken("push-bob")).getEndpointArn();
        client.subscribe(client.createTopic("usr_u-bob").getTopicArn(), "application", bobPhone);

        InsideChatView chat = newChat("r1");
        chat.openChat(user("u-bob", "Bob Brown"));
        await("history", () -> asList("Are you watching?", "Yes, the news").equals(shown(chatList(chat))));
        await("user topic", () -> fx.topicsOf(anna).contains("usr_u-anna"));

        // In the one-to-one chat the send action is the R.id.chat_more button.
        send(chat, R.id.chat_et, R.id.chat_more, "See you at nine");
        await("on Bob's phone", () -> fx.sns.deliveries(bobPhone).size() == 1);
        // The delivery is the SNSMessage as JSON, addressed only to u-bob and tagged with the chat
        // id from the loaded history.
        SNSMessage got = new Gson().fromJson(fx.sns.deliveries(bobPhone).get(0), SNSMessage.class);
        assertEquals("See you at nine", got.getMessage());
        assertEquals("chat-ab", got.getChatId());
        assertEquals(Collections.singletonList("u-bob"), got.getTo());
        await("shown", () -> asList("Are you watching?", "Yes, the news", "See you at nine (waiting)").equals(shown(chatList(chat))));
        fx.relayPushes(anna);
        // Relaying Anna's own deliveries is what clears the waiting mark on her sent message.
        await("delivered", () -> asList("Are you watching?", "Yes, the news", "See you at nine").equals(shown(chatList(chat))));
    }

    @Test
    public void aMessageSnsRefusesShowsNotDeliveredInTheChat() {
        InsideChatView chat = newChat("r1");
        chat.openChat(user("u-bob", "Bob Brown"));
        await("history", () -> shown(chatList(chat)).size() == 2);

        AWSKeyManagerSingletone.getInstance().setAWSKey(fx.awsKey(new String[]{"ASIAUNISSUED", "secret", "token"}));
        send(chat, R.id.chat_et, R.id.chat_more, "Lost");
        await("not delivered", () -> NOT_DELIVERED.equals(ShadowToast.getTextOfLatestToast()));
        // Only the two history messages remain; the refused message is not kept in the chat.
        assertEquals(2, chatList(chat).getAdapter().getItemCount());
    }

    @Test
    public void chatWhoseHistoryCannotBeLoadedTakesItsProgressAway() {
        InsideChatView chat = newChat("r1");
        chat.changeChannelId("ch-news");
        await("users online", () -> users(chat).size() == 2);
        // Tapping a row of the online list opens that user's chat and loads its history.
        tapUser(chat, "Bob Brown");
        await("history", () -> shown(chatList(chat)).size() == 2);
        RecyclerView loaded = chatList(chat);

        // The chat server address is read from this property; nothing listens on port 1, so the
        // second tap's history request fails.
        System.setProperty("insidechat.server", "http://127.0.0.1:1"); // the chat server can't be reached
        tapUser(chat, "Bob Brown");
        // A new ChatView replaces the loaded one even though its history failed, and its progress
        // bar must end up hidden.
        await("progress gone", () -> chatList(chat) != loaded
                && chat.findViewById(R.id.progress_bar_chat).getVisibility() == View.GONE);
    }

    @Test
    public void theAppHearsAMessageSentTheChatsBackArrowAndTheChatLeaving() {
        final List<Intent> heard = new ArrayList<>();
        // Listens on the local broadcast action named by R.string.inside_chat.
        LocalBroadcastManager.getInstance(fx.app).registerReceiver(new BroadcastReceiver() { // as AppController listens
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(fx.app.getString(R.string.inside_chat)));
        InsideChatView chat = newChat("r1");
        chat.openChat(user("u-bob", "Bob Brown"));
        await("history", () -> shown(chatList(chat)).size() == 2);
        send(chat, R.id.chat_et, R.id.chat_more, "Bye");
        chat.findViewById(R.id.chat_back).performClick();
        root.removeView(chat);
        // Runs the pending main-looper work, so the broadcasts from sending, the back arrow and
        // removing the view are all delivered before the asserts.
        ChatFixture.idle();

        assertTrue(heard.stream().anyMatch(i -> i.getBooleanExtra("SendMsg", false) && "u-bob".equals(i.getStringExtra("id"))));
        assertTrue(heard.stream().anyMatch(i -> i.hasExtra("onBackPressed")));
        // Removing the view from root must produce the last broadcast, and that broadcast carries
        // attached set to false.
        assertFalse(heard.get(heard.size() - 1).getBooleanExtra("attached", true));
    }

    @Test
    public void logoutUnsubscribesTheDeviceEverywhere() {
        InsideChatView chat = newChat("r1");
        chat.changeChannelId("ch-news");
        await("topics", () -> fx.topicsOf(anna).containsAll(asList("usr_u-anna", "ch_ch-news")));
        // SNS holds a subscription before the app, which keeps it once SNS answered, has it
        await("kept", () -> AWSManager.getSubscriptions(fx.app) != null
                && AWSManager.getSubscriptions(fx.app).size() == fx.topicsOf(anna).size());
        // logout must remove every topic subscription the device holds, channel and user topics
        // alike.
        chat.logout();
        await("no topics", () -> fx.topicsOf(anna).isEmpty());
    }

    @Test
    public void chatGivesUpWhenTheResellerTopicIsRefused() {
        // Collects the broadcast the panel sends when it stops retrying its initialisation.
        final List<Intent> gaveUp = new ArrayList<>();
        LocalBroadcastManager.getInstance(fx.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                gaveUp.add(intent);
            }
        }, new IntentFilter("insideChatTryoutsToInitializeReached"));
        // SNS topic names allow only letters, digits, hyphens and underscores, so a topic built
        // from the reseller id "r*1" is refused.
        InsideChatView chat = newChat("r*1");
        await("gave up", () -> gaveUp.size() == 1);
        // After giving up, the panel reports itself as not visible.
        assertFalse(chat.isChatVisible());
    }

    private InsideChatView newChat(String resellerId) {
        // Builds the panel as Anna with the given reseller id and chat credentials, sized to fill
        // root.
        InsideChatView chat = new InsideChatView(resellerId, user("u-anna", "Anna Able"), new AccountProfile(), "app-token",
                root.getContext(), "anna", "anna-pw");
        root.addView(chat, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return chat;
    }

    private static User user(String id, String name) {
        User user = new User();
        user.setId(id);
        user.setUsername(name);
        return user;
    }

    private static SNSMessage message(String fromId, String fromName, String chatId, String text) {
        SNSMessage m = new SNSMessage();
        m.setFromId(fromId);
        m.setFromName(fromName);
        m.setChatId(chatId);
        m.setMessage(text);
        // Both users' topics are listed and To names Anna, so the published push reaches Anna's
        // device.
        m.setOtherTopics(asList("usr_u-anna", "usr_" + fromId));
        m.setTo(Collections.singletonList("u-anna"));
        m.setDate(System.currentTimeMillis());
        return m;
    }

    /**
     * Blocks through await until SNS confirms delivery; if SNS refuses, the callback throws an
     * AssertionError and fails the test.
     */
    private static void publish(SNSMessage m) {
        final AtomicBoolean done = new AtomicBoolean();
        AWSManager.publishToSNSTopic(AWSManager.WARN, m, new com.zalvomex.insidechat.callback.MessageCallback() {
            @Override
            public void delivered(SNSMessage message) {
                done.set(true);
            }

            @Override
            public void error() {
                throw new AssertionError("publish failed");
            }
        });
        await("published", done::get);
    }

    private static void send(View panel, int field, int button, String text) {
        ((EditText) panel.findViewById(field)).setText(text);
        panel.findViewById(button).performClick();
    }

    @SuppressWarnings("unchecked")
    private static void tapUser(InsideChatView chat, String name) {
        // Binds the named user's row into a fresh holder and clicks it, without relying on the
        // recycler's laid-out children.
        RecyclerView row = chat.findViewById(R.id.users_recycler);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) (RecyclerView.Adapter<?>) row.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(row, 0);
        adapter.bindViewHolder(holder, users(chat).indexOf(name));
        holder.itemView.performClick();
    }

    private static RecyclerView comments(InsideChatView chat) {
        // Returns null while the container is empty or holds another view, which callers' await
        // conditions treat as not ready yet.
        FrameLayout container = chat.findViewById(R.id.container);
        return container.getChildCount() > 0 && container.getChildAt(0) instanceof CommentsView
                ? (RecyclerView) container.getChildAt(0).findViewById(R.id.comments_recycler) : null;
    }

    private static RecyclerView chatList(InsideChatView chat) {
        FrameLayout container = chat.findViewById(R.id.container);
        return container.getChildCount() > 0 && container.getChildAt(0) instanceof ChatView
                ? (RecyclerView) container.getChildAt(0).findViewById(R.id.chat_recycler) : null;
    }

    private static UserAdapter userAdapter(InsideChatView chat) {
        return (UserAdapter) ((RecyclerView) chat.findViewById(R.id.users_recycler)).getAdapter();
    }

    /**
     * Names in adapter order; the list is empty until the users adapter exists.
     */
    private static List<String> users(InsideChatView chat) {
        List<String> names = new ArrayList<>();
        if (userAdapter(chat) != null) {
            for (User u : userAdapter(chat).getData()) {
                names.add(u.getUsername());
            }
        }
        return names;
    }

    /** The messages as the list shows them: the text, and " (waiting)" while the message is not delivered. */
    @SuppressWarnings("unchecked")
    private static List<String> shown(RecyclerView list) {
        // Each row is bound into a new holder of its own view type, so the result reflects binding
        // alone and not what the recycler has laid out; a null list or adapter gives an empty
        // list.
        List<String> shown = new ArrayList<>();
        if (list == null || list.getAdapter() == null) {
            return shown;
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            String text = ((TextView) holder.itemView.findViewById(R.id.message_tv)).getText().toString();
            shown.add(holder.itemView.findViewById(R.id.message_waiting).getVisibility() == View.VISIBLE ? text + " (waiting)" : text);
        }
        return shown;
    }
}
