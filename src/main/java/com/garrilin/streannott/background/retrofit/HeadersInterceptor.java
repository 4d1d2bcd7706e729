package com.garrilin.streannott.background.retrofit;

import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds to every call of the app's own API the headers the server reads: the signed-in user's token and this
 * device's id where the call gives none, and the language the user chose.
 */
public class HeadersInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // A header the call sets itself wins. The stored token is added only when the call has
        // none, and nothing is added when no token is stored.
        if (request.header("Authorization") == null) {
            String fullAccessToken = SharedPreferencesHelper.getFullAccessToken();
            if (fullAccessToken != null) {
                builder.header("Authorization", fullAccessToken);
            }
        }
        if (request.header("device-id") == null) {
            String deviceId = SharedPreferencesHelper.getDevice().getId();
            if (deviceId != null) {
                builder.header("device-id", deviceId);
            }
        }
        // Always set, replacing any language the call gave.
        builder.header("Accept-Language", SharedPreferencesHelper.getSelectedLanguage());

        return chain.proceed(builder.build());
    }
}
