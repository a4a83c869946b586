/*
 * Robolectric tests of the matrix account screens against the ServerRule stub: the account page,
 * fans, the recommended and followed lists, search, hot classes, the account picker and gold
 * records. signIn saves a member, openAccount builds PersonalMatrixActivity for an account id, and
 * follows reads the stub store's follow pairs to confirm what a tap changed. The fixture data
 * treats member 9 as account 101's owner and member 7 as a reader; account 999 does not exist.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Rows.row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixnevex.matrixnum.ui.ConcerFragment;
import com.ixnevex.matrixnum.ui.MatrixClassFragment;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.FansAttentActivity;
import com.ixnevex.matrixnum.ui.activity.GoldRecordActivity;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.matrixnum.ui.activity.MyGoldActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
import com.ixnevex.matrixnum.ui.activity.SearchMediaActivity;
import com.ixnevex.matrixnum.ui.activity.SubscriptionActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MatrixAccountTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Runs before each test.
        MainStart.storeConfig(app);
    }

    /**
     * Saves the member as the signed-in user, with name "m" plus the id and token "t"; for
     * example, 7 gives member_name "m7".
     */
    private void signIn(int member) {
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": " + member + ", \"member_name\": \"m" + member + "\", \"token\": \"t\"}", TMUser.class));
    }

    /**
     * The matrix_id extra chooses the account, and setup() takes the page through create to
     * resume.
     */
    private PersonalMatrixActivity openAccount(int matrixId) {
        Intent intent = new Intent(app, PersonalMatrixActivity.class).putExtra("matrix_id", matrixId);
        return Robolectric.buildActivity(PersonalMatrixActivity.class, intent).setup().get();
    }

    @Test
    public void anAccountPageShowsItsTabsAndAReaderFollowsAndAsks() {
        signIn(7);
        PersonalMatrixActivity page = openAccount(101);
        ViewPager tabs = page.findViewById(R.id.person_viewPager);
        // The tab adapter appears only once the account's info has arrived.
        ServerRule.waitFor(() -> tabs.getAdapter() != null);
        assertEquals("西湖区融媒体中心", text(page, R.id.text_factory));
        assertEquals(3, tabs.getAdapter().getCount());
        // the articles tab lists the account's articles
        MatrixClassFragment articles = (MatrixClassFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MatrixClassFragment).findFirst().get();
        RecyclerView list = articles.getView().findViewById(R.id.recycler_view);
        // The fixture account has two articles.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // follow
        page.findViewById(R.id.text_guanzhu).performClick();
        // The follow is confirmed in the server's store, not on screen.
        ServerRule.waitFor(() -> follows(7, 101));
        // a reader asks the account a question
        page.findViewById(R.id.tv_gold).performClick();
        // For a reader who is not the owner, the gold button opens the ask screen with QA_type and
        // the account id.
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(PostMediaActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("QA_type", ask.getStringExtra("class_type"));
        assertEquals(101, ask.getIntExtra("matrix_id", 0));
    }

    @Test
    public void theOwnerReachesGoldAndFansAndAnUnknownAccountCloses() {
        signIn(9);
        PersonalMatrixActivity page = openAccount(101);
        ServerRule.waitFor(() -> ((ViewPager) page.findViewById(R.id.person_viewPager)).getAdapter() != null);
        // The same button opens the owner's gold screen, carrying the coin count (120 in the
        // fixture).
        page.findViewById(R.id.tv_gold).performClick();
        Intent gold = shadowOf(page).getNextStartedActivity();
        assertEquals(MyGoldActivity.class.getName(), gold.getComponent().getClassName());
        assertEquals(120, gold.getIntExtra("coin_num", 0));
        // The fans count opens the fan list.
        page.findViewById(R.id.tv_fans_num).performClick();
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(FansAttentActivity.class.getName(), fans.getComponent().getClassName());

        // For an unknown id the page shows the failure toast and finishes.
        PersonalMatrixActivity unknown = openAccount(999);
        ServerRule.waitFor(unknown::isFinishing);
        assertEquals("获取媒体号信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerRemovesAFan() {
        signIn(9);
        Activity fans = Robolectric.buildActivity(FansAttentActivity.class,
                new Intent(app, FansAttentActivity.class).putExtra("matrix_id", 101)).setup().get();
        RecyclerView list = fans.findViewById(R.id.recycler_fans);
        // The fixture account has a single fan.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View fan = row(list, 0);
        assertEquals("读者八", ((TextView) fan.findViewById(R.id.text_from)).getText().toString());
        // Tapping the row's tv_attent removes the fan; afterwards the store no longer holds the
        // 8→101 pair.
        fan.findViewById(R.id.tv_attent).performClick();
        ServerRule.waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follows(8, 101));
    }

    @Test
    public void recommendedAndFollowedListsAndSearchFollowAccounts() {
        signIn(7);
        FragmentActivity more = Robolectric.buildActivity(ConcerMoreActivity.class,
                new Intent(app, ConcerMoreActivity.class).putExtra("view_type", 0)).setup().get();
        // Two ConcerFragment pages: recommended first, followed second.
        ConcerFragment[] pages = more.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConcerFragment).toArray(ConcerFragment[]::new);
        assertEquals(2, pages.length);
        RecyclerView recommended = pages[0].getView().findViewById(R.id.recycler_view);
        RecyclerView followed = pages[1].getView().findViewById(R.id.recycler_view);
        ServerRule.waitFor(() -> recommended.getAdapter().getItemCount() == 3);
        ((ViewPager) more.findViewById(R.id.concerviewPager)).setCurrentItem(1);
        // The followed page is checked after the pager has been moved onto it.
        ServerRule.waitFor(() -> followed.getAdapter().getItemCount() == 2);
        // follow from the recommended list
        row(recommended, 0).findViewById(R.id.tv_attent).performClick();
        // Following from the first recommended row stores 7→101.
        ServerRule.waitFor(() -> follows(7, 101));

        // a keyword opens the search, which finds the accounts
        TextView search = more.findViewById(R.id.edit_search);
        // Typing a keyword and firing the search editor action starts SearchMediaActivity, which
        // is then built from that same intent.
        search.setText("街道");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Intent searching = shadowOf(more).getNextStartedActivity();
        assertEquals(SearchMediaActivity.class.getName(), searching.getComponent().getClassName());
        Activity found = Robolectric.buildActivity(SearchMediaActivity.class, searching).setup().get();
        RecyclerView results = found.findViewById(R.id.recyclerView);
        ServerRule.waitFor(() -> results.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aFollowFromTheSearchResultsTurnsTheLabelAndASecondTapUndoesIt() throws Exception {
        signIn(7);
        // The key_word extra makes the results screen search straight away.
        Activity found = Robolectric.buildActivity(SearchMediaActivity.class,
                new Intent(app, SearchMediaActivity.class).putExtra("key_word", "湖滨")).setup().get();
        RecyclerView results = found.findViewById(R.id.recyclerView);
        ServerRule.waitFor(() -> results.getAdapter().getItemCount() == 1);
        TextView label = row(results, 0).findViewById(R.id.add_attention);
        // The account is not followed yet.
        assertEquals("+ 关注", label.getText().toString());
        label.performClick();
        // row() is called afresh on each poll, because a refresh can replace the row's view.
        ServerRule.waitFor(() -> "已关注".equals(((TextView) row(results, 0).findViewById(R.id.add_attention)).getText().toString()));
        assertTrue(follows(7, 102));

        Thread.sleep(2500); // the button's guard against double taps
        row(results, 0).findViewById(R.id.add_attention).performClick();
        ServerRule.waitFor(() -> "+ 关注".equals(((TextView) row(results, 0).findViewById(R.id.add_attention)).getText().toString()));
        // The second tap removes the 7→102 follow again.
        assertFalse(follows(7, 102));
    }

    @Test
    public void hotClassesOpenTheirAccountsAndThePickerReturnsAnAccount() {
        Activity hot = Robolectric.buildActivity(HotClassActivity.class).setup().get();
        RecyclerView classes = hot.findViewById(R.id.hot_recycler);
        ServerRule.waitFor(() -> classes.getAdapter().getItemCount() == 3);
        // Tapping the first hot class opens its subscription list with field_id 11.
        row(classes, 0).performClick();
        Intent subscription = shadowOf(hot).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscription.getComponent().getClassName());
        assertEquals(11, subscription.getIntExtra("field_id", 0));
        FragmentActivity field = Robolectric.buildActivity(SubscriptionActivity.class, subscription).setup().get();
        RecyclerView accounts = field.findViewById(R.id.recycler_view);
        ServerRule.waitFor(() -> accounts.getAdapter().getItemCount() == 3);

        // the picker (type 4) answers with the tapped account
        FragmentActivity picker = Robolectric.buildActivity(SubscriptionActivity.class, new Intent(app, SubscriptionActivity.class)
                .putExtra("type", 4).putExtra("title", "媒体号列表")).setup().get();
        // With type 4 the list acts as a picker and returns the account tapped.
        RecyclerView choices = picker.findViewById(R.id.recycler_view);
        ServerRule.waitFor(() -> choices.getAdapter().getItemCount() == 3);
        // Tapping the second row sets 湖滨街道 and id 102 as the result and closes the picker.
        row(choices, 1).performClick();
        assertTrue(picker.isFinishing());
        Intent answer = shadowOf(picker).getResultIntent();
        assertEquals("湖滨街道", answer.getStringExtra("title"));
        assertEquals(102, answer.getIntExtra("matrix_id", 0));
    }

    @Test
    public void goldRecordsAreListedByKind() {
        signIn(9);
        FragmentActivity records = Robolectric.buildActivity(GoldRecordActivity.class,
                new Intent(app, GoldRecordActivity.class).putExtra("matrix_id", 101)).setup().get();
        ViewPager pager = records.findViewById(R.id.viewPager);
        // The expected record counts per tab, in pager order.
        int[] expected = {3, 1, 2};
        for (int i = 0; i < 3; i++) {
            // Selecting each tab in turn, 0 to 2, lets the pager attach that tab's fragment.
            pager.setCurrentItem(i);
            Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            final int want = expected[i];
            final int index = i;
            ServerRule.waitFor(() -> {
                // Takes the manager's fragment at the tab's index, which matches because the tabs
                // are selected in order.
                Fragment shown = records.getSupportFragmentManager().getFragments().get(index);
                return shown.getView() != null
                        && ((RecyclerView) shown.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == want;
            });
        }
    }

    private boolean follows(int member, int matrixId) {
        // the store is read while the server may be writing it; a clash reads as "not yet"
        try {
            // Scans the stored follow pairs for this member and account.
            for (JsonElement f : server.server.store().object("matrix").getAsJsonArray("follows")) {
                if (f.getAsJsonObject().get("member_id").getAsInt() == member && f.getAsJsonObject().get("matrix_id").getAsInt() == matrixId) {
                    return true;
                }
            }
            return false;
        } catch (java.util.ConcurrentModificationException e) {
            // A concurrent write counts as not followed yet, so a polling caller simply tries
            // again.
            return false;
        }
    }

    /**
     * Returns the text of the TextView with the given id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
