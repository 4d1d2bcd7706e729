/*
 * Volley request that turns the response bytes into text, using the charset named in the response
 * headers or UTF-8 when none is named, and reads that JSON with Gson into the type the TypeToken
 * captures. The parsed value, with cache headers taken from the response, reaches deliverResponse
 * and then the listener. A charset or JSON syntax failure goes to the error listener as a
 * ParseError.
 */
package com.zalvomex.insidechat.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request whose JSON answer is read by Gson into the given type.
 */
public class GSONRequest<T> extends Request<T> {

    private final TypeToken<T> typeToken;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public GSONRequest(int method, String url, TypeToken<T> typeToken, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.typeToken = typeToken;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map keeps Volley's own default headers, so callers can pass null when they need
        // none.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // A new Gson is built for each response; getType() keeps generic arguments, such as a
            // list's element type, that a plain Class could not carry.
            T result = new Gson().fromJson(json, typeToken.getType());
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
