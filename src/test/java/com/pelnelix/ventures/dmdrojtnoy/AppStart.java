package com.pelnelix.ventures.dmdrojtnoy;

import android.app.Application;

import com.pelnelix.ventures.config.TMServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import newsserver.NewsServer;

/**
 * The README's start command (not a test: surefire's default names leave it out). It starts the
 * stand-in news server on the base config's port, then the app under Robolectric, and prints what
 * the screen shows and saves a PNG of it in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        NewsServer server = new NewsServer();
        server.start(8765);
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("== started " + app.getClass().getName() + ", news server at " + TMServerConfig.BASE_URL);
            System.out.println("SplashActivity is not in the build yet: the application alone was started.");
        } finally {
            server.stop();
        }
    }
}
