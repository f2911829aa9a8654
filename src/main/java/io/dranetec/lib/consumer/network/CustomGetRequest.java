/*
 * Sends a Volley GET and turns the reply into an object. The body is decoded with the charset from
 * the response headers, read by Gson into the requested class, and handed to the listener. Headers
 * are built on each send from the caller's map plus the key from the app manifest.
 */
package io.dranetec.lib.consumer.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.dranetec.lib.common.DraneTec;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * GET whose JSON answer gson reads into the given class. The publishable key, when there is one,
 * goes in the Authorization header, next to any extra headers given.
 */
public class CustomGetRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> responseClass;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    /**
     * Read once, at construction; a key added to the manifest later does not reach requests that
     * already exist.
     */
    private final String publishableKey;

    public CustomGetRequest(String url, Map<String, String> headers, Context context, Class<T> responseClass,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.headers = headers;
        this.responseClass = responseClass;
        this.listener = listener;
        publishableKey = DraneTec.getPublishableKey(context);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map is built on each call, so the caller's map is never changed, and
        // Authorization is put last, so it replaces any value of that name the caller gave.
        Map<String, String> all = new HashMap<>();
        if (headers != null) {
            all.putAll(headers);
        }
        if (publishableKey != null) {
            all.put("Authorization", "token " + publishableKey);
        }
        return all;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Volley's parseCharset falls back to ISO-8859-1 when the headers name no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(gson.fromJson(json, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // Bad JSON or an unknown charset becomes a ParseError, which reaches the error
            // listener instead of throwing on the network thread.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this only for a successful parse, and its default delivery runs it on the
        // main thread.
        listener.onResponse(response);
    }
}
