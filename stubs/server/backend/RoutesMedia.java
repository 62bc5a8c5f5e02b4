/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's media screens that answer from the
 * server's state.
 */
package backend;

class RoutesMedia {

    static void register(BackendServer s) {
    }
}
