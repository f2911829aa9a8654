/*
 * Builds the pieces live trip tests share: book puts a PENDING trip straight into Store.TRIPS,
 * driver posts a DRIVER_UPDATE form to Constants.URL and returns the JSON answer, push wraps that
 * answer's MSG and DATA in a GCM receive intent, and deliver runs GCMIntentService on it until the
 * service stops itself. accepted writes the shared preferences the app holds after acceptance. The
 * usual order is book, then driver, then push and deliver, since driver needs the trip id book
 * made.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.SharedPrefTripData;
import in.priberex.customer.utils.SharedPrefUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import standin.Store;

/** Live trip tests' fixtures: a booked trip, the driver side, and pushes. */
final class LiveTrips {

    /**
     * Source and destination of every booked trip, written back by accepted.
     */
    static final double SRC_LAT = 12.9716, SRC_LNG = 77.5946, DEST_LAT = 12.9352, DEST_LNG = 77.6245;
    /**
     * Changed only under the Store.class lock in book.
     */
    private static int count;

    /** A PENDING trip of passenger 1 (ravi), as BOOK_CAB leaves it. */
    static String book(String tripType) {
        synchronized (Store.class) {
            // The counter after the nanoTime keeps ids distinct even if two calls read the same
            // time, e.g. lt-…-1 then lt-…-2.
            String id = "lt-" + System.nanoTime() + "-" + (++count);
            JsonObject trip = new JsonObject();
            // Flat key, value pairs; the loop below steps by two, so the array must keep an even
            // length or the last read goes out of bounds.
            String[] fields = {"trip_id", id, "trip_ref", "REF-" + id, "passenger_id", "1", "trip_type", tripType,
                    "cab_type", "Bike", "lat", "" + SRC_LAT, "lng", "" + SRC_LNG, "dest_lat", "" + DEST_LAT,
                    "dest_lng", "" + DEST_LNG, "pickup_add", "MG Road", "delivery_add", "Koramangala",
                    "is_scheduled", "no", "trip_date", "2026-12-17 10:00:00", "trip_status", "PENDING",
                    "pickup_task_id", "pickup-" + id, "drop_task_id", "drop-" + id};
            for (int i = 0; i < fields.length; i += 2) trip.addProperty(fields[i], fields[i + 1]);
            Store.TRIPS.put(id, trip);
            return id;
        }
    }

    /** DRIVER_UPDATE as the driver app sends it; the answer holds the push extras. */
    static JSONObject driver(String tripId, String status, double lat, double lon) throws Exception {
        // Only aborted_for is URL-encoded; trip id, status and coordinates go in raw, which works
        // for the ids book makes, and doubles print in Java's form such as 12.98 or 0.0.
        String form = "method=DRIVER_UPDATE&trip_id=" + tripId + "&trip_status=" + status + "&lat=" + lat
                + "&lon=" + lon + "&aborted_for=" + URLEncoder.encode("Flat tyre", "UTF-8");
        HttpURLConnection http = (HttpURLConnection) new URL(Constants.URL).openConnection();
        // Output must be enabled before getOutputStream; writing a body makes HttpURLConnection
        // send a POST.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input waits for the answer; an error HTTP status throws IOException here
        // instead.
        try (InputStream in = http.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Any answer whose STATUS is not SUCCESS fails the test, with the whole answer as the
            // message.
            assertEquals(answer.toString(), "SUCCESS", answer.getString("STATUS"));
            return answer;
        }
    }

    static Intent push(JSONObject answer) throws Exception {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("MSG", answer.getString("MSG")).putExtra("DATA", answer.getString("DATA"));
    }

    /** GCM hands the intent to the service, which handles it on its own thread and stops. */
    static void deliver(Intent intent) {
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        // Polling until the service stops itself keeps callers from checking results before the
        // push is handled.
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /** What the app holds once the trip is booked and accepted. */
    static void accepted(Context context, String tripId, JSONObject acceptAnswer) throws Exception {
        TestSupport.signInAs(context, "1");
        // The answer's DATA is stored as the driver, so callers pass the answer of an ACCEPT
        // update.
        SharedPrefUtil.setDriver(context, acceptAnswer.getString("DATA"));
        SharedPrefUtil.setDranetecPickupTaskId(context, "pickup-" + tripId);
        SharedPrefUtil.setDranetecDropTaskId(context, "drop-" + tripId);
        SharedPrefUtil.setCabType(context, "Bike");
        SharedPrefUtil.setTripStatus(context, Constants.TRIP_STATUS.ACCEPT);
        // Coordinates are narrowed to float for the trip data setters.
        SharedPrefTripData.setSrcLocation(context, (float) SRC_LAT, (float) SRC_LNG);
        SharedPrefTripData.setDestLocation(context, (float) DEST_LAT, (float) DEST_LNG);
    }
}
