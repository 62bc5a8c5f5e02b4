/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's points screens that answer from the
 * server's state.
 */
package backend;

class RoutesPoints {

    static void register(BackendServer s) {
    }
}
