/*
 * Static steps the user-centre tests share, each settling the main looper after acting so
 * assertions see posted work. Time for RxJava's computation work comes from one TestScheduler that
 * useTestClock installs; callers must install it before opening a screen and reset RxJavaPlugins
 * afterwards. Server lookups read the NewsServer's JSON store directly rather than through the
 * app.
 */
package com.pelnelix.ventures.usercenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import newsserver.NewsServer;
import testutil.ServerRule;

/**
 * What the user-centre tests do as a person would: type, tap (RxBinding's one-second throttle and
 * the code countdowns run on a test clock), open the screen an intent names; and the member a
 * test starts signed in as.
 */
class UcSteps {

    /**
     * Static and final, so one clock serves every test in the JVM; its time only ever moves
     * forward, by the amounts passSeconds gives.
     */
    static final TestScheduler clock = new TestScheduler();

    static void useTestClock() {
        // The handler ignores the scheduler it is handed and returns the clock, so interval, timer
        // and throttle operators on the computation scheduler fire only when the clock is
        // advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    static void tap(View view) {
        // Idling before the click flushes pending layout and posted work, so the click reaches a
        // settled view.
        idle();
        view.performClick();
        idle();
        // Two seconds pass the one-second tap throttle, so back-to-back taps are never swallowed;
        // each tap advances the clock by 2.
        passSeconds(2);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void passSeconds(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the activity the last started intent names (an intent filter's action resolved). */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so two follows need two starts; a null
        // intent fails with the message ending "started null".
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
        }
        // setup runs the activity through create, start and resume until visible, using the intent
        // just checked.
        T next = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return next;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The SMS code the server last sent to the mobile. */
    static String smsCode(NewsServer server, String mobile) {
        ServerRule.waitFor(() -> server.store().object("sms_codes").has(mobile));
        return server.store().object("sms_codes").get(mobile).getAsString();
    }

    /**
     * A linear scan of the members list that returns the first member whose field equals the
     * value, or null if none does.
     */
    static JsonObject member(NewsServer server, String field, String value) {
        for (com.google.gson.JsonElement m : server.store().list("members")) {
            if (value.equals(m.getAsJsonObject().get(field).getAsString())) return m.getAsJsonObject();
        }
        return null;
    }

    /** The main navigation's tab with the title, clicked; returns its fragment once shown. */
    static androidx.fragment.app.Fragment openTab(androidx.fragment.app.FragmentActivity main, String title) {
        // Matches tabs by exact title text; the fragment is looked up under "tab" plus the child
        // index, so the third child gives "tab2", and null comes back if no fragment holds that
        // tag.
        android.view.ViewGroup tabs = main.findViewById(com.pelnelix.ventures.dmdrojtnoy.R.id.main_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
                idle();
                return main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The view under root showing the text (the first found, depth first), or null. */
    static View withText(View root, String text) {
        // Depth-first pre-order: a view is checked before its children, and the first match ends
        // the search.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) showing the text. */
    static View row(View root, String text) {
        // Within a RecyclerView, the first child containing the text is taken, narrowed to a row
        // of a nested list inside it when there is one.
        if (root instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) {
                    View inner = list.getChildAt(i) instanceof android.view.ViewGroup ? rowOrNull(list.getChildAt(i), text) : null;
                    return inner != null ? inner : list.getChildAt(i);
                }
            }
        }
        // Otherwise every child group is searched; rowOrNull turns a failed search into null so
        // the loop can go on, and text outside any RecyclerView ends in the error.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = group.getChildAt(i) instanceof android.view.ViewGroup ? rowOrNull(group.getChildAt(i), text) : null;
                if (found != null) return found;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View rowOrNull(View root, String text) {
        try {
            return row(root, text);
        } catch (AssertionError e) {
            return null;
        }
    }

    /** Starts signed in as the seeded member: a session on the server, the member stored in the app. */
    static TMUser signIn(NewsServer server, String memberCode) {
        Context app = RuntimeEnvironment.getApplication();
        // The session is made directly in the store: a "token-" plus member-code key maps to the
        // member, and the seeded member JSON becomes the stored user with that token, with no
        // network call.
        String token = "token-" + memberCode;
        server.store().object("tokens").addProperty(token, memberCode);
        TMUser user = new Gson().fromJson(member(server, "member_code", memberCode), TMUser.class);
        user.setToken(token);
        TMSharedPUtil.saveTMUser(app, user);
        return user;
    }
}
