/*
 * Walks from the main screen's news tab to its video channel and checks the two pages inside
 * VideoWrapFragment. Fragments sit in nested child managers, so find searches them depth-first.
 * titles reaches the title views laid out by a MagicIndicator's CommonNavigator. Both helpers
 * return null until their views exist, which lets each waitFor keep polling them. The test picks
 * the channel by its title, checks the first page's plate argument, then switches to the
 * short-video page and waits for the columns loaded from the server.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ixnevex.matrixnum.ui.ShortVideoListFragment;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoListFragment;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tm_qing_news.ui.VideoWrapFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.MainStart;
import testutil.ServerRule;

/** The news tab's video channel (VideoWrapFragment): the plate's video list, then the short-video page. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Searches a manager's fragments and then each one's child manager, depth-first, and returns
     * the first fragment of the type that has a view. A fragment that has been added but whose
     * view is not yet created is skipped. Returns null when nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static LinearLayout titles(MagicIndicator indicator) {
        // Returns null while the indicator has no navigator. Otherwise it casts the navigator to
        // CommonNavigator to reach its title container.
        return indicator.getNavigator() == null ? null : ((CommonNavigator) indicator.getNavigator()).getTitleContainer();
    }

    @Test
    public void theVideoChannelShowsThePlatesVideosAndTheShortVideoPage() {
        MainStart.storeConfig(RuntimeEnvironment.getApplication());
        BottomNavigationActivity main = MainStart.openTab("新闻");
        // The wait passes once more than six channel titles are laid out.
        ServerRule.waitFor(() -> main.findViewById(R.id.magic_indicator) != null
                && titles(main.findViewById(R.id.magic_indicator)) != null
                && titles(main.findViewById(R.id.magic_indicator)).getChildCount() > 6);
        LinearLayout channels = titles(main.findViewById(R.id.magic_indicator));
        // Each channel title is a ViewGroup with its text in the first child. Every title reading
        // 视听 is clicked, because the loop does not stop at the first match.
        for (int i = 0; i < channels.getChildCount(); i++) {
            if ("视听".contentEquals(((TextView) ((ViewGroup) channels.getChildAt(i)).getChildAt(0)).getText())) {
                channels.getChildAt(i).performClick();
            }
        }
        ServerRule.waitFor(() -> find(main.getSupportFragmentManager(), VideoWrapFragment.class) != null);
        VideoWrapFragment wrap = find(main.getSupportFragmentManager(), VideoWrapFragment.class);
        LinearLayout pages = titles(wrap.getView().findViewById(R.id.indicator));
        // In the wrapper's own indicator, the title views are TextViews themselves.
        assertEquals("视频", ((TextView) pages.getChildAt(0)).getText().toString());
        assertEquals("短视频", ((TextView) pages.getChildAt(1)).getText().toString());

        // the first page is the channel's plate of videos
        ServerRule.waitFor(() -> find(wrap.getChildFragmentManager(), VideoListFragment.class) != null);
        // The first page is a VideoListFragment whose plate_id argument is 31.
        assertEquals(31, find(wrap.getChildFragmentManager(), VideoListFragment.class).getArguments().getInt("plate_id"));

        // its second title brings the short-video page with its columns from the server
        pages.getChildAt(1).performClick();
        // Clicking the title moves the pager at once, so item 1 is checked before any wait.
        assertEquals(1, ((ViewPager) wrap.getView().findViewById(R.id.view_pager)).getCurrentItem());
        ServerRule.waitFor(() -> find(wrap.getChildFragmentManager(), ShortVideoListFragment.class) != null);
        MagicIndicator columns = find(wrap.getChildFragmentManager(), ShortVideoListFragment.class).getView()
                .findViewById(com.ixnevex.matrixnum.R.id.community_indicator);
        // The short-video page's indicator must lay out the two columns from the server and be
        // visible.
        ServerRule.waitFor(() -> titles(columns) != null && titles(columns).getChildCount() == 2);
        assertTrue(columns.isShown());
    }
}
