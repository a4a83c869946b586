/*
 * Opens an album page the way a user reaches it: from the TV show list's "更多" link, or directly
 * from an intent with no album id. It checks the album's header, its single page of tracks and the
 * queue a tapped audio gets in the music player. A tapped video opens the video detail instead.
 * Started intents are only captured, so the test builds each next activity itself and keeps its
 * controller in a list that is torn down after every test.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.ui.ShowListActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.MainStart;
import testutil.ServerRule;

/** An album (theme) page opened from the TV and radio module's album list ("更多"). */
@RunWith(RobolectricTestRunner.class)
public class AudioAlbumTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Per instance, so each test closes only the activities it built.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Each opened activity is paused, stopped and destroyed in lifecycle order.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // the video page left floats its player on; it goes with this test
        StartVideoDetailUtil.quitFloat();
    }

    /**
     * Goes through the show list of TV show 1, taps "更多" on the album row, and checks the started
     * intent targets AudioPlayActivity. It then builds that page from the intent, because
     * Robolectric only records started activities and does not launch them.
     */
    private AudioPlayActivity openAlbumFromTvList() {
        MainStart.storeConfig(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowListActivity.class)
                .putExtra("show_type", "tv").putExtra("show_id", 1);
        ActivityController<ShowListActivity> shows = Robolectric.buildActivity(ShowListActivity.class, intent).setup();
        opened.add(shows);
        View content = shows.get().findViewById(android.R.id.content);
        // Rows come from the server asynchronously, so this waits until the album's title row
        // exists.
        ServerRule.waitFor(() -> titleRow(content, "浙江卫视精选") != null);
        titleRow(content, "浙江卫视精选").findViewById(com.xw.tvlive2.R.id.tv_more).performClick();
        // This returns the intent and removes it from the recorded queue, so each started intent
        // can be read only once.
        Intent album = shadowOf(shows.get()).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), album.getComponent().getClassName());
        ActivityController<AudioPlayActivity> page = Robolectric.buildActivity(AudioPlayActivity.class, album).setup();
        opened.add(page);
        return page.get();
    }

    @Test
    public void theAlbumShowsItsHeadAndTracksAndATrackPlaysFromTheAlbumsQueue() {
        AudioPlayActivity page = openAlbumFromTvList();
        RecyclerView list = page.findViewById(R.id.recycler_media);
        // Waiting for four laid-out rows means the track list answer has been bound.
        ServerRule.waitFor(() -> list.getChildCount() == 4);
        ServerRule.waitFor(() -> "浙江卫视精选".contentEquals(((TextView) page.findViewById(R.id.tv_album_name)).getText()));
        assertEquals("浙江卫视", ((TextView) page.findViewById(R.id.creat_user)).getText().toString());
        assertEquals("音频专辑", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("共4个节目", ((TextView) page.findViewById(R.id.media_nums)).getText().toString());
        // The first five texts in layout order all belong to the first row, a video track.
        assertEquals(Arrays.asList("1", "钱塘江大潮", "2026-12-01 08:00", "00:02:10", "312"), LiveScreens.texts(list).subList(0, 5));
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_share).getVisibility());

        // the album is all on its first page: pulling up finds no more
        ViewGroup refresh = page.findViewById(R.id.refreshLayout);
        // The list's grandparent is taken as the scrolling container. Scrolling it by its first
        // child's height puts the list at its end, so the pull-up gesture reaches the load-more
        // footer.
        ViewGroup scroll = (ViewGroup) list.getParent().getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        LiveScreens.pullUp(refresh);
        // The flag is polled because the load-more request answers asynchronously.
        ServerRule.waitFor(() -> ((com.scwang.smartrefresh.layout.SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).isNoMoreData());
        // Still four items: the empty next page appended nothing.
        assertEquals(4, list.getAdapter().getItemCount());

        // an audio plays with the whole album as the player's queue
        LiveScreens.row(list, "西湖夜话").performClick();
        MusicPlayer player = MusicPlayer.getInstance();
        // The whole album of four becomes the queue. The tapped track is the third row, so it sits
        // at index 2 with id 105.
        assertEquals(4, player.getMusicList().size());
        assertEquals("105", player.getMusicList().get(2).getMusicId());
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(AudioDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details page gets the same queue position (2) and the track id (105) that the queue
        // holds.
        assertEquals(2, details.getIntExtra("index", -1));
        assertEquals(105, details.getIntExtra("video_id", 0));
        // the row playing is marked and loses its number
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Idling lets the adapter rebind after the play starts; the third row's number "3" must
        // then be gone.
        assertTrue(!LiveScreens.rowTexts(list, "西湖夜话").contains("3"));

        // a video opens the video detail
        LiveScreens.row(list, "钱塘江大潮").performClick();
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(101, video.getIntExtra("video_id", 0));
        // The video's own id 101 and the album's id 11 both go along to the detail page.
        assertEquals(11, video.getIntExtra("theme_id", 0));
        ActivityController<VideoPlayActivity> detail = Robolectric.buildActivity(VideoPlayActivity.class, video).setup();
        opened.add(detail);
        // The detail page loads its data asynchronously, so its title is polled.
        ServerRule.waitFor(() -> "钱塘江大潮".contentEquals(((TextView) detail.get().findViewById(R.id.title_tv)).getText()));
    }

    @Test
    public void withoutAnAlbumIdThePageEndsAtOnce() {
        MainStart.storeConfig(RuntimeEnvironment.getApplication());
        ActivityController<AudioPlayActivity> page = Robolectric.buildActivity(AudioPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class)).setup();
        opened.add(page);
        // The toast and finish happen during setup, so they can be checked straight away.
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(page.get().isFinishing());
        // nothing is asked of the server and no list is set up for the missing album
        assertNull(((RecyclerView) page.get().findViewById(R.id.recycler_media)).getAdapter());
    }

    /** The album title row (with its "更多") whose title is this. */
    private static View titleRow(View root, String title) {
        // Finds, depth-first, the first list item that contains a tv_more view and a TextView
        // whose text equals title. A list item is a group whose direct parent is a RecyclerView.
        // findViewById also matches the group itself, and other groups are only searched through.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            View more = group.findViewById(com.xw.tvlive2.R.id.tv_more);
            if (more != null && group.getParent() instanceof RecyclerView) {
                for (TextView t : texts(group)) if (title.contentEquals(t.getText())) return group;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = titleRow(group.getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects TextViews in pre-order, the same order as TvRadioScreens.all.
     */
    private static List<TextView> texts(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
