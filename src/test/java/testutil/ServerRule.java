/*
 * JUnit rule that, before each test, clears login listeners and any music player left by earlier
 * tests, then starts NewsServer on a free port. It points TMServerConfig.BASE_URL and the JVM's
 * HTTP proxy properties at that server, and after the test it clears the proxy and stops the
 * server. waitFor drives the main looper in 20 ms steps until a condition holds, failing after ten
 * seconds. settle reuses it for a plain half-second wait.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMLoginManager;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

/**
 * Starts the stand-in news server on a free port for a test and points the app at it, and the
 * JVM's HTTP proxy setting at it for the outside hosts.
 */
public class ServerRule extends ExternalResource {

    public NewsServer server;

    @Override
    protected void before() throws Throwable {
        // screens an earlier test left open (never destroyed) must not hear this test's sign-ins
        java.lang.reflect.Field listeners = TMLoginManager.class.getDeclaredField("LISTENERS");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(null)).clear();
        // nor play on in its app-wide audio player (and its floating control)
        if (com.ixnevex.fc.musicplayer.MusicPlayer.isInitialize()) {
            com.ixnevex.fc.musicplayer.MusicPlayer player = com.ixnevex.fc.musicplayer.MusicPlayer.getInstance();
            player.closePlayService();
            player.hideFloatingView(null);
            player.setMusicList(null);
        }
        server = new NewsServer();
        // Port 0 asks for any free port, and the port the server actually bound is returned and
        // reused for the proxy.
        int port = server.start(0);
        // BASE_URL is static and the port differs on each run, so it is reset for every test.
        TMServerConfig.BASE_URL = server.baseUrl();
        proxyTo(port);
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        }
    }

    /** Outside hosts the code names (weather, maps) reach the stand-in server; loopback stays direct. */
    public static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Runs the main looper until the condition holds (the server answers on other threads; a store
     * list read while the server changes it is read again).
     */
    public static void waitFor(BooleanSupplier condition) {
        // The ten-second limit with 20 ms sleeps allows roughly 500 passes, fewer when idling the
        // looper takes time.
        long end = System.currentTimeMillis() + 10_000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper and the server answer what is under way (nothing on screen tells it). */
    public static void settle() {
        long until = System.currentTimeMillis() + 500;
        // The condition ignores the app's state, so this only runs the looper for about half a
        // second.
        waitFor(() -> System.currentTimeMillis() > until);
    }
}
