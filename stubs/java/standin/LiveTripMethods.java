/* Stand-in server (see StandInServer): live trip methods, the driver side and the directions service. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Serves the passenger's live-trip calls (CAB_STATUS with the cab's last point and an ETA,
 * CANCEL_TRIP, PANICKED) and the driver's DRIVER_UPDATE against the trips in Store. DRIVER_UPDATE
 * moves a trip's status only along the FROM table. For ACCEPT, WAITING and ACTIVE it appends the
 * cab's point to the pickup or drop task's log, which CAB_STATUS and TrackingApi read back. The
 * directions handler answers every origin and destination pair with one route of just two points,
 * the straight line between them.
 */
final class LiveTripMethods {

    private static final JsonArray DRIVERS = Store.load("drivers.json");

    /** Statuses a trip may be in before each driver update (a repeat only records the cab's point). */
    private static final Map<String, List<String>> FROM = Map.of(
            "ACCEPT", Arrays.asList("PENDING", "ACCEPT"),
            "NO_CAB", Arrays.asList("PENDING"),
            "WAITING", Arrays.asList("ACCEPT", "WAITING"),
            "ACTIVE", Arrays.asList("WAITING", "ACTIVE"),
            "COMPLETED", Arrays.asList("ACTIVE"),
            "ABORTED", Arrays.asList("ACCEPT", "WAITING"));

    private static long lastPointAt;
    private static int pointCount;

    /** GET ?origin=lat,lng&destination=lat,lng: one route, the straight line between them. */
    static final HttpHandler DIRECTIONS = exchange -> {
        Map<String, String> query = StandInServer.parse(exchange.getRequestURI().getRawQuery());
        JsonObject reply = new JsonObject();
        JsonArray routes = new JsonArray();
        reply.add("routes", routes);
        try {
            long[] from = point(query.get("origin"));
            long[] to = point(query.get("destination"));
            JsonObject line = new JsonObject();
            line.addProperty("points", encode(from) + encode(new long[]{to[0] - from[0], to[1] - from[1]}));
            JsonObject route = new JsonObject();
            route.add("overview_polyline", line);
            routes.add(route);
            reply.addProperty("status", "OK");
            StandInServer.send(exchange, 200, "application/json", reply.toString());
        } catch (RuntimeException bad) {
            reply.addProperty("status", "INVALID_REQUEST");
            StandInServer.send(exchange, 400, "application/json", reply.toString());
        }
    };

    static void register(Map<String, StandInServer.Method> methods) {
        methods.put("CAB_STATUS", LiveTripMethods::cabStatus);
        methods.put("CANCEL_TRIP", LiveTripMethods::cancelTrip);
        methods.put("PANICKED", LiveTripMethods::panicked);
        methods.put("DRIVER_UPDATE", LiveTripMethods::driverUpdate);
    }

    private static JsonObject cabStatus(Map<String, String> form) {
        JsonObject trip = passengersTrip(form, StandInServer.need(form, "trip_id"));
        String status = trip.get("trip_status").getAsString();
        List<JsonObject> logs = Store.logs(trip.get("drop_task_id").getAsString());
        if (logs.isEmpty()) logs = Store.logs(trip.get("pickup_task_id").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("trip_status", status);
        String eta = "";
        if (logs.isEmpty()) {
            reply.addProperty("DATA", "null");
        } else {
            JsonArray lngLat = logs.get(logs.size() - 1).getAsJsonObject("location").getAsJsonArray("coordinates");
            JsonObject cab = new JsonObject();
            cab.addProperty("lat", lngLat.get(1).getAsString());
            cab.addProperty("lon", lngLat.get(0).getAsString());
            reply.addProperty("DATA", cab.toString());
            if ("YES".equalsIgnoreCase(form.get("eta_needed")) && (status.equals("ACCEPT") || status.equals("WAITING"))) {
                // Minutes to the pickup at 25 km/h.
                double km = StandInServer.distanceKm(lngLat.get(1).getAsDouble(), lngLat.get(0).getAsDouble(),
                        trip.get("lat").getAsDouble(), trip.get("lng").getAsDouble());
                eta = Math.round(Math.ceil(km / 25 * 60)) + " mins";
            }
        }
        reply.addProperty("eta", eta);
        reply.addProperty("aborted_for", trip.has("aborted_for") ? trip.get("aborted_for").getAsString() : "");
        return reply;
    }

    private static JsonObject cancelTrip(Map<String, String> form) {
        JsonObject trip = passengersTrip(form, StandInServer.need(form, "trip_id"));
        String status = trip.get("trip_status").getAsString();
        if (!Arrays.asList("PENDING", "ACCEPT", "WAITING").contains(status))
            throw new StandInServer.Failed("A " + status + " trip cannot be cancelled");
        trip.addProperty("trip_status", "CANCELLED");
        trip.addProperty("ended_at", System.currentTimeMillis());
        return msg("Your trip has been cancelled");
    }

    /** The app sends the trip reference as trip_id here. */
    private static JsonObject panicked(Map<String, String> form) {
        String ref = StandInServer.need(form, "trip_id");
        JsonObject trip = null;
        for (JsonObject t : Store.TRIPS.values())
            if (t.has("trip_ref") && t.get("trip_ref").getAsString().equals(ref)) trip = t;
        if (trip == null) throw new StandInServer.Failed("No such trip");
        trip = passengersTrip(form, trip.get("trip_id").getAsString());
        if (!Arrays.asList("ACCEPT", "WAITING", "ACTIVE").contains(trip.get("trip_status").getAsString()))
            throw new StandInServer.Failed("The trip is not running");
        JsonObject panic = new JsonObject();
        panic.addProperty("lat", StandInServer.need(form, "passenger_lat"));
        panic.addProperty("lng", StandInServer.need(form, "passenger_lng"));
        panic.addProperty("at", System.currentTimeMillis());
        trip.add("panic", panic);
        return msg("Your alert has been sent");
    }

    /** The driver app's call: moves the trip on and answers the push the passenger gets. */
    private static JsonObject driverUpdate(Map<String, String> form) {
        JsonObject trip = Store.trip(StandInServer.need(form, "trip_id"));
        String to = StandInServer.need(form, "trip_status").toUpperCase();
        String from = trip.get("trip_status").getAsString();
        if (!FROM.containsKey(to)) throw new StandInServer.Failed("Unknown trip_status " + to);
        if (!FROM.get(to).contains(from)) throw new StandInServer.Failed("A " + from + " trip cannot become " + to);
        JsonObject data = new JsonObject();
        data.addProperty("trip_id", trip.get("trip_id").getAsString());
        String msg, push = to, status = to;
        switch (to) {
            case "ACCEPT":
                if (from.equals("PENDING")) trip.add("driver", driverFor(trip));
                data = trip.getAsJsonObject("driver").deepCopy();
                data.addProperty("pickup_task_id", trip.get("pickup_task_id").getAsString());
                data.addProperty("drop_task_id", trip.get("drop_task_id").getAsString());
                msg = data.get("driver_name").getAsString() + " (" + data.get("plate_no").getAsString() + ") is on the way";
                break;
            case "NO_CAB":
                status = "CANCELLED";
                msg = "No cab is free right now. Please try again";
                break;
            case "WAITING":
                msg = "Your cab has arrived";
                break;
            case "ACTIVE":
                if (from.equals("WAITING")) trip.addProperty("started_at", System.currentTimeMillis());
                msg = "Your trip has started";
                break;
            case "COMPLETED":
                trip.addProperty("ended_at", System.currentTimeMillis());
                msg = "Your trip is completed";
                break;
            default: // ABORTED
                String reason = StandInServer.need(form, "aborted_for");
                trip.addProperty("aborted_for", reason);
                trip.addProperty("ended_at", System.currentTimeMillis());
                data.addProperty("reason", reason);
                msg = "Your trip was aborted by the driver: " + reason;
                push = "REJECTED";
        }
        if (to.equals("ACCEPT") || to.equals("WAITING") || to.equals("ACTIVE"))
            record(trip.get(to.equals("ACTIVE") ? "drop_task_id" : "pickup_task_id").getAsString(),
                    StandInServer.need(form, "lat"), StandInServer.need(form, "lon"));
        trip.addProperty("trip_status", status);
        data.addProperty("notification_id", pushType(push));
        JsonObject reply = msg(msg);
        reply.addProperty("DATA", data.toString());
        return reply;
    }

    private static JsonObject driverFor(JsonObject trip) {
        String type = trip.get("cab_type").getAsString();
        for (JsonElement row : DRIVERS) {
            JsonObject driver = row.getAsJsonObject();
            if (driver.get("cab_category").getAsString().equalsIgnoreCase(type)) {
                driver = driver.deepCopy();
                for (String field : new String[]{"trip_id", "trip_ref", "trip_type"})
                    driver.addProperty(field, trip.get(field).getAsString());
                return driver;
            }
        }
        throw new StandInServer.Failed("No driver for cab type " + type);
    }

    /** Ordinal of the app's Constants.PUSH_TYPE. */
    private static int pushType(String name) {
        return Arrays.asList("ACCEPT", "NO_CAB", "WAITING", "ACTIVE", "COMPLETED", "REJECTED").indexOf(name);
    }

    private static void record(String taskId, String lat, String lon) {
        // Strictly later than the last point, so a reader asking for points after T misses none.
        lastPointAt = Math.max(System.currentTimeMillis(), lastPointAt + 1);
        JsonObject location = new JsonObject();
        location.addProperty("type", "Point");
        JsonArray lngLat = new JsonArray();
        lngLat.add(Double.parseDouble(lon));
        lngLat.add(Double.parseDouble(lat));
        location.add("coordinates", lngLat);
        JsonObject log = new JsonObject();
        log.addProperty("id", "gps-" + (++pointCount));
        log.addProperty("recorded_at", Instant.ofEpochMilli(lastPointAt).toString());
        log.add("location", location);
        Store.logs(taskId).add(log);
    }

    private static JsonObject passengersTrip(Map<String, String> form, String tripId) {
        JsonObject trip = Store.trip(tripId);
        if (!trip.get("passenger_id").getAsString().equals(StandInServer.need(form, "passenger_id")))
            throw new StandInServer.Failed("No such trip");
        return trip;
    }

    private static JsonObject msg(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("MSG", text);
        return reply;
    }

    /** "lat,lng" in 1e5 degrees. */
    private static long[] point(String text) {
        String[] parts = text.split(",");
        return new long[]{Math.round(Double.parseDouble(parts[0].trim()) * 1e5), Math.round(Double.parseDouble(parts[1].trim()) * 1e5)};
    }

    /** Polyline encoding of one (lat, lng) step: zig-zag sign, five-bit chunks. */
    private static String encode(long[] step) {
        StringBuilder out = new StringBuilder();
        for (long v : step) {
            v = v < 0 ? ~(v << 1) : v << 1;
            while (v >= 0x20) {
                out.append((char) ((0x20 | (v & 0x1f)) + 63));
                v >>= 5;
            }
            out.append((char) (v + 63));
        }
        return out.toString();
    }
}
