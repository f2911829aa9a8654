/* Stand-in server (see StandInServer): the service methods of one area. */
package standin;

import java.util.Map;

final class HistoryMethods {
    static void register(Map<String, StandInServer.Method> methods) {
    }
}
