/*
 * Drives the video page's comment section under Robolectric against the ServerRule server, opening
 * the page the way a scanned code opens it. One test then walks through sending, replying,
 * deleting, reporting and liking, and checks both the screen and the records in the server's
 * store. Each step builds on the state the one before left, such as the count of 4 after one new
 * comment or the reply row that is later deleted, so the steps cannot be freely reordered. The
 * comment helper finds a stored record by its exact text.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.qrcode.utils.NavigateUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class VideoCommentsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own ServerRule; the
     * assertions read that rule's server store.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
        // Saving member 102 with a token signs the app in before the page starts. The like
        // record's member_id of 102 and the delete button shown on the member's own reply both
        // depend on this.
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 102, \"member_name\": \"wangfang\", \"token\": \"t\"}", TMUser.class));
    }

    @Test
    public void aMemberCommentsRepliesDeletesOwnReportsAndLikesOnAVideo() {
        // the page a scanned video code opens (through StartVideoDetailUtil, by name): by its id
        NavigateUtils.navigate2Video(app, 3101);
        // navigate2Video only starts an activity, and Robolectric records the Intent instead of
        // launching it, so the page is built from that Intent here.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoPlayActivity page = Robolectric.buildActivity(VideoPlayActivity.class, opened).setup().get();
        RecyclerView comments = page.findViewById(R.id.cd_recycle_view);
        LiveScreens.waitForText(comments, "拍得真美[微笑]");
        assertTrue(LiveScreens.texts(comments).contains("早上的西湖最安静"));

        // an empty comment is refused; one with text is sent and listed, the count follows
        EditText input = page.findViewById(R.id.et_send);
        // Three spaces must give the empty-content toast, so the send check has to treat
        // whitespace-only text as empty, not just the zero-length string.
        input.setText("   ");
        page.findViewById(R.id.send_comment_ib).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("好看");
        page.findViewById(R.id.send_comment_ib).performClick();
        LiveScreens.waitForText(comments, "好看");
        // A top-level comment is stored with pid 0. The reply below gets pid 5001, the id of the
        // comment whose reply panel is open, and that same 5001 shows up later as the reported
        // comment_id.
        assertEquals(0, comment("好看").get("pid").getAsInt());
        // The seed data has three comments, as the detail test's 全部评论(3) shows, so one new comment
        // makes the tab read 4.
        ServerRule.waitFor(() -> "全部评论(4)".contentEquals(((TextView) page.findViewById(R.id.comment_tab_tv)).getText()));

        // a comment's replies, a reply sent to it and deleted again
        LiveScreens.row(comments, "拍得真美[微笑]").findViewById(R.id.tv_comment_button).performClick();
        RecyclerView replies = page.findViewById(R.id.rv_child_comment);
        LiveScreens.waitForText(replies, "同感");
        // While the reply panel is open, the same input box and send button post a reply to the
        // opened comment rather than a new top-level one.
        input.setText("说得对");
        page.findViewById(R.id.send_comment_ib).performClick();
        LiveScreens.waitForText(replies, "说得对");
        assertEquals(5001, comment("说得对").get("pid").getAsInt());
        View mine = LiveScreens.row(replies, "说得对");
        mine.findViewById(R.id.tv_delet).performClick();
        // The test waits for the server record to be gone first, then for the row to leave the
        // reply list.
        ServerRule.waitFor(() -> comment("说得对") == null);
        ServerRule.waitFor(() -> !LiveScreens.texts(replies).contains("说得对"));
        page.findViewById(R.id.ib_close_child).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_child_comment).getVisibility());
        // Pending requests from closing the panel finish here, before the main list's rows are
        // read again.
        VideoDetailTest.settle();

        // only the member's own comments can be deleted
        assertEquals(View.GONE, LiveScreens.row(comments, "拍得真美[微笑]").findViewById(R.id.tv_delet).getVisibility());

        // another's comment reported for a reason: stored, and gone from the list
        LiveScreens.row(comments, "拍得真美[微笑]").findViewById(R.id.iv_close).performClick();
        // The report reasons open in a PopupWindow, which the Robolectric shadow of the
        // application records as its latest popup.
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView reason = reasons.getContentView().findViewById(R.id.tv_report_xujia);
        reason.performClick();
        ServerRule.waitFor(() -> !server.server.store().list("video_reports").isEmpty());
        JsonObject report = server.server.store().list("video_reports").get(0).getAsJsonObject();
        // The report's comment_id is compared as a string, while the comment's pid above was read
        // as an int.
        assertEquals("5001", report.get("comment_id").getAsString());
        // The expected reason is read from the clicked view, so this check holds whatever label
        // that view shows.
        assertEquals(reason.getText().toString(), report.get("reason").getAsString());
        ServerRule.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the main looper's clock by a second runs any delayed work queued after the
        // toast before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(LiveScreens.texts(comments).contains("拍得真美[微笑]"));

        // a comment liked: counted on the server and on its row
        View row = LiveScreens.row(comments, "早上的西湖最安静");
        row.findViewById(R.id.praise_count_ib).performClick();
        ServerRule.waitFor(() -> "1".contentEquals(((TextView) row.findViewById(R.id.praise_count_tv)).getText()));
        // Entry 0 is taken as this like, which holds only while the likes list starts empty. 5002
        // is the liked comment's id.
        JsonObject like = server.server.store().list("video_comment_likes").get(0).getAsJsonObject();
        assertEquals(5002, like.get("comment_id").getAsInt());
        assertEquals(102, like.get("member_id").getAsInt());
    }

    /**
     * Linear search over the stored comments that returns the first record whose comment_content
     * equals the text exactly. It returns null when nothing matches, and the deletion wait relies
     * on that null.
     */
    private JsonObject comment(String content) {
        for (JsonElement c : server.server.store().list("video_comments")) {
            if (content.equals(c.getAsJsonObject().get("comment_content").getAsString())) return c.getAsJsonObject();
        }
        return null;
    }
}
