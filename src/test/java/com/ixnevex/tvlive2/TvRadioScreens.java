/*
 * Static helpers shared by the TV and radio tests: they start the main navigation activity on a
 * chosen tab, search view trees for views by type or text, wait for the music player to start, and
 * read back which streams the server recorded. Every screen opened through openTab or opened is
 * kept in one static list until closeAll tears it down. Because that list lives across tests in
 * the same JVM, each test must call closeAll afterwards. Otherwise the screens it opened stay
 * registered with the app.
 */
package com.ixnevex.tvlive2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.pelnelix.ventures.dmdrojtnoy.R;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testutil.MainStart;
import testutil.ServerRule;

/** Opens the main navigation on a tab by its title and finds views on the screen. */
final class TvRadioScreens {

    private TvRadioScreens() {
    }

    /**
     * Static, so it outlives a single test; openTab and opened add to it, and only closeAll
     * empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The config is stored before setup so the activity reads it while starting. Every tab whose
     * text equals title is clicked, and the activity is returned even when none matched.
     */
    static BottomNavigationActivity openTab(String title) {
        Context app = RuntimeEnvironment.getApplication();
        MainStart.storeConfig(app);
        ActivityController<BottomNavigationActivity> controller = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        opened.add(controller);
        BottomNavigationActivity main = controller.get();
        ViewGroup tabs = main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Every child of the tab bar is cast to TextView, so a child of any other type throws
            // ClassCastException here.
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        // the module's settings (access key, cast switch) have come
        ServerRule.waitFor(() -> !ServerConfig.getAccessKey(app).isEmpty());
        return main;
    }

    /** Keeps a screen a test opened, to close it after the test. */
    static <T extends ActivityController<?>> T opened(T controller) {
        opened.add(controller);
        return controller;
    }

    /**
     * Closes the screens a test opened, so what they registered app-wide (sign-in listeners, the
     * playing player) goes with them.
     */
    static void closeAll() {
        // Each controller goes through pause, stop and destroy, the same order the platform uses
        // to tear down a resumed activity. The list is then cleared so the next test starts with
        // nothing to close.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
    }

    /** The fragment of the tab with this title. */
    static androidx.fragment.app.Fragment tab(BottomNavigationActivity main, String title) {
        ViewGroup tabs = main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                // Looks the fragment up by the tag "tab" plus the button's index, so the third
                // button's fragment must carry the tag "tab2". Returns null when no title matches
                // or no fragment has that tag.
                return main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
        }
        return null;
    }

    /** Views of a type under root, in layout order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A pre-order walk: root is added before its children, and each child's subtree comes
        // before the next sibling's, so results follow layout order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The shown TextView with this text. */
    static TextView text(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            // The first match in layout order wins. isShown also needs every ancestor visible, and
            // contentEquals compares characters only, so a styled text still matches.
            if (view.isShown() && text.contentEquals(view.getText())) return view;
        }
        return null;
    }

    /** Lets the platform player prepare (its preparing takes time on the main looper's clock). */
    static void waitPlaying() {
        ServerRule.waitFor(() -> {
            // Each poll moves the main looper's clock forward 50 ms so the player's delayed
            // prepare callbacks can run. isInitialize is checked first, so getInstance is only
            // reached once the player exists.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return MusicPlayer.isInitialize() && MusicPlayer.getInstance().isPlaying();
        });
    }

    /** Names of the streams the server has played, in order. */
    static List<String> plays(newsserver.NewsServer server) {
        List<String> names = new ArrayList<>();
        // Reads the server's "stream_plays" records in stored order, keeping only each record's
        // "name" field.
        for (JsonElement play : server.store().list("stream_plays")) names.add(play.getAsJsonObject().get("name").getAsString());
        return names;
    }
}
