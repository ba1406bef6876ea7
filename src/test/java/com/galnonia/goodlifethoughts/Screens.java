package com.galnonia.goodlifethoughts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Test helpers: drive the main looper while the app's background threads work, and read what a screen shows. */
public final class Screens {
    private static HttpServer images;

    /** Serves dir's files over HTTP on this machine, as the picture store does, and points images.base at it; returns the paths asked for. */
    public static List<String> serveImages(File dir) throws IOException {
        // The server thread adds paths while the test reads them, hence a copy-on-write list.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port; the chosen one is read back for images.base.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            // Drops the leading slash so the path resolves inside dir.
            String path = exchange.getRequestURI().getPath().substring(1);
            asked.add(path);
            File file = new File(dir, path);
            boolean found = file.isFile();
            // A length of -1 sends the 404 with no body; a found file is sent with its exact
            // length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? file.length() : -1);
            if (found) Files.copy(file.toPath(), exchange.getResponseBody());
            exchange.close();
        });
        images.start();
        System.setProperty("images.base", "http://127.0.0.1:" + images.getAddress().getPort() + "/");
        return asked;
    }

    /**
     * Also works when nothing was started, since images may be null.
     */
    public static void stopServingImages() {
        System.clearProperty("images.base");
        if (images != null) images.stop(0);
        images = null;
    }

    /** Runs the main looper (and its clock) until the condition holds, for 20 seconds at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // A wall-clock limit, separate from the looper clock that is advanced below.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round gives the looper 100 ms of its clock and sleeps 20 ms of real time so
            // background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Prints the screen's name and its visible texts, as a person would read them. */
    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : visibleTexts(activity)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }

    private static void collect(View view, List<String> texts) {
        // GONE and INVISIBLE views are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out and the rest are trimmed. Edit fields count too, since they
            // are text views.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
