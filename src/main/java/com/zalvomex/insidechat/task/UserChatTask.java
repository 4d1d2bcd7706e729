/*
 * Fetches the chats for one user id with a GET and hands the resulting List<Chat> to a
 * UserTaskInterface. It follows the same authentication path as chat creation: it makes sure
 * AuthTask has an access token, fetching one first if needed, then sends the request with a bearer
 * header. On a first 401 it refreshes the token and re-runs once with retried set. The caller
 * supplies the Volley queue, which is kept in a field so the re-entry callbacks can reach it.
 */
package com.zalvomex.insidechat.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvomex.insidechat.model.Chat;
import com.zalvomex.insidechat.model.Token;
import com.zalvomex.insidechat.util.GSONRequest;
import com.zalvomex.insidechat.util.UrlBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserChatTask {

    private static final String TAG = "UserChatTask";

    private final Context context;
    private final UserTaskInterface callback;

    /**
     * Holds the last queue passed to getUsers. The auth callbacks read this field, not the
     * original argument, so a newer getUsers call on the same instance changes the queue that a
     * pending re-run uses.
     */
    private RequestQueue mRequestQueue;

    public UserChatTask(Context context, UserTaskInterface callback) {
        this.callback = callback;
        this.context = context;
    }

    public void getUsers(RequestQueue requestQueue, final String user_id) {
        getUsers(requestQueue, user_id, false);
    }

    private void getUsers(RequestQueue requestQueue, final String user_id, final boolean retried) {
        this.mRequestQueue = requestQueue;

        UrlBuilder builder = new UrlBuilder();
        // Sends user_id as the userId query parameter.
        final String url = builder.icbase().chats().startParam().param("userId", user_id).build();

        final AuthTask authTask = new AuthTask(context);
        Token token = authTask.getToken();
        // With no token, authenticate and re-enter with retried unchanged. Returning here avoids
        // sending a request with no Authorization header.
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            authTask.execute(new AuthTask.AuthTaskCallback() {
                @Override
                public void onResponse(Token token) {
                    getUsers(mRequestQueue, user_id, retried);
                }

                @Override
                public void onError(VolleyError error) {
                    callback.onError(error);
                }
            });
            return;
        }

        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Authorization", "Bearer " + token.getAccessToken());

        // The anonymous TypeToken subclass captures the full generic List<Chat> type, which a
        // plain List.class could not carry.
        GSONRequest<List<Chat>> jsonObjectRequest = new GSONRequest<>(Request.Method.GET, url,
                new TypeToken<List<Chat>>() {}, headers,
                new Response.Listener<List<Chat>>() {
                    @Override
                    public void onResponse(List<Chat> response) {
                        callback.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null) {
                    // Follows the same single-retry rule as chat creation: only an unretried 401
                    // refreshes the token. Everything else, including errors with no
                    // networkResponse, reaches the callback.
                    if (!retried && error.networkResponse.statusCode == 401) {
                        authTask.execute(new AuthTask.AuthTaskCallback() {
                            @Override
                            public void onResponse(Token token) {
                                getUsers(mRequestQueue, user_id, true);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                callback.onError(error);
                            }
                        });
                        return;
                    }
                }

                callback.onError(error);
                // Runs after the callback and serialises the whole VolleyError with Gson.
                Log.d(TAG, "onErrorResponse: " + new Gson().toJson(error));
            }
        });
        // Uses a 180000 ms timeout with zero Volley retries and a multiplier of 1.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000 * 3, 0, 1));
        mRequestQueue.add(jsonObjectRequest);
    }

    public interface UserTaskInterface {
        void onError(VolleyError error);
        void onResponse(List<Chat> list);
    }

}
