/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's orders screens that answer from the
 * server's state.
 */
package backend;

class RoutesOrders {

    static void register(BackendServer s) {
    }
}
