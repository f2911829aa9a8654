/* Stand-in server (see StandInServer): the service methods of one area. */
package standin;

import java.util.Map;

final class AccountMethods {
    static void register(Map<String, StandInServer.Method> methods) {
    }
}
