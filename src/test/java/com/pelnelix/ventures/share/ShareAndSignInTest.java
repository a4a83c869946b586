/*
 * Exercises the share sheet and third-party sign-in through the share SDK after the app has
 * started its SDKs. Each flow opens a dialog or starts an activity from a plain test activity.
 * click finds a dialog item by its text, and startNext builds whatever activity was asked for, so
 * the listener answers collect in order in answers and are compared as one string at the end.
 * Platform.standInAnswer decides whether the platform completes or cancels, and it is reset after
 * each test.
 */
package com.pelnelix.ventures.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.dmdrojtnoy.app.TMApp;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.share.util.TMShareUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

@RunWith(RobolectricTestRunner.class)
public class ShareAndSignInTest {

    private Activity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // the share SDK starts once the agreement is accepted, as after the splash screen
        TMApp app = (TMApp) RuntimeEnvironment.getApplication();
        // The agreement flag must be saved before initThirdSdk, or the SDKs are not started.
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        app.initThirdSdk();
        // A bare Activity is enough as the host; the dialogs it shows and the intents it starts
        // are read through Robolectric shadows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // standInAnswer is static, so a cancel set in one test would otherwise carry into the
        // next.
        Platform.standInAnswer = Platform.ANSWER_CONFIRM;
    }

    @Test
    public void sharingALinkCopiesItOrSendsItToAPlatform() {
        TMLinkShare link = new TMLinkShare();
        link.setTitle("Flood news");
        link.setUrl("http://127.0.0.1:8765/news/1");
        PlatformActionListener listener = new PlatformActionListener() {
            public void onComplete(Platform platform, int type, HashMap<String, Object> res) {
                answers.add("done " + platform.getName() + " " + type);
            }

            public void onError(Platform platform, int type, Throwable t) {
                answers.add("error " + type);
            }

            public void onCancel(Platform platform, int type) {
                answers.add("cancel " + type);
            }
        };

        TMShareUtil.getInstance(activity).shareLink(link, listener);
        click("复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy item puts the link's url on the clipboard; the listener answers are checked
        // only once, after both shares.
        assertEquals("http://127.0.0.1:8765/news/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        TMShareUtil.getInstance(activity).shareLink(link, listener);
        click("朋友圈");
        // Picking the moments item starts an activity; startNext builds it so that it can answer
        // the listener, and it finishes once it has.
        Activity share = startNext();
        // The platform names and action numbers are as the SDK reports them, and the list holds
        // every answer since setUp.
        assertEquals("[done ShortMessage 21, done WechatMoments 12]", answers.toString());
        assertTrue(share.isFinishing());
    }

    @Test
    public void signInReturnsTheAccountOrTheCancel() {
        LoginUtil.LoginListener listener = new LoginUtil.LoginListener() {
            public void onComplete(int type, HashMap<String, Object> result) {
                assertNotNull(result.get("uid"));
                answers.add("done " + result.get("type") + " " + new TreeSet<>(result.keySet()));
            }

            public void onError(int type, String error) {
                answers.add("error " + type);
            }

            public void onCancel(int type) {
                answers.add("cancel " + type);
            }
        };
        // Type 2 is answered with a completed sign-in, and its result keys are compared through a
        // TreeSet, so the map's own key order does not matter.
        LoginUtil.Login(2, activity, listener);
        startNext();
        // Set before the second sign-in, so type 1 is answered with a cancel.
        Platform.standInAnswer = Platform.ANSWER_CANCEL;
        LoginUtil.Login(1, activity, listener);
        startNext();
        assertEquals("[done 2 [head_pic, member_name, openid, sex, type, uid], cancel 1]", answers.toString());
    }

    private void click(String text) {
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, item);
        item.performClick();
        // Idling after the click runs whatever the click posted to the main thread before the test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, including styled text; the first match
        // in depth-first order is returned, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts the screen the last step asked for, as the system would, and lets it answer. */
    private Activity startNext() {
        // Throws NullPointerException if nothing was started or the intent has no component.
        Intent next = shadowOf(activity).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity started = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }
}
