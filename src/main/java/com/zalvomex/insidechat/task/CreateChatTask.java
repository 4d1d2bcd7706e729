/*
 * Creates a chat on the server for a list of users and passes either the parsed Chat or a Volley
 * error to a CreateTaskInterface. The public entry point delegates to a private worker that
 * carries a retried flag. The worker first makes sure AuthTask holds an access token, fetching one
 * and re-entering if it does not. It then POSTs the users as JSON with a bearer header. A 401
 * reply triggers one token refresh and a single re-run with retried set, so a second 401 goes to
 * the callback instead of looping.
 */
package com.zalvomex.insidechat.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zalvomex.insidechat.model.Chat;
import com.zalvomex.insidechat.model.Token;
import com.zalvomex.insidechat.model.User;
import com.zalvomex.insidechat.util.UrlBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateChatTask {

    private static final String TAG = "CreateChatTask";

    private final Context context;
    private final CreateTaskInterface callback;

    public CreateChatTask(Context context, CreateTaskInterface callback) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Starts with retried false so that one 401-driven re-authentication is still allowed.
     */
    public void createChatTask(final List<User> users) {
        createChatTask(users, false);
    }

    private void createChatTask(final List<User> users, final boolean retried) {
        UrlBuilder builder = new UrlBuilder();
        final String url = builder.icbase().chats().build();

        final AuthTask authTask = new AuthTask(context);
        Token token = authTask.getToken();
        // With no usable token, authenticate first and re-enter with the same retried flag, since
        // this is not a 401 retry. The return stops the request from being built without an
        // Authorization value.
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            authTask.execute(new AuthTask.AuthTaskCallback() {
                @Override
                public void onResponse(Token token) {
                    createChatTask(users, retried);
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
        headers.put("Content-Type", "application/json");

        Gson gson = new Gson();
        JSONObject data = null;
        try {
            // Wraps the Gson array in an object, so two users give {"users":[{...},{...}]}. If
            // parsing throws, data stays null and the request is still built with it.
            data = new JSONObject("{ \"users\" :" + gson.toJson(users) + "}");
            Log.d(TAG, "createTask: " + data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "onResponse: " + response);
                        // Gson maps the whole response body onto Chat by field name.
                        callback.onResponse(new Gson().fromJson(response.toString(), Chat.class));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null) {
                    // Only the first 401 refreshes the token. When retried is true, the status is
                    // anything else, or networkResponse is missing (as on a timeout), the error
                    // falls through to the callback.
                    if (!retried && error.networkResponse.statusCode == 401) {
                        authTask.execute(new AuthTask.AuthTaskCallback() {
                            @Override
                            public void onResponse(Token token) {
                                createChatTask(users, true);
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
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        // Sets a 180000 ms timeout, zero Volley retries and a backoff multiplier of 1, so each
        // attempt is one long request and re-sending is left to the 401 logic above.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000 * 3, 0, 1));
        AuthTask.requestQueue(context).add(jsonObjectRequest);
    }

    /**
     * onError receives either the request's own error or the error from a failed authentication.
     */
    public interface CreateTaskInterface {
        void onError(VolleyError error);
        void onResponse(Chat chat);
    }
}
