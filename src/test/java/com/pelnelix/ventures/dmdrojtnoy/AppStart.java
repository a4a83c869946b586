/*
 * Starts the app under Robolectric for a manual look rather than as an assertion test. It serves a
 * NewsServer on port 8765, then either opens the main navigation directly, or walks the first
 * start: splash, agreement screen, the user agreeing, and the agreement result handed back to the
 * splash. It then prints what the resulting screen or dialog shows. The server is stopped in
 * finally on both paths, including the early return.
 */
package com.pelnelix.ventures.dmdrojtnoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.UserProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import newsserver.NewsServer;
import testutil.MainStart;

/**
 * The README's start command (not a test: surefire's default names leave it out). It starts the
 * stand-in news server on the base config's port, then the app under Robolectric from its
 * launcher, and prints what the screen shows and saves a PNG of it in target/screen.png.
 * With -Dstart=main it starts behind the signature check, at the main navigation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        NewsServer server = new NewsServer();
        server.start(8765);
        // Called with the same port the server was just started on.
        testutil.ServerRule.proxyTo(8765);
        try {
            System.out.println("== started " + RuntimeEnvironment.getApplication().getClass().getName() + ", news server at " + TMServerConfig.BASE_URL);
            if ("main".equals(System.getProperty("start"))) {
                MainStart.storeConfig(RuntimeEnvironment.getApplication());
                // The return skips the splash walk-through, and the finally block still stops the
                // server.
                show(Robolectric.buildActivity(BottomNavigationActivity.class).setup().get());
                return;
            }
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash asks for the agreement with startActivityForResult; its intent is reused
            // to build the agreement screen as the system would.
            Intent asked = shadowOf(splash).getNextStartedActivityForResult().intent;
            UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, asked).setup().get();
            show(protocol);
            System.out.println("== the user agrees");
            protocol.findViewById(R.id.protocol_agree_btn).performClick();
            // Robolectric never delivers results by itself, so RESULT_OK is fed back to the
            // splash, then the looper is idled so the work that follows runs.
            shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // If a dialog is showing, its window's texts are printed; otherwise the splash's own
            // texts are printed.
            System.out.println("== " + splash.getClass().getSimpleName() + (dialog != null && dialog.isShowing()
                    ? " shows a dialog:\n" + Screen.text(dialog.getWindow().getDecorView()) : " shows:\n" + Screen.text(splash)));
        } finally {
            server.stop();
        }
    }

    /**
     * Idles the main looper first so posted layout and data updates are done before the texts are
     * read and the window is drawn to target/screen.png.
     */
    private static void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:\n" + Screen.text(activity));
        File png = new File("target/screen.png");
        Screen.savePng(activity, png);
        System.out.println("== saved " + png.getPath());
    }
}
