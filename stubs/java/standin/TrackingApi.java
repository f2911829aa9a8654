/* Stand-in server (see StandInServer): the Dranetec tracking API. */
package standin;

import com.sun.net.httpserver.HttpHandler;

final class TrackingApi {
    static final HttpHandler HANDLER = exchange -> StandInServer.send(exchange, 404, "application/json", "{}");
}
