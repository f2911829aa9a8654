/*
 * Turns text of bracketed number pairs into map points, reading values two at a time as latitude
 * then longitude.
 */
package in.priberex.customer.utils;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteJSONParser {
    public static final String TAG = "RouteJSONParser";

    public static List<LatLng> parse(String routePoints) {
        Log.i(TAG, "Route Point Parsing : ");
        List<LatLng> routes = new ArrayList<LatLng>();

        try {
            String route = routePoints.replace('[', ' ').replace(']', ' ');

            String[] result = route.split(",");

            // Any parse or index error, including an odd number count, ends the loop, and the
            // points read before it are kept.
            for (int i = 0; i < result.length; i+=2) {
                LatLng latLng = new LatLng(Double.parseDouble(result[i].trim()), Double.parseDouble(result[i+1].trim()));
                routes.add(latLng);
            }
        }
        catch (Exception e) {
            Log.i(TAG, "Route Point Exception : " + e.toString());
        }

        return routes;
    }
}
