/*
 * Runs the hot comments screen against the test server. Each test stores the config and may log in
 * member 12. open() then builds HotCommentListActivity titled '热议' and waits for the first page,
 * and row scrolls a position into view so that its holder exists. Likes and replies are checked
 * twice: in the list, and in the server's 'news_hot_comments' records read through stored.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.tm_qing_news.ui.HotCommentListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import testutil.MainStart;
import testutil.ServerRule;

/** The hot comments screen the comment flipper opens: a day's comments, paging, the day picker, opening and sharing, likes and replies. */
@RunWith(RobolectricTestRunner.class)
public class HotCommentsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private HotCommentListActivity screen;
    private RecyclerView list;

    /**
     * Only the config is set here. Each test calls open() itself, so it can log in first.
     */
    @Before
    public void openTheHotComments() {
        MainStart.storeConfig(app);
    }

    private void open() {
        Intent intent = new Intent(app, HotCommentListActivity.class).putExtra("title", "热议");
        screen = Robolectric.buildActivity(HotCommentListActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.recycler_view);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    private View row(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns null when no comment has that id, so the callers' chained reads throw.
     */
    private JsonObject stored(int commentId) {
        for (JsonElement c : server.server.store().list("news_hot_comments")) {
            if (c.getAsJsonObject().get("commentId").getAsInt() == commentId) return c.getAsJsonObject();
        }
        return null;
    }

    private void logIn() {
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 12, \"member_name\": \"reader12\", \"member_nickname\": \"读者十二\"}", TMUser.class));
    }

    @Test
    public void todaysCommentsArePagedAndAnotherDayShowsItsOwn() {
        open();
        // The first page holds 10 comments. Scrolling to the last of them is expected to load a
        // next page that adds one more.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("第1条热评", ((TextView) row(0).findViewById(R.id.tv_content)).getText().toString());
        list.scrollToPosition(9);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 11);

        screen.findViewById(R.id.tv_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // DatePicker months count from 0, hence getMonthValue() - 1; for example, a March day is
        // set with month 2.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The previous day's list holds a single comment.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("第12条热评", ((TextView) row(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aCommentOpensItsArticleAndItsShareCopiesTheArticlesLink() {
        open();
        row(0).performClick();
        // The article page is built from the server base URL and article id 101. The same string
        // is expected both as the LOAD_URL extra and as the copied link.
        String page = server.server.baseUrl() + "/fcinformation/Information/page?id=101";
        assertEquals(page, shadowOf(screen).getNextStartedActivity().getStringExtra(TMConstant.BundleParams.LOAD_URL));

        row(0).findViewById(R.id.iv_share).performClick();
        ViewGroup platforms = ShadowDialog.getLatestDialog().findViewById(R.id.share_platform_ll);
        platforms.getChildAt(platforms.getChildCount() - 1).performClick(); // 复制链接
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLikeRaisesTheCountAndAnUnlikeLowersIt() {
        logIn();
        open();
        // The like count starts at 1. Each click changes both the shown count and comment 501's
        // stored likeCount.
        TextView likes = row(0).findViewById(R.id.tv_like_num);
        assertEquals("1", likes.getText().toString());
        likes.performClick();
        // The row is fetched again on each check instead of reusing likes, so a holder that was
        // bound again is still seen.
        ServerRule.waitFor(() -> "2".contentEquals(((TextView) row(0).findViewById(R.id.tv_like_num)).getText()));
        assertEquals(2, stored(501).get("likeCount").getAsInt());

        row(0).findViewById(R.id.tv_like_num).performClick();
        ServerRule.waitFor(() -> "1".contentEquals(((TextView) row(0).findViewById(R.id.tv_like_num)).getText()));
        assertEquals(1, stored(501).get("likeCount").getAsInt());
    }

    @Test
    public void aReplyIsStoredAndShownUnderTheComment() {
        logIn();
        open();
        // The reply is aimed at the second comment, 502, through its comment icon, and is then
        // typed into the screen's shared input.
        row(1).findViewById(R.id.iv_comment).performClick();
        ((EditText) screen.findViewById(R.id.et_input)).setText("说得好");
        screen.findViewById(R.id.tv_send).performClick();
        ServerRule.waitFor(() -> stored(502).getAsJsonArray("children").size() == 1);
        assertEquals("说得好", stored(502).getAsJsonArray("children").get(0).getAsJsonObject().get("commentContent").getAsString());
        // Besides the stored child, the comment's nested list must show one reply.
        ServerRule.waitFor(() -> ((RecyclerView) row(1).findViewById(R.id.sub_rv)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void aLoggedOutReaderIsSentToLogIn() {
        // When logged out, a like tap starts the login action and leaves the stored count at 1.
        open();
        row(0).findViewById(R.id.tv_like_num).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(app.getPackageName() + ".usercenter.login", next.getAction());
        assertEquals(1, stored(501).get("likeCount").getAsInt());
    }
}
