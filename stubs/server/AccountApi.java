/* Stand-in server (see ArtServer): endpoints of one area. */
package server;

final class AccountApi {
    private AccountApi() {
    }

    static void register(ArtServer s) {
    }
}
