/* Stand-in server (see StandInServer): the past trips methods (trip list, trip details, invoice). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HistoryMethods {

    static void register(Map<String, StandInServer.Method> methods) {
        // Seeds: a passenger of this area's own, and the cab points of the seeded trips.
        for (JsonElement row : Store.load("history_passengers.json"))
            Store.PASSENGERS.put(row.getAsJsonObject().get("ID").getAsString(), row.getAsJsonObject());
        for (JsonElement row : Store.load("task_logs.json")) {
            JsonObject log = row.getAsJsonObject().deepCopy();
            Store.logs(log.remove("task_id").getAsString()).add(log);
        }
        methods.put("TRIP_LIST", HistoryMethods::tripList);
        methods.put("TRIP_DETAILS", HistoryMethods::tripDetails);
        methods.put("TRIP_INVOICE", HistoryMethods::tripInvoice);
    }

    /** The passenger's trips, newest booking first, one page of them. */
    private static JsonObject tripList(Map<String, String> form) {
        String passengerId = Store.passenger(StandInServer.need(form, "passenger_id")).get("ID").getAsString();
        int offset = Integer.parseInt(StandInServer.need(form, "offset"));
        int limit = Integer.parseInt(StandInServer.need(form, "limit"));
        List<JsonObject> trips = new ArrayList<>();
        for (JsonObject trip : Store.TRIPS.values())
            if (trip.get("passenger_id").getAsString().equals(passengerId)) trips.add(trip);
        Collections.reverse(trips); // same booking time: the later booked first
        trips.sort(Comparator.comparing((JsonObject t) -> t.get("trip_date").getAsString()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject trip : trips.subList(Math.min(offset, trips.size()), Math.min(offset + limit, trips.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("trip_id", trip.get("trip_id").getAsString());
            row.addProperty("trip_date", trip.get("trip_date").getAsString());
            row.addProperty("trip_fare", fare(trip));
            row.addProperty("trip_status", trip.get("trip_status").getAsString());
            row.addProperty("cab_num", driver(trip, "plate_no"));
            data.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("TOTAL", trips.size());
        reply.add("DATA", data);
        return reply;
    }

    private static JsonObject tripDetails(Map<String, String> form) {
        JsonObject trip = Store.trip(StandInServer.need(form, "trip_id"));
        JsonObject data = common(trip);
        data.addProperty("RATING_BYCLIENT", text(trip, "rating", "Not rated"));
        data.addProperty("START_GEO", trip.get("lat").getAsString() + "," + trip.get("lng").getAsString());
        data.addProperty("END_GEO", trip.get("dest_lat").getAsString() + "," + trip.get("dest_lng").getAsString());
        StringBuilder path = new StringBuilder();
        for (double[] point : dropPoints(trip)) {
            if (path.length() > 0) path.append(',');
            path.append('[').append(point[0]).append(',').append(point[1]).append(']');
        }
        data.addProperty("PATH", path.toString());
        JsonObject reply = new JsonObject();
        reply.addProperty("MSG", "Trip details");
        reply.add("DATA", data);
        return reply;
    }

    private static JsonObject tripInvoice(Map<String, String> form) {
        JsonObject trip = Store.trip(StandInServer.need(form, "trip_id"));
        if (!trip.get("trip_status").getAsString().equals("COMPLETED"))
            throw new StandInServer.Failed("No invoice: the trip is not completed");
        JsonObject data = common(trip);
        data.addProperty("CAB_TYPE", trip.get("cab_type").getAsString());
        data.addProperty("CAB_MODEL", driver(trip, "cab_model"));
        data.addProperty("TRIP_TYPE", trip.get("trip_type").getAsString());
        // Cash is paid to the driver at the end of the trip; no other payment is ever completed here.
        String method = trip.has("payment_mode") ? trip.get("payment_mode").getAsString() : "CASH";
        data.addProperty("TRANSACTION_METHOD", method);
        data.addProperty("INVOICE_STATUS", method.equals("CASH") ? "PAID" : "UNPAID");
        JsonObject reply = new JsonObject();
        reply.add("DATA", data);
        return reply;
    }

    /** The fields TRIP_DETAILS and TRIP_INVOICE share. */
    private static JsonObject common(JsonObject trip) {
        JsonObject data = new JsonObject();
        data.addProperty("TRIP_REF_ID", trip.get("trip_ref").getAsString());
        data.addProperty("START_ADD", text(trip, "pickup_add", ""));
        data.addProperty("END_ADD", text(trip, "delivery_add", ""));
        data.addProperty("TRIP_DATE", trip.get("trip_date").getAsString());
        data.addProperty("TRIP_FARE", fare(trip));
        data.addProperty("TRIP_MILEAGE", String.format(Locale.US, "%.2f", km(trip)));
        data.addProperty("TRIP_DURATION", String.valueOf(minutes(trip)));
        data.addProperty("CAB_NUM", driver(trip, "plate_no"));
        return data;
    }

    /**
     * A completed trip's fare: basic rate + kilometre rate x distance + minute rate x minutes,
     * at least the minimum rate, in whole rupees. Other trips: what the record holds, else 0.
     */
    private static String fare(JsonObject trip) {
        if (!trip.get("trip_status").getAsString().equals("COMPLETED")) return text(trip, "trip_fare", "0");
        JsonObject rates = null;
        for (JsonElement type : Store.CAB_TYPES)
            if (type.getAsJsonObject().get("type_name").getAsString().equalsIgnoreCase(trip.get("cab_type").getAsString()))
                rates = type.getAsJsonObject();
        if (rates == null) throw new StandInServer.Failed("Unknown cab type " + trip.get("cab_type").getAsString());
        double fare = rates.get("basic_rate").getAsDouble() + rates.get("kilometer_rate").getAsDouble() * km(trip)
                + rates.get("minute_rate").getAsDouble() * minutes(trip);
        return String.valueOf(Math.round(Math.max(fare, rates.get("minimum_rate").getAsDouble())));
    }

    /** Length of the cab's path on the drop task. */
    private static double km(JsonObject trip) {
        List<double[]> points = dropPoints(trip);
        double km = 0;
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1), b = points.get(i);
            km += StandInServer.distanceKm(a[0], a[1], b[0], b[1]);
        }
        return km;
    }

    /** Whole minutes from start to end of the ride; 0 for a trip that did not run. */
    private static long minutes(JsonObject trip) {
        if (!trip.has("started_at") || !trip.has("ended_at")) return 0;
        return Math.round((trip.get("ended_at").getAsLong() - trip.get("started_at").getAsLong()) / 60000.0);
    }

    /** The cab's recorded points on the drop task, as {lat, lng}, oldest first. */
    private static List<double[]> dropPoints(JsonObject trip) {
        List<double[]> points = new ArrayList<>();
        for (JsonObject log : Store.logs(trip.get("drop_task_id").getAsString())) {
            JsonArray lngLat = log.getAsJsonObject("location").getAsJsonArray("coordinates");
            points.add(new double[]{lngLat.get(1).getAsDouble(), lngLat.get(0).getAsDouble()});
        }
        return points;
    }

    private static String driver(JsonObject trip, String field) {
        return trip.has("driver") ? text(trip.getAsJsonObject("driver"), field, "") : "";
    }

    private static String text(JsonObject object, String field, String otherwise) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : otherwise;
    }
}
