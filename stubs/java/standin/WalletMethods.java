/* Stand-in server (see StandInServer): wallet methods and the payment page (a billing stand-in). */
package standin;

import com.sun.net.httpserver.HttpHandler;

import java.util.Map;

final class WalletMethods {
    static final HttpHandler PAYMENT_PAGE = exchange -> StandInServer.send(exchange, 404, "text/plain", "");

    static void register(Map<String, StandInServer.Method> methods) {
    }
}
