/*
 * Exercises the reply sheet (SubCommentsDialog) against a fake news server that ServerRule
 * provides for each test. The @Before method stores the app config and a signed-in member, follows
 * the intent NavigateUtils starts for picture set 301 to build TMPhotosCommentsActivity, and opens
 * the first comment's replies through its reply_num view. The sheet is found by its fragment tag
 * "sub_comments". Tests click views, then poll with ServerRule.waitFor until the adapter counts or
 * the server's stored lists reach the expected values, which stored() reads straight from the
 * server's store.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.ui.TMPhotosCommentsActivity;
import com.pelnelix.ventures.tm_qing_news.ui.dialog.SubCommentsDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testutil.MainStart;
import testutil.ServerRule;

/** The reply sheet a picture set's comment opens: replies listed (page by page), sent, liked and reported; closing refreshes the host. */
@RunWith(RobolectricTestRunner.class)
public class ReplySheetTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The comments activity that hosts the sheet; closing the sheet must refresh its list.
     */
    private TMPhotosCommentsActivity host;
    /**
     * Root view of the open SubCommentsDialog.
     */
    private View sheet;
    /**
     * The replies list inside the sheet; it holds 2 rows once setup ends.
     */
    private RecyclerView replies;

    @Before
    public void openTheFirstCommentsReplies() {
        MainStart.storeConfig(app);
        // Member 101 is signed in, as sending and liking need.
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 101, \"member_name\": \"lihua\"}", TMUser.class));
        // A plain activity serves only as the caller, so the intent navigate2Pic starts can be
        // taken from its shadow and replayed to build the real screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigateUtils.navigate2Pic(from, 301, 1);
        host = Robolectric.buildActivity(TMPhotosCommentsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView comments = host.findViewById(R.id.recycler_view);
        // The picture set has two comments on the server.
        ServerRule.waitFor(() -> comments.getAdapter().getItemCount() == 2);
        View first = row(comments, 0);
        // The first comment shows 2 replies before any is sent; the send test expects 回复3
        // afterwards.
        assertEquals("回复2", ((TextView) first.findViewById(R.id.reply_num)).getText().toString());
        first.findViewById(R.id.reply_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getView() of the dialog found by its tag is the sheet's root.
        sheet = ((SubCommentsDialog) host.getSupportFragmentManager().findFragmentByTag("sub_comments")).getView();
        replies = sheet.findViewById(R.id.recycler_view);
        // Each test starts with both replies of the first comment loaded.
        ServerRule.waitFor(() -> replies.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aTurnedScreenKeepsItsPictureSetPage() {
        // A second activity is built from the same intent and recreated, as on a configuration
        // change.
        ActivityController<TMPhotosCommentsActivity> turned = Robolectric.buildActivity(TMPhotosCommentsActivity.class, host.getIntent()).setup();
        turned.recreate();
        int pages = 0;
        for (Fragment f : turned.get().getSupportFragmentManager().getFragments()) {
            // Counts web pages whose view is still on screen, so a recreation that stacked a
            // second page would give 2.
            if (f instanceof TMWebFragment && f.getView().isAttachedToWindow()) pages++;
        }
        assertEquals(1, pages);
    }

    /**
     * Scrolls first and idles so the row is laid out; findViewHolderForAdapterPosition returns
     * null for a position that is not laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Gives the first object in the named store list whose field, read as a string, equals value
     * (a stored 703 matches "703"); null when none does.
     */
    private JsonObject stored(String list, String field, String value) {
        for (JsonElement e : server.server.store().list(list)) {
            if (e.getAsJsonObject().has(field) && value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void aReplyIsListedBackAnEmptyOneIsRefusedAndClosingRefreshesTheHost() {
        int before = server.server.store().list("news_comments").size();
        // Sending with an empty input must not add a comment to the store.
        sheet.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.server.store().list("news_comments").size());

        ((EditText) sheet.findViewById(R.id.et_input)).setText("我也想去");
        sheet.findViewById(R.id.send).performClick();
        ServerRule.waitFor(() -> replies.getAdapter().getItemCount() == 3);
        // The new reply is stored as a child of comment 701, the comment whose sheet is open.
        assertEquals(701, stored("news_comments", "content", "我也想去").get("parentId").getAsInt());

        sheet.findViewById(R.id.close).performClick();
        RecyclerView comments = host.findViewById(R.id.recycler_view);
        // row() is called on each poll, so the check reads the row as it is after the host
        // reloads.
        ServerRule.waitFor(() -> "回复3".contentEquals(((TextView) row(comments, 0).findViewById(R.id.reply_num)).getText()));
    }

    @Test
    public void aReplySentOnACommentWithTwoPagesIsListedAfterLoadMore() {
        // Closes the first sheet and opens the second comment's replies.
        sheet.findViewById(R.id.close).performClick();
        row(host.findViewById(R.id.recycler_view), 1).findViewById(R.id.reply_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View second = ((SubCommentsDialog) host.getSupportFragmentManager().findFragmentByTag("sub_comments")).getView();
        RecyclerView list = second.findViewById(R.id.recycler_view);
        ServerRule.waitFor(() -> {
            // Scrolling to the end on each poll asks the sheet to load its next page, until all 12
            // replies are in.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 12;
        });
        ((EditText) second.findViewById(R.id.et_input)).setText("一起去吧");
        second.findViewById(R.id.send).performClick();
        ServerRule.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // The sent reply adds a 13th row, at position 12.
            return list.getAdapter().getItemCount() == 13;
        });
        assertEquals("一起去吧", ((TextView) row(list, 12).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aLikeRaisesTheCountAndAnUnlikeLowersIt() {
        row(replies, 0).findViewById(R.id.star_num).performClick();
        // Reply 703's like count goes from 1 to 2; the unlike below brings it back to 1.
        ServerRule.waitFor(() -> stored("news_comments", "commentId", "703").get("likeCount").getAsInt() == 2);
        // the sheet marks the comment liked once the answer is back, as a person would wait to see it
        long answered = System.currentTimeMillis() + 1000;
        // Spins for one second of wall-clock time.
        ServerRule.waitFor(() -> System.currentTimeMillis() > answered);
        row(replies, 0).findViewById(R.id.star_num).performClick();
        ServerRule.waitFor(() -> stored("news_comments", "commentId", "703").get("likeCount").getAsInt() == 1);
    }

    @Test
    public void theHeaderLikeHandsOnTheCommentsNewTotal() {
        // An array, so the lambda can write to it; -1 means no total has been heard yet.
        int[] heard = {-1};
        ((SubCommentsDialog) host.getSupportFragmentManager().findFragmentByTag("sub_comments"))
                .setCommentLikeListener((likeId, count) -> heard[0] = count);
        sheet.findViewById(R.id.like).performClick();
        ServerRule.waitFor(() -> heard[0] != -1);
        // The header like hands on comment 701's new total, 4, which matches the stored count.
        assertEquals(4, heard[0]);
        assertEquals(4, stored("news_comments", "commentId", "701").get("likeCount").getAsInt());
    }

    @Test
    public void aReportReachesTheServerWithItsReason() {
        // The second reply's close icon opens a popup whose report-ad entry sends the report.
        row(replies, 1).findViewById(R.id.iv_close).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_report_ad).performClick();
        ServerRule.waitFor(() -> stored("news_reports", "comment_id", "704") != null);
        assertEquals("广告营销", stored("news_reports", "comment_id", "704").get("reason").getAsString());
        // Once reported, reply 704 leaves the list and 1 row remains.
        ServerRule.waitFor(() -> replies.getAdapter().getItemCount() == 1);
    }
}
