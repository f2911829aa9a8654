package io.dranetec.lib.common.network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

/**
 * Turns a failed request into an exception naming the HTTP status and the server's answer.
 */
public class HTHttpStatusUtils {

    public static Exception getException(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            return new RuntimeException("No response from the server", error);
        }
        String body = response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8);
        return new RuntimeException("Request failed (HTTP " + response.statusCode + "): " + body, error);
    }
}
