/*
 * Part of the stand-in backend: return positions of the parking lots nearest a point, and
 * whether a point lies in a parking lot's return area.
 */
package standin.server;

final class ReturnApi {

    private ReturnApi() {
    }

    static void register(final StandInServer server) {
    }
}
