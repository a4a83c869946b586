/*
 * Checks the two entry points that other modules use. The first is a list fragment, loaded by
 * class name and given a plate id argument. The second is a web page activity for lives that have
 * an address. On that page, the back button steps back through the WebView's history before it
 * closes the activity.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class LiveEntryTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
    }

    @Test
    public void theLiveEntryOtherModulesLoadByNameListsAPlatesLives() throws Exception {
        // as the news module's channel bar finds it
        Class<?> entry = Thread.currentThread().getContextClassLoader().loadClass("com.pelbelio.news.mobile.live_xm.LiveListFragment");
        Fragment fragment = (Fragment) entry.newInstance();
        Bundle args = new Bundle();
        // The fragment lists the lives of the plate given under "plate_id".
        args.putInt("plate_id", 15);
        fragment.setArguments(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycle_view);
        LiveScreens.waitForText(list, "城市新闻发布会");
        assertTrue(LiveScreens.texts(list).contains("非遗文化节开幕式"));
    }

    @Test
    public void aLivesWebPageOpensFromItsAddressAndGoesBackInItsHistoryFirst() {
        // as the news module's live card opens it
        String url = server.server.baseUrl() + "/files/live/room.html";
        LiveH5Activity page = Robolectric.buildActivity(LiveH5Activity.class,
                new Intent(app, LiveH5Activity.class).putExtra("h5_url", url).putExtra("title", "防汛一线图文直播")).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // The address passed in "h5_url" is loaded unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("防汛一线图文直播", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // Robolectric's WebView keeps no real history, so whether it can go back is set by hand
        // for each case.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.back).performClick();
        // With history present, back takes exactly one step in it and leaves the activity open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.back).performClick();
        // With no history left, back finishes the activity.
        assertTrue(page.isFinishing());
    }
}
