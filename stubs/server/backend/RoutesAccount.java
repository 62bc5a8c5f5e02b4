/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's account screens that answer from the
 * server's state.
 */
package backend;

class RoutesAccount {

    static void register(BackendServer s) {
    }
}
