/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's tasks screens that answer from the
 * server's state.
 */
package backend;

class RoutesTasks {

    static void register(BackendServer s) {
    }
}
