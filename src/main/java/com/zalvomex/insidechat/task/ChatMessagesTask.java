/*
 * Fetches a chat's messages as a list from the chat server with a bearer token from AuthTask. When
 * no token is stored, it first fetches one and then runs the same request again. When the server
 * answers 401, it refreshes the token once and retries with retried set, so a second 401 reaches
 * the callback as an error. Results and errors go to the ChatMessagesTaskInterface given at
 * construction.
 */
package com.zalvomex.insidechat.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zalvomex.insidechat.model.Message;
import com.zalvomex.insidechat.model.SNSMessage;
import com.zalvomex.insidechat.model.Token;
import com.zalvomex.insidechat.util.GSONRequest;
import com.zalvomex.insidechat.util.UrlBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the messages of a chat (or a channel's comments) from the chat server, oldest first: the latest ones,
 * or those sent before a given message.
 */
public class ChatMessagesTask {

    private final Context context;
    private final ChatMessagesTaskInterface callback;

    public ChatMessagesTask(Context context, ChatMessagesTaskInterface callback) {
        this.context = context;
        this.callback = callback;
    }

    public void getChatMessages(final RequestQueue requestQueue, final String chatId, final SNSMessage before) {
        // Public callers always start with retried false, so each call may refresh the token once
        // after a 401.
        getChatMessages(requestQueue, chatId, before, false);
    }

    private void getChatMessages(final RequestQueue requestQueue, final String chatId, final SNSMessage before,
                                 final boolean retried) {
        // Builds the path chats/{chatId}/messages on the chat base URL.
        UrlBuilder builder = new UrlBuilder().icbase().chats().segment(chatId).messages();
        if (before != null) {
            // With a message given, its date is sent as the before query parameter, so the page
            // ends before that message; null asks for the latest page.
            builder.startParam().param("before", String.valueOf(before.getDate()));
        }
        String url = builder.build();

        final AuthTask authTask = new AuthTask(context);
        Token token = authTask.getToken();
        // Either a missing token or one without an access string triggers a sign-in before any
        // request is sent.
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            authTask.execute(new AuthTask.AuthTaskCallback() {
                @Override
                public void onResponse(Token token) {
                    // The retried flag is passed on unchanged, so getting a first token does not
                    // use up the single 401 retry.
                    getChatMessages(requestQueue, chatId, before, retried);
                }

                @Override
                public void onError(VolleyError error) {
                    // A failed sign-in ends the call with that sign-in error; no messages request
                    // is sent.
                    callback.onError(error);
                }
            });
            return;
        }

        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Authorization", "Bearer " + token.getAccessToken());

        // The TypeToken carries the generic List<Message> type, so the response is parsed into the
        // list directly.
        GSONRequest<List<Message>> request = new GSONRequest<>(Request.Method.GET, url,
                new TypeToken<List<Message>>() {}, headers,
                new Response.Listener<List<Message>>() {
                    @Override
                    public void onResponse(List<Message> response) {
                        callback.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a 401 with a network response, on a first attempt, leads to a token
                // refresh; every other failure, including a second 401, goes to onError.
                if (!retried && error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    authTask.execute(new AuthTask.AuthTaskCallback() {
                        @Override
                        public void onResponse(Token token) {
                            // This second attempt runs with retried true, so it cannot refresh
                            // again.
                            getChatMessages(requestQueue, chatId, before, true);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            callback.onError(error);
                        }
                    });
                    return;
                }
                callback.onError(error);
            }
        });
        // Sets a three-minute timeout (60000 × 3 = 180000 ms), no automatic retries and a backoff
        // multiplier of 1. Only the 401 handling above ever sends the request again.
        request.setRetryPolicy(new DefaultRetryPolicy(60000 * 3, 0, 1));
        requestQueue.add(request);
    }

    public interface ChatMessagesTaskInterface {
        void onResponse(List<Message> list);

        void onError(VolleyError error);
    }
}
