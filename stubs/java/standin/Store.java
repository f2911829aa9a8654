/* Stand-in server's in-memory state (see StandInServer), seeded from the data files in stubs/data. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Callers hold the Store lock (StandInServer takes it for every service call). */
public final class Store {

    /** Passengers by ID: the LOGIN DATA fields plus "password". */
    public static final Map<String, JsonObject> PASSENGERS = byKey(load("passengers.json"), "ID");

    /** Trips by trip_id, in booking order. */
    public static final Map<String, JsonObject> TRIPS = byKey(load("trips.json"), "trip_id");

    /** Cab types, as CAB_TYPE's DATA gives them. */
    public static final JsonArray CAB_TYPES = load("cab_types.json");

    /** Dranetec task id -> the cab's GPS logs on that task, oldest first. */
    public static final Map<String, List<JsonObject>> TASK_LOGS = new LinkedHashMap<>();

    public static JsonArray load(String name) {
        return JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/standin/" + name), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static Map<String, JsonObject> byKey(JsonArray rows, String key) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement row : rows) map.put(row.getAsJsonObject().get(key).getAsString(), row.getAsJsonObject());
        return map;
    }

    public static JsonObject passenger(String id) {
        JsonObject passenger = id == null ? null : PASSENGERS.get(id);
        if (passenger == null) throw new StandInServer.Failed("No such passenger");
        return passenger;
    }

    public static JsonObject trip(String id) {
        JsonObject trip = id == null ? null : TRIPS.get(id);
        if (trip == null) throw new StandInServer.Failed("No such trip");
        return trip;
    }

    public static List<JsonObject> logs(String taskId) {
        return TASK_LOGS.computeIfAbsent(taskId, k -> new ArrayList<>());
    }
}
