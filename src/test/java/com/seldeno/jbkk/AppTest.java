package com.seldeno.jbkk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.seldeno.jbkk.main.AppContext;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import okhttp3.Dispatcher;
import stubs.server.StandInServer;
import stubs.server.Store;

/**
 * What the app tests share: the stand-in backend (one per test sandbox, emptied for each test) that
 * the app's jbkk.host setting points at, and a way to let the app's requests and their callbacks run.
 */
public final class AppTest {
    private static StandInServer server;

    private AppTest() {
    }

    /** The stand-in backend, started on a free port the first time; its store is emptied. */
    public static Store store() {
        if (server == null) {
            try {
                server = new StandInServer(0).start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("jbkk.host", server.url());
        }
        server.store().clear();
        return server.store();
    }

    /** The server's address (what the app sends its requests to). */
    public static String url() {
        return server.url();
    }

    /** Puts bytes into the server's file store at path, where the app downloads them from. */
    public static void upload(String path, byte[] bytes) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url() + path).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(bytes);
        }
        if (connection.getResponseCode() != 200) {
            throw new AssertionError("upload of " + path + ": " + connection.getResponseCode());
        }
    }

    /**
     * Runs the main thread's queue and waits for the app's HTTP calls (and the calls their replies
     * start) until nothing is left.
     */
    public static void settle() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15_000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on by the given time, then settles. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** The licence was accepted before (the flag WelcomeActivity stores). */
    public static void licenceAccepted() {
        AppContext.getInstance().getAppPref().setLicensePolicyTag(true);
    }
}
