/*
 * Looks up a topic's ARN on the chat server: getARN builds the topics URL for the id, signs a GET
 * with the stored bearer token and hands the parsed ARN or the error to ARNTaskInterface. A
 * missing token causes a sign-in first, and a 401 answer causes one fresh sign-in and a single
 * rerun, bounded by the retried flag.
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
import com.zalvomex.insidechat.model.ARN;
import com.zalvomex.insidechat.model.Token;
import com.zalvomex.insidechat.util.GSONRequest;
import com.zalvomex.insidechat.util.UrlBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the chat server for the SNS topic ARN of a topic id (usr_, dm_, ch_).
 */
public class ARNTask {

    private final Context context;
    private final ARNTaskInterface callback;

    public ARNTask(Context context, ARNTaskInterface callback) {
        this.context = context;
        this.callback = callback;
    }

    public void getARN(final String id, final RequestQueue requestQueue) {
        getARN(id, requestQueue, false);
    }

    private void getARN(final String id, final RequestQueue requestQueue, final boolean retried) {
        String url = new UrlBuilder().icbase().topics().segment(id).build();

        final AuthTask authTask = new AuthTask(context);
        Token token = authTask.getToken();
        // No saved token: sign in, then rerun with the same retried flag; the rerun reads the new
        // token from preferences, since AuthTask stores it before calling back.
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            authTask.execute(new AuthTask.AuthTaskCallback() {
                @Override
                public void onResponse(Token token) {
                    getARN(id, requestQueue, retried);
                }
            });
            return;
        }

        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Authorization", "Bearer " + token.getAccessToken());

        GSONRequest<ARN> request = new GSONRequest<>(Request.Method.GET, url, new TypeToken<ARN>() {}, headers,
                new Response.Listener<ARN>() {
                    @Override
                    public void onResponse(ARN response) {
                        callback.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the first 401 gets a new token and a rerun with retried set to true; a
                // second 401, a timeout or any other failure goes to onError, which keeps sign-in
                // from looping.
                if (!retried && error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    authTask.execute(new AuthTask.AuthTaskCallback() {
                        @Override
                        public void onResponse(Token token) {
                            getARN(id, requestQueue, true);
                        }
                    });
                    return;
                }
                callback.onError(error);
            }
        });
        // 180,000 ms (three minutes) timeout, no automatic Volley retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(60000 * 3, 0, 1));
        requestQueue.add(request);
    }

    public interface ARNTaskInterface {
        void onResponse(ARN data);

        void onError(VolleyError error);
    }
}
