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
        String reason;
        if (response.statusCode == 401 || response.statusCode == 403) {
            reason = "Not authorized: check the publishable key";
        } else if (response.statusCode == 404) {
            reason = "Not found";
        } else if (response.statusCode >= 500) {
            reason = "Server error";
        } else {
            reason = "Request failed";
        }
        return new RuntimeException(reason + " (HTTP " + response.statusCode + "): " + body, error);
    }
}
