/* Stand-in server (see StandInServer): the booking methods CAB_TYPE, PARCEL_FARE, PROMO, BOOK_CAB. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class BookingMethods {

    /** Free_km, Free_minutes, Convenience_Fee and the parcel POD_CHARGE. */
    private static final JsonObject SETTINGS = Store.load("fare_settings.json").get(0).getAsJsonObject();
    /** Known promo codes (upper case) -> the answer's MSG. */
    private static final Map<String, String> PROMO_CODES = new HashMap<>();
    /** "passenger_id/CODE" of each code a passenger has applied. */
    private static final Set<String> PROMOS_APPLIED = new HashSet<>();

    static {
        for (JsonElement row : Store.load("promo_codes.json")) {
            JsonObject code = row.getAsJsonObject();
            PROMO_CODES.put(code.get("code").getAsString().toUpperCase(), code.get("MSG").getAsString());
        }
    }

    static void register(Map<String, StandInServer.Method> methods) {
        methods.put("CAB_TYPE", BookingMethods::cabTypes);
        methods.put("PARCEL_FARE", BookingMethods::parcelFare);
        methods.put("PROMO", BookingMethods::promo);
        methods.put("BOOK_CAB", BookingMethods::bookCab);
    }

    static JsonObject cabTypes(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        reply.add("Free_km", SETTINGS.get("Free_km"));
        reply.add("Free_minutes", SETTINGS.get("Free_minutes"));
        reply.add("Convenience_Fee", SETTINGS.get("Convenience_Fee"));
        reply.add("DATA", Store.CAB_TYPES.deepCopy());
        return reply;
    }

    /** Base rate plus the kilometres past the free ones, at least the minimum; POD only if physical. */
    static JsonObject parcelFare(Map<String, String> form) {
        Store.passenger(StandInServer.need(form, "passenger_id"));
        double km = round(StandInServer.distanceKm(number(form, "lat"), number(form, "lng"),
                number(form, "dest_lat"), number(form, "dest_lng")));
        // The app sends no cab type for a parcel: parcels go by the first type (Bike).
        JsonObject cab = cabType(form.containsKey("cab_type") ? form.get("cab_type")
                : Store.CAB_TYPES.get(0).getAsJsonObject().get("type_name").getAsString());
        double chargedKm = Math.max(0, km - SETTINGS.get("Free_km").getAsDouble());
        double kmFare = round(Math.max(cab.get("minimum_rate").getAsDouble(),
                cab.get("basic_rate").getAsDouble() + chargedKm * cab.get("kilometer_rate").getAsDouble()));
        double pod = "physical".equals(StandInServer.need(form, "pod")) ? SETTINGS.get("POD_CHARGE").getAsDouble() : 0;
        double fee = SETTINGS.get("Convenience_Fee").getAsDouble();
        JsonObject reply = new JsonObject();
        reply.addProperty("KM_FARE", kmFare);
        reply.addProperty("POD_CHARGE", pod);
        reply.addProperty("DISTANCE", km);
        reply.addProperty("CONVENIENCE_FEE", fee);
        reply.addProperty("TOTAL", round(kmFare + pod + fee));
        return reply;
    }

    /** A known code, once per passenger. */
    static JsonObject promo(Map<String, String> form) {
        String passengerId = Store.passenger(StandInServer.need(form, "passenger_id")).get("ID").getAsString();
        String code = StandInServer.need(form, "code").toUpperCase();
        String msg = PROMO_CODES.get(code);
        if (msg == null) throw new StandInServer.Failed("Invalid promo code");
        if (!PROMOS_APPLIED.add(passengerId + "/" + code)) throw new StandInServer.Failed("Promo code already used");
        JsonObject reply = new JsonObject();
        reply.addProperty("MSG", msg);
        return reply;
    }

    static JsonObject bookCab(Map<String, String> form) {
        String passengerId = Store.passenger(StandInServer.need(form, "passenger_id")).get("ID").getAsString();
        String tripType = StandInServer.need(form, "trip_type");
        if (!tripType.equals("ride") && !tripType.equals("parcel")) throw new StandInServer.Failed("Unknown trip type");
        String cabType = cabType(StandInServer.need(form, "cab_type")).get("type_name").getAsString();
        boolean scheduled = "yes".equalsIgnoreCase(form.get("is_scheduled"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        String id = String.valueOf(nextTripId());
        JsonObject trip = new JsonObject();
        trip.addProperty("trip_id", id);
        trip.addProperty("trip_ref", "PRX" + id);
        trip.addProperty("passenger_id", passengerId);
        trip.addProperty("trip_type", tripType);
        trip.addProperty("cab_type", cabType);
        for (String point : new String[] {"lat", "lng", "dest_lat", "dest_lng"})
            trip.addProperty(point, String.valueOf(number(form, point)));
        trip.addProperty("pickup_add", form.getOrDefault("pickup_add", ""));
        trip.addProperty("delivery_add", form.getOrDefault("delivery_add", ""));
        trip.addProperty("is_scheduled", scheduled ? "yes" : "no");
        trip.addProperty("start_time", scheduled ? StandInServer.need(form, "start_time") : now);
        trip.addProperty("trip_date", now);
        trip.addProperty("payment_mode", form.getOrDefault("payment_mode", "CASH"));
        trip.addProperty("trip_status", "PENDING");
        trip.addProperty("trip_fare", form.getOrDefault("parcel_fare", "0"));
        trip.addProperty("pickup_task_id", "pickup-" + id);
        trip.addProperty("drop_task_id", "drop-" + id);
        Store.TRIPS.put(id, trip);

        JsonObject reply = new JsonObject();
        reply.addProperty("trip_id", id);
        return reply;
    }

    private static int nextTripId() {
        int max = 0;
        for (String id : Store.TRIPS.keySet()) {
            try {
                max = Math.max(max, Integer.parseInt(id));
            } catch (NumberFormatException notNumeric) {
                // ids of other forms do not count
            }
        }
        return max + 1;
    }

    private static JsonObject cabType(String name) {
        for (JsonElement row : Store.CAB_TYPES) {
            if (row.getAsJsonObject().get("type_name").getAsString().equalsIgnoreCase(name)) return row.getAsJsonObject();
        }
        throw new StandInServer.Failed("Unknown cab type " + name);
    }

    private static double number(Map<String, String> form, String field) {
        try {
            return Double.parseDouble(StandInServer.need(form, field));
        } catch (NumberFormatException e) {
            throw new StandInServer.Failed("Invalid " + field);
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
