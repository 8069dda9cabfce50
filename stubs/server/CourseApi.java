/* Stand-in server (see ArtServer): endpoints of one area. */
package server;

final class CourseApi {
    private CourseApi() {
    }

    static void register(ArtServer s) {
    }
}
