/*
 * Checks the manuscript screen for member 9 against the server that ServerRule runs: the list held
 * by each status tab, the reason shown for a refused manuscript, and deletion. Clicks act on list
 * rows, and the outcome is confirmed through stored, which scans the server's stored contents. The
 * test waits on list counts and on the refresh layout's state, because replies and the list's own
 * loading finish after the clicks.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Rows.row;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixnevex.matrixnum.ui.ManuscriptOtherFragment;
import com.ixnevex.matrixnum.ui.activity.ManuscriptActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MatrixManuscriptTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 9, \"member_nickname\": \"西湖小编\", \"token\": \"t\"}", TMUser.class));
    }

    @Test
    public void manuscriptsAreListedByStatusDeletedAndARefusalShowsItsReason() {
        FragmentActivity screen = Robolectric.buildActivity(ManuscriptActivity.class).setup().get();
        // Idling lets the pager attach its tab fragments before they are collected from the
        // manager.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment[] tabs = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ManuscriptOtherFragment).toArray(Fragment[]::new);
        // Five status tabs are expected. Tab 0 lists all three manuscripts, tab 3 lists the one
        // refused manuscript, and tab 1 lists none.
        assertEquals(5, tabs.length);
        RecyclerView all = list(tabs[0]);
        RecyclerView refused = list(tabs[3]);
        ServerRule.waitFor(() -> all.getAdapter().getItemCount() == 3 && refused.getAdapter().getItemCount() == 1);
        assertEquals(0, list(tabs[1]).getAdapter().getItemCount());

        // a refused manuscript's button shows why, and deletes nothing
        row(refused, 0).findViewById(R.id.tv_manuscript_delet).performClick();
        // The refused row's button opens a dialog, and content 508 must still be in the store
        // afterwards.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(stored(508));

        // deleting one: gone from the server and from the lists (once the list's own load-more
        // at its end is over: a refresh asked for meanwhile is refused, as in the library)
        ServerRule.waitFor(() -> ((SmartRefreshLayout) all.getParent()).getState() == RefreshState.None);
        row(all, 0).findViewById(R.id.tv_manuscript_delet).performClick();
        // Content 501 must leave the store first. The list only goes from 3 to 2 rows after that,
        // once it has reloaded.
        ServerRule.waitFor(() -> !stored(501));
        ServerRule.waitFor(() -> all.getAdapter().getItemCount() == 2);
    }

    /**
     * Scans the stored contents for an entry with this id.
     */
    private boolean stored(int contentId) {
        // the store is read while the server may be writing it; a clash reads as "not yet"
        try {
            for (JsonElement c : server.server.store().object("matrix").getAsJsonArray("contents")) {
                if (c.getAsJsonObject().get("content_id").getAsInt() == contentId) return true;
            }
            return false;
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        }
    }

    /**
     * Needs the tab's view to exist, so it is called only after the activity has been set up and
     * idled.
     */
    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recycler_view);
    }
}
