/*
 * Checks the recommended media accounts block in the news tab's service channel against the test
 * server's stored follow records. openTheGrid walks the fragment tree, from the news fragment
 * through its channel pager fragment to the pager page for item 16, until that page's list has
 * items. It then scrolls to the plate named '推荐媒体号' and returns the four-cell grid inside it. The
 * tests click the cells and compare both the cell texts and the server store's 'follows' array,
 * which is read through follows.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainFragment;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainSingleFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.drakeet.multitype.MultiTypeAdapter;
import testutil.MainStart;
import testutil.ServerRule;

/** The service channel's recommended media accounts (AtteentAdapter): follow one, let it go, open its page. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    private RecyclerView openTheGrid() {
        MainStart.storeConfig(app);
        BottomNavigationActivity main = MainStart.openTab("新闻");
        // The one-element array lets the lambda hand back the list it finds, since a lambda can
        // only capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        ServerRule.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof NewsSubMainSingleFragment)) continue;
                Fragment channels = f.getChildFragmentManager().findFragmentById(R.id.fragment_sub_main);
                if (!(channels instanceof NewsSubMainFragment) || channels.getView() == null) continue;
                ViewPager pager = channels.getView().findViewById(R.id.news_view_pager);
                // FragmentPagerAdapter tags each page as 'android:switcher:' plus the pager id and
                // the item id, so this finds the page whose item id is 16.
                Fragment service = channels.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":16");
                if (service != null && service.getView() != null) list[0] = service.getView().findViewById(R.id.recyclerView);
            }
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        });
        MultiTypeAdapter adapter = (MultiTypeAdapter) list[0].getAdapter();
        // plate stays -1 when no plate has the name, and the scroll and holder lookup below then
        // fail. If several plates match, the last one wins.
        int plate = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItems().get(i);
            if (item instanceof Plates.Plate && "推荐媒体号".equals(((Plates.Plate) item).plateName)) plate = i;
        }
        // Scrolling and then idling make the plate's view holder exist before it is read.
        list[0].scrollToPosition(plate);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = list[0].findViewHolderForAdapterPosition(plate).itemView.findViewById(R.id.matrix_grid);
        assertEquals(4, grid.getAdapter().getItemCount());
        return grid;
    }

    private static TextView cell(RecyclerView grid, int position, int id) {
        // Idling first lets pending adapter updates and layout run, so the holder at the position
        // shows the latest data.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private boolean follows(int memberId, int matrixId) {
        // A record counts only when both the member id and the matrix id match.
        for (JsonElement f : server.server.store().object("matrix").getAsJsonArray("follows")) {
            if (f.getAsJsonObject().get("member_id").getAsInt() == memberId && f.getAsJsonObject().get("matrix_id").getAsInt() == matrixId) return true;
        }
        return false;
    }

    @Test
    public void aMemberFollowsAnAccountAndLetsItGo() {
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 101, \"member_name\": \"lihua\"}", TMUser.class));
        RecyclerView grid = openTheGrid();
        assertEquals("西湖区融媒体中心", cell(grid, 0, R.id.text_from).getText().toString());
        cell(grid, 0, R.id.text_attent).performClick();
        // The wait is first for the server store to hold the 101/101 follow, and only then for the
        // cell's label.
        ServerRule.waitFor(() -> follows(101, 101));
        // the followed account, as the server answers it, goes to the end of the row
        ServerRule.waitFor(() -> "已关注".contentEquals(cell(grid, 3, R.id.text_attent).getText()));
        assertEquals("西湖区融媒体中心", cell(grid, 3, R.id.text_from).getText().toString());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        cell(grid, 3, R.id.text_attent).performClick();
        // Unfollowing is checked the same way: the record must leave the store, then the label
        // must change back.
        ServerRule.waitFor(() -> !follows(101, 101));
        ServerRule.waitFor(() -> "+ 关注".contentEquals(cell(grid, 3, R.id.text_attent).getText()));
    }

    @Test
    public void aLoggedOutUserIsSentToLogInAndAnAccountsPageOpensByName() {
        // No user is saved in this test, so the follow tap is expected to start the login action
        // instead of sending a follow, and the store keeps its 3 records.
        RecyclerView grid = openTheGrid();
        View follow = cell(grid, 1, R.id.text_attent);
        follow.performClick();
        Intent login = shadowOf((android.app.Activity) follow.getContext()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(app.getPackageName() + ".usercenter.login", login.getAction());
        assertEquals(3, server.server.store().object("matrix").getAsJsonArray("follows").size());

        // the account's page, through the media module's StartClassUtils
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.matrix_head).performClick();
        Intent page = shadowOf((android.app.Activity) follow.getContext()).getNextStartedActivity();
        assertEquals(com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity.class.getName(), page.getComponent().getClassName());
        // The head of cell 1 opens the page of account 102.
        assertEquals(102, page.getIntExtra("matrix_id", 0));
    }
}
