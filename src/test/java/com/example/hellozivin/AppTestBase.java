/*
 * Shared setup for app tests: launches a server as a separate Java process, points the app's API
 * addresses at it, and offers helpers that drive the main looper while the app's own threads work.
 * Each line the server prints after its first is recorded by a daemon thread, and requested
 * matches those lines against a method, a path and query params. Before each test the server is
 * restarted if it has died, and the cached database helper and the request log are reset.
 */
package com.example.hellozivin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hellozivin.config.AppConstants;
import com.example.hellozivin.db.DBHelper_Cache;
import com.example.hellozivin.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app in Robolectric against the server stand-in (stubs/server), started once on a free port of
 * 127.0.0.1; every request it prints is kept in {@link #requests}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static Process server;
    /**
     * Chosen once and then kept, so a restarted server listens on the same port and api() stays
     * valid.
     */
    private static int port;
    /**
     * Appended to by the reader thread and read by the tests, hence the synchronized list.
     */
    static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    protected ActivityController<MainActivity> controller;

    static String api() {
        return "http://127.0.0.1:" + port;
    }

    static void startServer() throws Exception {
        if (port == 0) {
            // Binding port 0 lets the system pick a free port, which is read and then released for
            // the server to bind. The hook is added only once, and because it reads server when it
            // runs, it destroys the latest process.
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ShopServer.java", "" + port)
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // readLine blocks until the server prints its first line; if the process exits first, it
        // returns null and the assertion fails with that.
        String first = out.readLine();
        assertTrue("server did not start: " + first, first != null && first.contains("listening"));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    requests.add(line);
                }
            } catch (Exception ended) {
            }
        });
        // A daemon thread, so it never keeps the test JVM alive; it ends when the process closes
        // its output.
        reader.setDaemon(true);
        reader.start();
    }

    static void stopServer() throws Exception {
        server.destroy();
        // Waiting for the exit lets a following start reuse the same port.
        server.waitFor();
    }

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        if (server == null || !server.isAlive()) {
            startServer();
        }
        // Both API constants point at this server, so data requests and shop requests both reach
        // it.
        AppConstants.API_DATA = AppConstants.API_SHOP = api();
        // each test has a new app with no cache: forget the last app's database
        ReflectionHelpers.setStaticField(DBHelper_Cache.class, "instance", null);
        requests.clear();
    }

    /** Starts MainActivity and lets the 2 s welcome of a first launch pass. */
    MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller.get();
    }

    MainActivity startHome() {
        final MainActivity a = startMain();
        waitUntil("home page", () -> shown(a, R.id.content_layout));
        return a;
    }

    /** Runs the main looper while the app's threads work, until the condition holds (15 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        // Each pass idles 20 ms of looper time and sleeps 20 ms of real time; the check fails
        // after 751 passes, so about 15 s.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 750) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    /** Gives the app's threads time to do what they would. */
    static void settle() {
        // 25 passes of 20 ms each, so about half a second of both looper time and real time.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    static void click(View view) {
        assertTrue("clickable view", view != null);
        view.performClick();
        // Idling afterwards runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static boolean shown(MainActivity a, int id) {
        View view = a.findViewById(id);
        return view != null && view.isShown();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int backStack(MainActivity a) {
        return a.getSupportFragmentManager().getBackStackEntryCount();
    }

    /** Whether the server got a request for the path with all these params. */
    static boolean requested(String methodAndPath, String... params) {
        // Iterating a synchronized list needs its lock held, or the reader thread could add lines
        // in the middle of the loop.
        synchronized (requests) {
            for (String line : requests) {
                // A line is the method and path, a space, then &-joined params, in any order; for
                // example, the line GET /list a=1&b=2 matches requested("GET /list", "b=2").
                if (line.startsWith(methodAndPath + " ")
                        && Arrays.asList(line.substring(methodAndPath.length() + 1).split("&")).containsAll(Arrays.asList(params))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the server to log the request (its log may lag behind its answer). */
    static void assertRequested(final String methodAndPath, final String... params) {
        waitUntil(methodAndPath + " " + Arrays.toString(params) + " among " + requests, () -> requested(methodAndPath, params));
    }

    static ListView list(MainActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.remain_adapterView)).getRefreshableView();
    }

    static int rows(MainActivity a) {
        // The list view wraps its adapter with header and footer rows; unwrapping it counts the
        // data rows only.
        return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Scrolls the pushed list to its end as a user's fling would end. */
    static void scrollToEnd(MainActivity a) {
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.remain_adapterView);
        int count = list(a).getAdapter().getCount();
        // Reports the first row as 0 with every row visible, then the idle state, so the list sees
        // its last item on screen.
        ptr.onScroll(list(a), 0, count, count);
        ptr.onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
