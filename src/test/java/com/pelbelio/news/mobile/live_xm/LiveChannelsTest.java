/*
 * Checks the live channel page and its channel manager. The page shows one tab per channel, and
 * each tab holds a list of a plate's lives. Removing a channel in the manager and returning OK
 * rebuilds both the tabs and their lists. The page is reached by naming the fragment class in the
 * intent. The manager's result is handed back by hand because the two activities are built
 * separately.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelio.news.mobile.live_xm.chanel.ChanelManageActivity;
import com.pelbelio.news.mobile.live_xm.new_live.ui.LiveBottomFragment;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class LiveChannelsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
    }

    /**
     * Returns the visible texts of a view tree in depth-first layout order, so list equality also
     * checks order.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * A view that isn't VISIBLE is skipped together with its whole subtree. Any TextView, EditText
     * included, is a leaf, so views nested inside one are never read.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void theLiveChannelsAreTabsOfPlateListsAndTheMembersChoiceOfThemIsKept() {
        // a fragment page opened by class name, as a discover entry opens one
        Intent open = new Intent(app, FindThreeFragmentActivity.class)
                .putExtra("url", LiveBottomFragment.class.getName()).putExtra("model_name", "直播频道");
        FindThreeFragmentActivity page = Robolectric.buildActivity(FindThreeFragmentActivity.class, open).setup().get();
        View tabs = page.findViewById(R.id.magic_indicator);
        // The tabs come from a server answer, so the test waits for them; the expected list also
        // fixes their order.
        ServerRule.waitFor(() -> texts(tabs).equals(Arrays.asList("直播", "回看")));
        // The tab's list is inflated after the page itself, so it may still be null at first.
        ServerRule.waitFor(() -> page.findViewById(R.id.recycle_view) != null);
        RecyclerView first = page.findViewById(R.id.recycle_view);
        LiveScreens.waitForText(first, "城市新闻发布会");

        // the channel manager: "直播" taken away, kept, and the tabs follow
        page.findViewById(R.id.iv_add).performClick();
        ShadowActivity shadow = shadowOf(page);
        // Takes the intent that the add button started for a result; it is needed again to hand
        // the result back.
        Intent manage = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ChanelManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("live", manage.getStringExtra("type"));
        ChanelManageActivity manager = Robolectric.buildActivity(ChanelManageActivity.class, manage).setup().get();
        ViewGroup mine = manager.findViewById(R.id.my_channels);
        assertEquals(Arrays.asList("直播", "回看"), texts(mine));
        // Tapping a channel in the member's own row moves it to the other row, as the next two
        // assertions show.
        mine.getChildAt(0).performClick();
        assertEquals(Arrays.asList("回看"), texts(mine));
        assertEquals(Arrays.asList("直播"), texts(manager.findViewById(R.id.other_channels)));
        manager.findViewById(R.id.tv_add).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        // Robolectric doesn't pass the separately built manager's result to the page, so RESULT_OK
        // is delivered here by hand. The data is null, so the new choice isn't carried in the
        // result itself.
        shadow.receiveResult(manage, Activity.RESULT_OK, null);
        ServerRule.waitFor(() -> texts(tabs).equals(Arrays.asList("回看")));
        // The list is looked up afresh on each check because the old tab's view may have been
        // replaced.
        ServerRule.waitFor(() -> {
            RecyclerView list = page.findViewById(R.id.recycle_view);
            return list != null && LiveScreens.texts(list).contains("两会特别报道");
        });
        // The removed channel's live is no longer listed on the page.
        assertTrue(!LiveScreens.texts(page.findViewById(R.id.recycle_view)).contains("城市新闻发布会"));
    }
}
