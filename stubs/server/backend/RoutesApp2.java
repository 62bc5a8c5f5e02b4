/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's app2 screens that answer from the
 * server's state.
 */
package backend;

class RoutesApp2 {

    static void register(BackendServer s) {
    }
}
