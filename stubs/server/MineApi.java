/* Stand-in server (see ArtServer): endpoints of one area. */
package server;

final class MineApi {
    private MineApi() {
    }

    static void register(ArtServer s) {
    }
}
