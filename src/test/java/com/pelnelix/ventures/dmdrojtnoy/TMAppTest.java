/*
 * Checks two start-up behaviours of the application under Robolectric: the base server address,
 * site code and default typeface preference are in place once the app object exists, and
 * initThirdSdk installs a default uncaught-exception handler only after the user agreement has
 * been saved as accepted.
 */
package com.pelnelix.ventures.dmdrojtnoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.dmdrojtnoy.app.TMApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TMAppTest {

    @Test
    public void startReadsTheBaseConfig() {
        TMApp app = (TMApp) RuntimeEnvironment.getApplication();
        assertEquals("http://127.0.0.1:8765", TMServerConfig.BASE_URL);
        assertEquals("pelnelix", TMSharedPUtil.getTMBaseConfig(app).getSiteCode());
        // the shipped typeface is "0", so the default font stays
        assertEquals(0, app.getSharedPreferences("Typeface", 0).getInt("Typeface", -1));
    }

    @Test
    public void thirdSdksStartOnlyAfterTheAgreement() {
        TMApp app = (TMApp) RuntimeEnvironment.getApplication();
        // The handler is cleared first so the null check below proves that initThirdSdk installed
        // nothing before the agreement; a handler left by an earlier test would otherwise hide
        // that.
        Thread.setDefaultUncaughtExceptionHandler(null);
        app.initThirdSdk();
        assertNull(Thread.getDefaultUncaughtExceptionHandler());

        // The same app instance is reused, and the saved flag is the only thing that changes
        // between the two initThirdSdk calls.
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        app.initThirdSdk();
        // the crash handler (and Bugly's in front of it) is installed
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
    }
}
