/*
 * Stand-in server for what the app talks to outside this project: the PribeRex service (form
 * POSTs to /api), the Dranetec tracking API (/dranetec/), the directions service (/directions)
 * and a payment page (/pay, a billing stand-in that never completes a payment). In-memory state,
 * seeded from the data files in stubs/data. Start alone: mvn -q compile exec:java [-Dexec.args=PORT]
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One service method: the request's form fields in, the answer's fields out. */
    public interface Method {
        JsonObject call(Map<String, String> form);
    }

    /** Thrown by a method to answer "STATUS":"FAILED" with this MSG. */
    public static final class Failed extends RuntimeException {
        public Failed(String msg) {
            super(msg);
        }
    }

    private static final Map<String, Method> METHODS = new HashMap<>();
    private static HttpServer server;

    static {
        AccountMethods.register(METHODS);
        BookingMethods.register(METHODS);
        LiveTripMethods.register(METHODS);
        HistoryMethods.register(METHODS);
        WalletMethods.register(METHODS);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Stand-in server on http://localhost:" + port + "/ (api, dranetec/, directions, pay)");
    }

    /** Starts once; a port already served by an earlier start in this JVM is taken as running. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException alreadyServed) {
            return;
        }
        server.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", answer(parse(body)).toString());
            }
        });
        server.createContext("/dranetec/", TrackingApi.HANDLER);
        server.createContext("/directions", LiveTripMethods.DIRECTIONS);
        server.createContext("/pay", WalletMethods.PAYMENT_PAGE);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The port this server listens on. */
    static int port() {
        return server.getAddress().getPort();
    }

    static JsonObject answer(Map<String, String> form) {
        Method method = METHODS.get(form.get("method"));
        JsonObject reply;
        try {
            if (method == null) throw new Failed("Unknown method " + form.get("method"));
            synchronized (Store.class) {
                reply = method.call(form);
            }
            reply.addProperty("STATUS", "SUCCESS");
        } catch (Failed failed) {
            reply = new JsonObject();
            reply.addProperty("STATUS", "FAILED");
            reply.addProperty("MSG", failed.getMessage());
        }
        return reply;
    }

    /** Form or query text to fields. */
    public static Map<String, String> parse(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null) return fields;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    public static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A required form field; a missing or empty one fails the call. */
    public static String need(Map<String, String> form, String field) {
        String value = form.get(field);
        if (value == null || value.trim().isEmpty()) throw new Failed("Missing " + field);
        return value.trim();
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
