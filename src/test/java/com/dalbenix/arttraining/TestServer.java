package com.dalbenix.arttraining;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.ArtServer;
import server.Store;

import static org.robolectric.Shadows.shadowOf;

/** The server stand-in, started once in-process on a free port, and waiting for its replies. */
public final class TestServer {
    private static ArtServer server;

    private TestServer() {
    }

    /** Starts the stand-in (once) and points the app at it; call before the app's Url class loads. */
    public static synchronized ArtServer get() {
        if (server == null) {
            try {
                server = ArtServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("arttraining.base", server.base());
        }
        return server;
    }

    public static Store store() {
        return get().store;
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
