/* Stand-in server (see StandInServer): live trip methods, the driver side and the directions service. */
package standin;

import com.sun.net.httpserver.HttpHandler;

import java.util.Map;

final class LiveTripMethods {
    static final HttpHandler DIRECTIONS = exchange -> StandInServer.send(exchange, 404, "text/plain", "");

    static void register(Map<String, StandInServer.Method> methods) {
    }
}
