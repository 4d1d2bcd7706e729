/*
 * Fetches the list of active users: getUsers builds the active-users URL on the app server, adds a
 * channelId query parameter only when an id is given, sends a GET with the caller's app token and
 * passes the parsed list or the error to UserTaskInterface. It neither reads nor refreshes a
 * stored token, so keeping that token valid is the caller's job.
 */
package com.zalvomex.insidechat.task;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zalvomex.insidechat.model.ActiveUser;
import com.zalvomex.insidechat.util.GSONRequest;
import com.zalvomex.insidechat.util.UrlBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the users online (watching a channel, or anywhere when no channel is given) from the app server,
 * signed with the app's own access token.
 */
public class ActiveUserTask {

    private final UserTaskInterface callback;

    public ActiveUserTask(UserTaskInterface callback) {
        this.callback = callback;
    }

    public void getUsers(RequestQueue requestQueue, String appToken, String id) {
        UrlBuilder builder = new UrlBuilder().base().api().user().activeUsers();
        // A null or empty id means no filter, and the URL then carries no query string.
        if (!TextUtils.isEmpty(id)) {
            builder.startParam().param("channelId", id);
        }

        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Authorization", "Bearer " + appToken);

        GSONRequest<List<ActiveUser>> request = new GSONRequest<>(Request.Method.GET, builder.build(),
                new TypeToken<List<ActiveUser>>() {}, headers,
                new Response.Listener<List<ActiveUser>>() {
                    @Override
                    public void onResponse(List<ActiveUser> response) {
                        callback.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        });
        // Three-minute timeout with no automatic retries; any failure goes straight to onError.
        request.setRetryPolicy(new DefaultRetryPolicy(60000 * 3, 0, 1));
        requestQueue.add(request);
    }

    public interface UserTaskInterface {
        void onResponse(List<ActiveUser> data);

        void onError(VolleyError error);
    }
}
