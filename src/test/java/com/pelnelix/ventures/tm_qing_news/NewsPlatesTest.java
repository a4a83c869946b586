/*
 * Exercises the plates at the top of a news channel's list under Robolectric, against the data
 * served by ServerRule. Setup stores the config, opens the 新闻 tab and polls until the first
 * channel page's RecyclerView has rows, then keeps that list and its MultiTypeAdapter in fields
 * that every helper reads. A test finds a plate's position by name, scrolls it into view, searches
 * the bound row by visible text, taps, and reads the intent that was started from the main
 * activity's shadow. Tests on the 服务 channel call openTheServiceChannel first, which replaces list
 * and adapter, so indexOfPlate, indexOfArticle and rowOf then work on that channel instead.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ingxin.android.banner.Banner;
import com.pelnelix.ventures.base.TMWebActivity;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.HotCommentListActivity;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainFragment;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainSingleFragment;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CommentFlipperBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverDefaultTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ExpressViewBinder;
import com.pelnelix.ventures.tm_qing_news.widget.SlowPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.drakeet.multitype.MultiTypeAdapter;
import testutil.MainStart;
import testutil.ServerRule;

/** Plates inside a channel's list: each style through its binder, banners, services, "more", the comment flipper. */
@RunWith(RobolectricTestRunner.class)
public class NewsPlatesTest {

    /**
     * Serves the responses the app loads; its baseUrl is the prefix of every link the tests expect
     * to be opened.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The activity opened in setup; shadowOf(main) records the activities its rows start.
     */
    private BottomNavigationActivity main;
    /**
     * Set in setup to the first channel's list, and replaced by openTheServiceChannel.
     */
    private RecyclerView list;
    private MultiTypeAdapter adapter;

    @Before
    public void openTheFirstChannel() {
        MainStart.storeConfig(app);
        main = MainStart.openTab("新闻");
        // The lookup runs inside the poll because the pager page and its adapter appear only after
        // the channels have loaded; list is checked for null before its adapter is read.
        ServerRule.waitFor(() -> {
            list = firstChannelList();
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        adapter = (MultiTypeAdapter) list.getAdapter();
    }

    /**
     * Walks from the activity's fragments to the NewsSubMainFragment hosted in fragment_sub_main,
     * then to the first child view of its ViewPager. It returns null while any step is not ready
     * yet, so a caller that is polling simply tries again.
     */
    private RecyclerView firstChannelList() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsSubMainSingleFragment) {
                Fragment child = f.getChildFragmentManager().findFragmentById(R.id.fragment_sub_main);
                if (child instanceof NewsSubMainFragment && child.getView() != null) {
                    View page = ((ViewPager) child.getView().findViewById(R.id.news_view_pager)).getChildAt(0);
                    return page == null ? null : page.findViewById(R.id.recyclerView);
                }
            }
        }
        return null;
    }

    /**
     * Scans the adapter's items in order and returns the first Plates.Plate whose plateName equals
     * the name, or -1 when no such plate is in the list.
     */
    private int indexOfPlate(String name) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItems().get(i);
            if (item instanceof Plates.Plate && name.equals(((Plates.Plate) item).plateName)) return i;
        }
        return -1;
    }

    /**
     * findViewHolderForAdapterPosition finds only rows that are bound, so the row is scrolled into
     * view and the main looper is idled to let the list lay out and bind it first.
     */
    private View rowOf(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null if there is none. contentEquals compares the character content, so styled
     * text still matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Climbs the parents up to the view that is a direct child of a ViewPager, that is, the whole
     * banner page, which is the view that takes the tap.
     */
    private static View pageOf(View view) {
        while (!(view.getParent() instanceof ViewPager)) view = (View) view.getParent();
        return view;
    }

    /**
     * Finds the binder the adapter's type pool registered for that position's view type; the tests
     * compare only the binder's class.
     */
    private Class<?> binderAt(int position) {
        return adapter.getTypePool().getItemViewBinder(adapter.getItemViewType(position)).getClass();
    }

    @Test
    public void eachPlateShowsThroughTheBinderItsStyleAsksForUnderItsTitle() {
        assertEquals(BannerViewBinder.class, binderAt(indexOfPlate("头条")));
        assertEquals(ExpressViewBinder.class, binderAt(indexOfPlate("快讯")));
        assertEquals(DiscoverViewBinder.class, binderAt(indexOfPlate("便民服务")));
        assertEquals(CommentFlipperBinder.class, binderAt(indexOfPlate("热议")));
        // a plate that needs an outer title gets one; the hot-comment flipper shows its own
        int express = indexOfPlate("快讯");
        // The row just before the 快讯 plate is the DiscoverTitle the list inserted for it, bound by
        // the default title binder.
        assertTrue(adapter.getItems().get(express - 1) instanceof DiscoverTitle);
        assertEquals(DiscoverDefaultTitleBinder.class, binderAt(express - 1));
        // The row just before 热议 is another plate, so no outer title was inserted for the flipper.
        assertTrue(adapter.getItems().get(indexOfPlate("热议") - 1) instanceof Plates.Plate);
    }

    @Test
    public void aBannerPageOpensItsItemAndALiveOneCountsDownToItsStart() {
        View banner = rowOf(indexOfPlate("头条"));
        View first = withText(banner, "头条：新城区规划发布");
        // The tap goes to the page that holds the text, not to the TextView itself.
        pageOf(first).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TMWebActivity.class.getName(), opened.getComponent().getClassName());
        // The banner item with id 9111 opens its web page.
        assertEquals(server.server.baseUrl() + "/fcinformation/Information/page?id=9111",
                opened.getStringExtra(TMConstant.BundleParams.LOAD_URL));

        ViewPager pager = ((Banner) banner.findViewById(R.id.plate_banner)).getViewPager();
        // Jumps straight to page 2 with no animation; idling the looper then binds that page so
        // its views can be searched.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View live = pageOf(withText(banner, "[直播]直播：跨年晚会"));
        // For this live item the state label reads 预告 and the countdown is visible and begins with
        // 距开始.
        assertEquals("预告", ((TextView) live.findViewById(R.id.live_state)).getText().toString());
        TextView countdown = live.findViewById(R.id.live_down_time);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(countdown.getText().toString().startsWith("距开始"));
    }

    @Test
    public void aServiceOpensAndMoreListsThePlatesItems() {
        int services = indexOfPlate("便民服务");
        View grid = rowOf(services);
        // The service grid fills after its own layout pass, so the test polls for the item before
        // it taps.
        ServerRule.waitFor(() -> withText(grid, "社保查询") != null);
        View service = withText(grid, "社保查询");
        while (!(service.getParent() instanceof RecyclerView)) service = (View) service.getParent();
        service.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(server.server.baseUrl() + "/fcinformation/Information/page?id=9132",
                opened.getStringExtra(TMConstant.BundleParams.LOAD_URL));

        // The row above the plate, at services - 1, is its title row, and that row holds the more
        // button.
        rowOf(services - 1).findViewById(R.id.news_group_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(TMNewsListMoreActivity.class.getName(), more.getComponent().getClassName());
        // Builds the more screen from the captured intent, so it reads the same extras it would
        // have received when started.
        TMNewsListMoreActivity moreScreen = Robolectric.buildActivity(TMNewsListMoreActivity.class, more).setup().get();
        assertEquals("便民服务", ((TextView) moreScreen.findViewById(R.id.title)).getText().toString());
        RecyclerView items = moreScreen.findViewById(R.id.recyclerView);
        // The more list for 便民服务 ends up with five items.
        ServerRule.waitFor(() -> items.getAdapter().getItemCount() == 5);
    }

    /** The 服务 channel's list: its plates of the service styles, then its articles. */
    private void openTheServiceChannel() {
        // Keeps the NewsSubMainFragment from the last matching NewsSubMainSingleFragment; the cast
        // assumes the child is that type.
        NewsSubMainFragment channels = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsSubMainSingleFragment) {
                channels = (NewsSubMainFragment) f.getChildFragmentManager().findFragmentById(R.id.fragment_sub_main);
            }
        }
        ViewPager pager = channels.getView().findViewById(R.id.news_view_pager);
        // The tag has the format FragmentPagerAdapter gives its fragments: the pager's id followed
        // by the item id, here 16.
        Fragment service = channels.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":16");
        // Polls until the service fragment has a view and its list has rows, then points the
        // shared fields at that list.
        ServerRule.waitFor(() -> service.getView() != null
                && ((RecyclerView) service.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        list = service.getView().findViewById(R.id.recyclerView);
        adapter = (MultiTypeAdapter) list.getAdapter();
    }

    /**
     * Works like indexOfPlate but matches Information items by informationId; it returns -1 when
     * the id is absent.
     */
    private int indexOfArticle(long id) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItems().get(i);
            if (item instanceof Information && ((Information) item).informationId == id) return i;
        }
        return -1;
    }

    @Test
    public void theSlowLivePlatePlaysTheChosenChannelInTheListPlayer() {
        openTheServiceChannel();
        View slowLive = rowOf(indexOfPlate("慢直播"));
        SlowPlayer player = slowLive.findViewById(R.id.slow_player);
        // Before any choice is made, the player holds stream 0.
        assertEquals(server.server.baseUrl() + "/files/live/0.m3u8", player.getUrl());

        // Runs the main looper 100 ms ahead so that delayed posts from binding have run before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        withText(slowLive, "山顶").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap to 山顶, this player is the one GSYVideoManager reports as playing, it holds
        // stream 1, and it is in the playing state.
        assertEquals(player, GSYVideoManager.instance().getPlaying());
        assertEquals(server.server.baseUrl() + "/files/live/1.m3u8", player.getUrl());
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        // the list binds its rows again (as after a page of articles): the chosen channel stays
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.server.baseUrl() + "/files/live/1.m3u8", player.getUrl());
    }

    @Test
    public void theCommentFlipperOpensTheHotComments() {
        // The click goes to the whole flipper row.
        rowOf(indexOfPlate("热议")).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HotCommentListActivity.class.getName(), opened.getComponent().getClassName());
        // The plate's name is passed in the title extra.
        assertEquals("热议", opened.getStringExtra("title"));
    }

    @Test
    public void servicePlatesOfLeftLogosFiveLogosAndTwoLinesShowTheirItems() {
        openTheServiceChannel();
        for (String plate : new String[]{"左图标服务", "五图标服务", "两行横滑"}) {
            RecyclerView items = rowOf(indexOfPlate(plate)).findViewById(R.id.plate_recycler);
            // The plate's name is the message, so a failure shows which plate's inner list laid
            // out no items.
            assertTrue(plate, items.getChildCount() > 0);
        }
    }

    @Test
    public void theMarqueePlateShowsItsLines() {
        openTheServiceChannel();
        // isShown needs the view and every ancestor to be visible and attached to a window.
        assertTrue(withText(rowOf(indexOfPlate("滚动字幕")), "字幕：今晚地铁延时运营").isShown());
    }

    @Test
    public void aTvOrRadioNameOpensItsChannelsPage() {
        openTheServiceChannel();
        View tapped = withText(rowOf(indexOfPlate("电视广播")), "交通广播");
        // the tap lands on the name's nearest ancestor that takes taps
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        tapped.performClick();
        // The tapped radio name opens the page for id 9162.
        assertEquals(server.server.baseUrl() + "/fcinformation/Information/page?id=9162",
                shadowOf(main).getNextStartedActivity().getStringExtra(TMConstant.BundleParams.LOAD_URL));
    }

    /**
     * True when the picture's left edge is at or past the title's right edge. For example, a title
     * at x 16 that is 200 wide needs the picture at x 216 or more.
     */
    private static boolean rightOf(View picture, View title) {
        int[] p = new int[2];
        int[] t = new int[2];
        picture.getLocationOnScreen(p);
        title.getLocationOnScreen(t);
        return p[0] >= t[0] + title.getWidth();
    }

    @Test
    public void rightPictureRowsShowThePictureRightOfTheTitle() {
        openTheServiceChannel();
        // Article 1603 is a one-picture row and 1604 a three-picture row; for the second,
        // frame1_iv is the picture checked.
        View one = rowOf(indexOfArticle(1603));
        assertTrue(rightOf(one.findViewById(R.id.news_thumbnail), one.findViewById(R.id.news_title)));
        View three = rowOf(indexOfArticle(1604));
        assertTrue(rightOf(three.findViewById(R.id.frame1_iv), three.findViewById(R.id.news_title)));
    }

    @Test
    public void theBigAdShowsTheAdMarkAndTheAdsOwnPicture() throws Exception {
        openTheServiceChannel();
        View ad = rowOf(indexOfArticle(1601));
        assertTrue(withText(ad, "广告").isShown());
        // the picture Glide was last asked to show there
        Object request = ad.findViewById(R.id.news_thumbnail).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // Reads the request's private model field by reflection, because the loaded URL is not
        // otherwise exposed on the view.
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(server.server.baseUrl() + "/files/video/ad.png", model.get(request));
    }

    @Test
    public void aVerticalLiveRowShowsItsCoverAndItsSourcesLogo() {
        openTheServiceChannel();
        View live = rowOf(indexOfArticle(1602));
        ImageView cover = live.findViewById(R.id.image_live_cover);
        ImageView logo = live.findViewById(R.id.image_logo_site);
        // Polls until both the cover and the site logo have a drawable set.
        ServerRule.waitFor(() -> cover.getDrawable() != null && logo.getDrawable() != null);
    }
}
