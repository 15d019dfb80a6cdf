/*
 * Stand-in for the app's own server (which can't be had): the endpoints of one part of the app,
 * written from the app's calls. Registered by AppServer.routes().
 */
package server;

final class MessageApi {

    private MessageApi() {
    }

    static void routes(AppServer s) {
    }
}
