/* Stand-in server (see ArtServer): endpoints of one area. */
package server;

final class VideoApi {
    private VideoApi() {
    }

    static void register(ArtServer s) {
    }
}
