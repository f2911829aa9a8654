/* Stand-in server (see StandInServer): the service methods of one area. */
package standin;

import java.util.Map;

final class BookingMethods {
    static void register(Map<String, StandInServer.Method> methods) {
    }
}
