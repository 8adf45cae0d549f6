/*
 * Holds one static backend server for the whole JVM. start opens it on a free loopback port the
 * first time and publishes its base URL as the viimsiapp.server property. down stops it and
 * reopens the same port around an action, and waitFor pumps Robolectric's main looper until a
 * condition holds. start must come first, since down reads the server's port.
 */
package com.renmerix.viimsiapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.NewsBackend;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Plays the device and the network: starts the backend stand-in once and points config.IP at it,
 * creates the app's content provider as a device does at app start, and waits for responses.
 */
final class TestHost {

    private static HttpServer server;

    static void start() throws IOException {
        if (server == null) {
            server = NewsBackend.start(0, new File("stubs"));
            System.setProperty("viimsiapp.server", NewsBackend.baseUrl(server));
        }
        // Runs on every call, since each Robolectric test gets a new application.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.renmerix.viimsiapp.com.squareup.picasso");
    }

    /** Runs the action while the backend can't be reached, then serves again on the same port. */
    static void down(Runnable action) throws IOException {
        int port = server.getAddress().getPort();
        server.stop(0);
        try {
            action.run();
        } finally {
            // Reusing the port keeps the published URL valid.
            server = NewsBackend.start(port, new File("stubs"));
        }
    }

    /** Lets the main looper run, as time passes, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // About 15 seconds. Each round moves the looper clock 10 ms and sleeps 10 ms so the server
        // threads can answer.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
