/* Stand-in server (see StandInServer): the Dranetec tracking API, read from the trips and the
 * GPS logs DRIVER_UPDATE records. GET tasks/?id=a,b -> {"results": [{id}]} (unknown ids
 * left out); GET tasks/{id}/gps/?start=1 or ?min_time=T -> {gps_logs, last_known_location}. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads Store under its lock, so it never sees a DRIVER_UPDATE halfway through. A requested id
 * that matches some trip's pickup or drop task comes back once each time it is asked for, in
 * request order. An unknown task gives no logs and a null last_known_location, and min_time keeps
 * only points strictly later than it. A non-GET, a missing id, a bad min_time or any other path
 * get 405, 400, 400 or 404 with a detail message.
 */
final class TrackingApi {

    private static final Pattern GPS = Pattern.compile("tasks/([^/]+)/gps/?");

    static final HttpHandler HANDLER = exchange -> {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/dranetec/", "");
        Map<String, String> query = StandInServer.parse(exchange.getRequestURI().getRawQuery());
        Matcher gps = GPS.matcher(path);
        int code = 200;
        JsonObject reply;
        synchronized (Store.class) {
            if (!exchange.getRequestMethod().equals("GET")) {
                code = 405;
                reply = detail("Method not allowed.");
            } else if (path.matches("tasks/?")) {
                String ids = query.get("id");
                if (ids == null || ids.trim().isEmpty()) {
                    code = 400;
                    reply = detail("id is required.");
                } else {
                    reply = tasks(ids.split(","));
                }
            } else if (gps.matches()) {
                try {
                    reply = gpsLogs(gps.group(1), query.get("min_time"));
                } catch (DateTimeParseException bad) {
                    code = 400;
                    reply = detail("min_time is not an ISO-8601 time.");
                }
            } else {
                code = 404;
                reply = detail("Not found.");
            }
        }
        StandInServer.send(exchange, code, "application/json", reply.toString());
    };

    private static JsonObject tasks(String[] ids) {
        JsonArray results = new JsonArray();
        for (String id : ids) {
            for (JsonObject trip : Store.TRIPS.values()) {
                if (!id.equals(text(trip, "pickup_task_id")) && !id.equals(text(trip, "drop_task_id"))) continue;
                JsonObject task = new JsonObject();
                task.addProperty("id", id);
                results.add(task);
                break;
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    /** All the task's logs, or with minTime only those recorded after it. */
    private static JsonObject gpsLogs(String taskId, String minTime) {
        Instant after = minTime == null ? null : Instant.parse(minTime);
        List<JsonObject> logs = Store.TASK_LOGS.getOrDefault(taskId, Collections.emptyList());
        JsonArray selected = new JsonArray();
        for (JsonObject log : logs) {
            if (after == null || Instant.parse(log.get("recorded_at").getAsString()).isAfter(after)) {
                selected.add(log.deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("gps_logs", selected);
        reply.add("last_known_location", logs.isEmpty() ? JsonNull.INSTANCE : logs.get(logs.size() - 1).deepCopy());
        return reply;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject detail(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("detail", text);
        return reply;
    }
}
