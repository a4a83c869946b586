/*
 * Tests the video channel under the main activity's news tab. It covers which binder renders each
 * video, audio and advert item, the carousel at the head of the list, paging to the end, opening a
 * video or audio page, playing an audio from its card, and taking back a like. openVideoChannel
 * clicks the news tab and then the channel's title, finds the VideoListFragment however deeply it
 * is nested, and waits for the first page of 11 items; every test starts from there. binderOf
 * looks up the binder class the MultiTypeAdapter's type pool chose for a given video id.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.viewbinder.AudioAlbumBinder;
import com.pelbelio.news.mobile.live_xm.audio.viewbinder.AudioListBinder;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoListFragment;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.AudioCardViewBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoAdBigBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoBannerBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoCardViewBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoFullSreenBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoRoundCardViewBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoSmallBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoTitleOutViewBinder;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xw.banner.Banner;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import me.drakeet.multitype.MultiTypeAdapter;
import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class VideoListTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // No member is saved here; only the like test signs in, inside the test itself.
        MainStart.storeConfig(app);
    }

    /**
     * Searches depth-first through the fragments and their child managers and returns the first
     * VideoListFragment that already has a view. A fragment without a view is passed over, but its
     * children are still searched; the method returns null when nothing matches.
     */
    private static VideoListFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof VideoListFragment && f.getView() != null) return (VideoListFragment) f;
            VideoListFragment inner = find(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The news tab's "视听" channel: its video list once its first page shows. */
    private static VideoListFragment openVideoChannel(BottomNavigationActivity main) {
        MainStart.clickTab(main, "新闻");
        // the news tab's "视听" channel
        ServerRule.waitFor(() -> main.findViewById(R.id.magic_indicator) != null
                && ((MagicIndicator) main.findViewById(R.id.magic_indicator)).getNavigator() != null
                && ((CommonNavigator) ((MagicIndicator) main.findViewById(R.id.magic_indicator)).getNavigator()).getTitleContainer().getChildCount() > 6);
        LinearLayout titles = ((CommonNavigator) ((MagicIndicator) main.findViewById(R.id.magic_indicator)).getNavigator()).getTitleContainer();
        // Each title's first child is read as its TextView. The loop does not stop at a match, so
        // a repeated title would be clicked more than once.
        for (int i = 0; i < titles.getChildCount(); i++) {
            if ("视听".contentEquals(((TextView) ((ViewGroup) titles.getChildAt(i)).getChildAt(0)).getText())) {
                titles.getChildAt(i).performClick();
            }
        }
        ServerRule.waitFor(() -> find(main.getSupportFragmentManager()) != null);
        VideoListFragment videos = find(main.getSupportFragmentManager());
        RecyclerView list = videos.getView().findViewById(R.id.recycle_view);
        // The first page yields 11 adapter items; the later wait for 16 means the second page adds
        // five.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 11);
        return videos;
    }

    @Test
    public void theVideoChannelListsItsPlatesVideosInTheirCardsPagedAndOpensOne() {
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        VideoListFragment videos = openVideoChannel(main);
        RecyclerView list = videos.getView().findViewById(R.id.recycle_view);

        // the plate's carousel first: its videos and advert, titled; each video in its plate's card, the advert in its picture
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // Position 0 must be the carousel, ahead of every plate card.
        assertEquals(VideoBannerBinder.class, adapter.getTypePool().getItemViewBinder(adapter.getItemViewType(0)).getClass());
        Banner banner = list.getChildAt(0).findViewById(R.id.banner);
        assertEquals("广告 城市生活节", ((TextView) banner.getChildAt(1)).getText().toString());
        // The banner's child 1 first shows the advert's title. After the clock moves 2.1 seconds
        // the banner is on item 1 and that child shows the next video, so the carousel turns on
        // its own within that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertEquals(1, banner.getCurrentItem());
        assertEquals("运河灯会", ((TextView) banner.getChildAt(1)).getText().toString());
        // Each video is checked against the binder for its plate's card type, and the advert 3190
        // gets the big-picture binder.
        assertEquals(VideoCardViewBinder.class, binderOf(adapter, 3101));
        assertEquals(VideoSmallBinder.class, binderOf(adapter, 3102));
        assertEquals(VideoAdBigBinder.class, binderOf(adapter, 3190));
        assertEquals(VideoTitleOutViewBinder.class, binderOf(adapter, 3103));
        assertEquals(VideoFullSreenBinder.class, binderOf(adapter, 3104));
        assertEquals(VideoRoundCardViewBinder.class, binderOf(adapter, 3105));
        assertTrue(LiveScreens.texts(list).contains("城市生活节"));

        // the list's end brings the next page, then no more
        SmartRefreshLayout refresh = videos.getView().findViewById(R.id.refreshLayout);
        // Pulling up loads the next page. After that the layout is set to no more data, so a
        // further pull would fetch nothing.
        LiveScreens.pullUp(refresh);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 16);
        ServerRule.waitFor(refresh::isNoMoreData);

        // a tap opens the video's page with it
        list.scrollToPosition(2);
        ServerRule.waitFor(() -> LiveScreens.texts(list).contains("城市夜跑"));
        LiveScreens.row(list, "城市夜跑").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3102, opened.getIntExtra("video_id", 0));
        // The whole item travels in the Intent as the "detail" parcelable, alongside its video_id.
        assertEquals("城市夜跑", ((VideoItem) opened.getParcelableExtra("detail")).getVideo_title());
    }

    @Test
    public void anAudioShowsInItsAudioCardPlaysAndOpensTheAudioPlayer() {
        // Every media source is reported as 60 seconds long with no preparation delay, so the
        // shadowed player can reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        RecyclerView list = openVideoChannel(main).getView().findViewById(R.id.recycle_view);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        assertEquals(AudioCardViewBinder.class, binderOf(adapter, 3121));
        assertEquals(AudioListBinder.class, binderOf(adapter, 3122));
        assertEquals(AudioAlbumBinder.class, binderOf(adapter, 3123));

        // The audio card sits further down, so the list scrolls to position 7 before its row is
        // looked up.
        list.scrollToPosition(7);
        ServerRule.waitFor(() -> LiveScreens.texts(list).contains("午后书声"));
        View card = LiveScreens.row(list, "午后书声");
        card.findViewById(R.id.audio_play).performClick();
        // The wait condition itself moves the main looper forward in 50 ms steps, so delayed
        // main-thread work in the player runs while polling.
        ServerRule.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return MusicPlayer.getInstance().isPlaying();
        });
        // Music ids are strings, so the playing track's id is compared as "3121".
        assertEquals("3121", MusicPlayer.getInstance().getMusic(MusicPlayer.getInstance().getPlayingIndex()).getMusicId());
        card.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3121, opened.getIntExtra("video_id", 0));
    }

    @Test
    public void aMemberWhoLikesACardsVideoTakesTheLikeBack() {
        // Signs member 102 in and seeds like 9001 on video 3101 before the activity starts, so the
        // card loads as already liked and the click takes the like back.
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 102, \"member_name\": \"wangfang\", \"token\": \"t\"}", TMUser.class));
        server.server.store().list("video_likes").add(JsonParser.parseString("{\"id\": 9001, \"video_id\": 3101, \"member_id\": 102}"));
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        RecyclerView list = openVideoChannel(main).getView().findViewById(R.id.recycle_view);
        ServerRule.waitFor(() -> LiveScreens.texts(list).contains("西湖晨景"));
        LiveScreens.row(list, "西湖晨景").findViewById(R.id.cb_praise).performClick();
        // An empty likes list proves the removal only because the seeded like was the sole entry.
        ServerRule.waitFor(() -> server.server.store().list("video_likes").size() == 0);
    }

    /**
     * Walks the adapter's items in step with getItemViewType, skipping any item that is not a
     * VideoItem. It returns the binder class of the first item with that id and throws an
     * AssertionError when none matches.
     */
    private static Class<?> binderOf(MultiTypeAdapter adapter, int videoId) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItems().get(i);
            if (item instanceof VideoItem && ((VideoItem) item).getVideo_id() == videoId) {
                return adapter.getTypePool().getItemViewBinder(adapter.getItemViewType(i)).getClass();
            }
        }
        throw new AssertionError("no video " + videoId);
    }
}
