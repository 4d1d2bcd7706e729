/*
 * Tests AuthTask and the chat's REST tasks against the fixture's chat server, started from a copy
 * of its seed where tokens live three seconds instead of an hour. The first test signs in and
 * checks that the token is stored with an absolute expiry time. It then checks that UserChatTask
 * reuses the stored token until it expires, after which a second token is issued and stored. The
 * second test signs in with a wrong password and expects no callback and no stored token. It also
 * expects a 401 to be passed to ChatMessagesTask's onError.
 */
package com.zalvomex.insidechat.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zalvomex.insidechat.ChatFixture;
import com.zalvomex.insidechat.R;
import com.zalvomex.insidechat.model.Chat;
import com.zalvomex.insidechat.model.Message;
import com.zalvomex.insidechat.model.Token;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Signing in to the chat server; the chat's REST tasks reuse the token until the server refuses it. */
@RunWith(RobolectricTestRunner.class)
public class AuthTaskTest {

    /**
     * Token lifetime written into the seed; it also bounds the expiry check and sets the sleep
     * that outlasts the token.
     */
    private static final int TOKEN_SECONDS = 3;

    private ChatFixture fx;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // the seed with tokens living 3 s (the server's clock is the real one)
        Path seed = Files.createTempFile("insidechat-seed", ".json");
        // Copies the fixture's seed to a temp file with the 3600 s lifetime replaced; if that
        // exact text is absent, the lifetime stays unchanged.
        Files.write(seed, new String(Files.readAllBytes(Paths.get(ChatFixture.SEED)), StandardCharsets.UTF_8)
                .replace("\"tokenSeconds\": 3600", "\"tokenSeconds\": " + TOKEN_SECONDS).getBytes(StandardCharsets.UTF_8));
        fx = new ChatFixture(seed.toString());
        app = fx.app;
    }

    @After
    public void tearDown() {
        fx.close();
    }

    @Test
    public void tokenIsFetchedKeptAndReusedUntilItExpires() throws InterruptedException {
        final Token[] got = new Token[1];
        // The callback runs only when sign-in succeeds and receives the new token.
        new AuthTask(app, "anna", "anna-pw", "r1").execute(token -> got[0] = token);
        ChatFixture.await("token", () -> got[0] != null);

        // An AuthTask built with only the context reads back the stored token.
        Token kept = new AuthTask(app).getToken();
        assertEquals(fx.server.issuedTokens().get(0), kept.getAccessToken());
        // kept as the time it expires (ms), not as the server's lifetime in seconds
        long left = kept.getEpxpiresIn() - System.currentTimeMillis();
        // With a 3 s lifetime, what is left must lie in (0, 3000] ms.
        assertTrue("expires in " + left + " ms", left > 0 && left <= TOKEN_SECONDS * 1000L);

        // the chat's own sign-in (what InsideChatView saved) is used when a task is refused
        app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("username", "anna").putString("password", "anna-pw").putString("reseller", "r1").apply();
        RequestQueue queue = Volley.newRequestQueue(app);
        assertEquals("chat-ab", chatsOfAnna(queue).get(0).getId());
        // Still one issued token: the task reused the stored one instead of signing in again.
        assertEquals(1, fx.server.issuedTokens().size());

        // Sleeps 100 ms past the lifetime, so the server refuses the next request and the task
        // signs in again with the saved preferences, which issues a second token that replaces the
        // stored one.
        Thread.sleep(TOKEN_SECONDS * 1000L + 100);
        assertEquals("chat-ab", chatsOfAnna(queue).get(0).getId());
        assertEquals(2, fx.server.issuedTokens().size());
        assertEquals(fx.server.issuedTokens().get(1), new AuthTask(app).getToken().getAccessToken());
    }

    @Test
    public void refusedSignInKeepsNoTokenAndIsToldToTheChatsCaller() throws InterruptedException {
        final boolean[] called = new boolean[1];
        new AuthTask(app, "anna", "wrong", "r1").execute(token -> called[0] = true);
        // A callback that must never come can't be awaited, so the looper is idled 50 times, 20 ms
        // apart, for about a second.
        for (int i = 0; i < 50; i++) { // the server's refusal has come back well before a second
            ChatFixture.idle();
            Thread.sleep(20);
        }
        assertEquals(false, called[0]);
        assertNull(new AuthTask(app).getToken());

        // a chat's messages asked for with the chat's sign-in refused: the caller is told
        app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("username", "anna").putString("password", "wrong").putString("reseller", "r1").apply();
        final VolleyError[] told = new VolleyError[1];
        new ChatMessagesTask(app, new ChatMessagesTask.ChatMessagesTaskInterface() {
            @Override
            public void onResponse(List<Message> list) {
                throw new AssertionError(list);
            }

            @Override
            public void onError(VolleyError error) {
                told[0] = error;
            }
        }).getChatMessages(Volley.newRequestQueue(app), "chat-ab", null);
        ChatFixture.await("the refusal", () -> told[0] != null);
        // The server's 401 reaches the caller unchanged as the VolleyError's status code.
        assertEquals(401, told[0].networkResponse.statusCode);
    }

    /**
     * Runs UserChatTask for u-anna on the given queue, waits for its answer and returns the first
     * list; an error fails the test.
     */
    private List<Chat> chatsOfAnna(RequestQueue queue) {
        final List<List<Chat>> result = new ArrayList<>();
        new UserChatTask(app, new UserChatTask.UserTaskInterface() {
            @Override
            public void onError(VolleyError error) {
                throw new AssertionError(error);
            }

            @Override
            public void onResponse(List<Chat> list) {
                result.add(list);
            }
        }).getUsers(queue, "u-anna");
        ChatFixture.await("chats", () -> !result.isEmpty());
        return result.get(0);
    }
}
