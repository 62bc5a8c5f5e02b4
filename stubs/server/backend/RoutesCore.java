/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's core screens that answer from the
 * server's state.
 */
package backend;

class RoutesCore {

    static void register(BackendServer s) {
    }
}
