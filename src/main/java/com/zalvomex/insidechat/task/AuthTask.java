/*
 * Gets an OAuth token by password grant and keeps it, as JSON, in the app's private preferences,
 * where getToken reads it back. The credentials come either from the saved keys username, password
 * and reseller, or from the constructor. execute posts them as form fields on one shared Volley
 * queue. It turns the token's relative lifetime into an absolute expiry time, stores the token,
 * then calls the callback. ChatMessagesTask calls getToken first and runs execute only when the
 * token is missing or rejected.
 */
package com.zalvomex.insidechat.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zalvomex.insidechat.R;
import com.zalvomex.insidechat.model.Token;
import com.zalvomex.insidechat.util.UrlBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signs in to the chat server (OAuth password grant) and keeps the token it gets.
 */
public class AuthTask {

    private static final String TAG = "AuthTask";
    private static final String TOKEN = "token";

    /**
     * One queue shared by every AuthTask, created lazily in requestQueue.
     */
    private static RequestQueue queue;

    private final Context context;
    private final String username;
    private final String password;
    private final String appId;

    /**
     * Sign in with the user, password and reseller the Inside chat saved.
     */
    public AuthTask(Context context) {
        this.context = context;
        SharedPreferences prefs = preferences(context);
        // Each saved value is null when its key was never written.
        this.username = prefs.getString("username", null);
        this.password = prefs.getString("password", null);
        this.appId = prefs.getString("reseller", null);
    }

    public AuthTask(Context context, String username, String password, String appId) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.appId = appId;
    }

    /**
     * @return the last token fetched, or <b>null</b>.
     */
    public Token getToken() {
        // Gson returns null for a null string, so this is null until execute has stored a token.
        return new Gson().fromJson(preferences(context).getString(TOKEN, null), Token.class);
    }

    /**
     * Fetch a new token; the callback gets it once it is kept, or the error when the sign-in fails.
     */
    public void execute(final AuthTaskCallback callback) {
        // Fetches a new token; the callback receives it once it is stored, or receives the error
        // if sign-in fails.
        String url = new UrlBuilder().baseAuth().token().build();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Token token = new Gson().fromJson(response, Token.class);
                // The server's lifetime in seconds becomes an absolute time in milliseconds; for
                // example, 3600 at time T is stored as T + 3,600,000.
                token.setEpxpiresIn(System.currentTimeMillis() + token.getEpxpiresIn() * 1000L);
                // The token is stored before the callback runs, so a callback that calls getToken
                // already sees the new one.
                preferences(context).edit().putString(TOKEN, new Gson().toJson(token)).apply();
                callback.onResponse(token);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                callback.onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body; the LinkedHashMap keeps the
                // fields in this order.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("grant_type", "password");
                params.put("username", username);
                params.put("password", password);
                // The saved reseller value is sent as the OAuth client id.
                params.put("client_id", appId);
                return params;
            }
        };
        requestQueue(context).add(request);
    }

    static synchronized RequestQueue requestQueue(Context context) {
        // Synchronized and lazy, so concurrent first calls still create only one queue. It is
        // built on the application context so it does not hold on to an activity.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    private static SharedPreferences preferences(Context context) {
        // Every token and credential read or written here lives in the file named after the
        // app_name string.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public interface AuthTaskCallback {
        void onResponse(Token token);

        /**
         * The default does nothing, so callers that only implement onResponse ignore sign-in
         * failures.
         */
        default void onError(VolleyError error) {
        }
    }
}
