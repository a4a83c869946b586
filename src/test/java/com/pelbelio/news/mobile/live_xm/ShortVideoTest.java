/*
 * Checks the short-video pager, where videos play one at a time. Swiping up plays the next video
 * and brings in the plate's next page. A like and comments are written to the server's store. From
 * the comment sheet, a reply screen is opened where a reply is written and deleted and another
 * comment is reported. A second test enters the pager from the 拍客 short list. Each screen opened
 * for a result is built by hand from its started intent, its result is delivered back by hand, and
 * the store is read to check what the server received.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.ui.ShortWaterPullFragment;
import com.pelbelio.news.mobile.live_xm.adapter.VideoDyAdapter;
import com.pelbelio.news.mobile.live_xm.player.FcDyPlayer;
import com.pelbelio.news.mobile.live_xm.video.SecondaryCommActivity;
import com.pelbelio.news.mobile.live_xm.video.VideoDYinDialog;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItem2Activity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ShortVideoTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
        // Signs a member in; member 102 is the one that marked checks for.
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 102, \"member_name\": \"wangfang\", \"token\": \"t\"}", TMUser.class));
    }

    @Test
    public void theShortVideosPlayOneByOnePagedByPlateWithLikesACommentSheetAndReplies() {
        // a plate's first short videos, opened at the first
        Intent intent = new Intent(app, VideoDyItem2Activity.class)
                .putExtra(VideoDyItem2Activity.IDS_ARRAY, new int[]{3201, 3202})
                .putExtra(VideoDyItem2Activity.CURRENT_INDEX, 0)
                .putExtra(VideoDyItem2Activity.PLATE_ID, 32);
        VideoDyItem2Activity pager = Robolectric.buildActivity(VideoDyItem2Activity.class, intent).setup().get();
        RecyclerView pages = pager.findViewById(R.id.recycler_dy);
        // The playing state shows that the first page is laid out and its player has started.
        ServerRule.waitFor(() -> playing(pages, 0));
        View first = pages.getLayoutManager().findViewByPosition(0);
        assertEquals("@西湖区融媒体中心", ((TextView) first.findViewById(R.id.text_author)).getText().toString());

        // a like
        first.findViewById(R.id.checkbox).performClick();
        // A like is stored as a record holding the video id and member 102.
        ServerRule.waitFor(() -> marked("video_likes", "video_id", 3201));

        // the comment sheet lists the video's comments; a comment written from it is listed
        first.findViewById(R.id.text_comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView comments = sheet.findViewById(R.id.comm_recycler);
        LiveScreens.waitForText(comments, "太好看了");
        // This starts the comment box activity for a result, which send then takes over.
        sheet.findViewById(R.id.linear_bottom).performClick();
        send(pager, "第一条短评");
        // A top-level comment is stored with pid 0.
        assertEquals(0, comment("第一条短评").get("pid").getAsInt());
        LiveScreens.waitForText(comments, "第一条短评");

        // a comment's replies: a reply written, deleted again; another's reported
        LiveScreens.row(comments, "太好看了").findViewById(R.id.tv_comment_button).performClick();
        // The reply screen is started for a result from the pager activity, not from the sheet.
        ShadowActivity.IntentForResult opened = shadowOf(pager).getNextStartedActivityForResult();
        SecondaryCommActivity replies = Robolectric.buildActivity(SecondaryCommActivity.class, opened.intent).setup().get();
        RecyclerView replyList = replies.findViewById(R.id.second_comm_recycler);
        LiveScreens.waitForText(replyList, "赞同");
        replies.findViewById(R.id.linear_bottom).performClick();
        send(replies, "我也喜欢");
        // A reply is stored with pid 5101, unlike the 0 of a top-level comment.
        assertEquals(5101, comment("我也喜欢").get("pid").getAsInt());
        LiveScreens.waitForText(replyList, "我也喜欢");
        LiveScreens.row(replyList, "我也喜欢").findViewById(R.id.tv_delet).performClick();
        // Deleting removes the record from the store, so the lookup returns null.
        ServerRule.waitFor(() -> comment("我也喜欢") == null);
        LiveScreens.row(replyList, "赞同").findViewById(R.id.iv_close).performClick();
        // The report reasons appear in a popup window, which is found through the application's
        // shadow.
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        reasons.getContentView().findViewById(R.id.tv_report_ad).performClick();
        ServerRule.waitFor(() -> !server.server.store().list("video_reports").isEmpty());
        // The reported comment's id is stored as text.
        assertEquals("5102", server.server.store().list("video_reports").get(0).getAsJsonObject().get("comment_id").getAsString());

        // swiping up: the next video plays, and the plate's next page comes
        sheet.dismiss();
        swipeUp(pages);
        ServerRule.waitFor(() -> playing(pages, 1));
        VideoDyAdapter adapter = (VideoDyAdapter) pages.getAdapter();
        // The first two items come from the intent's ids. The plate's next page adds 3211 and 3212
        // after them, so the count reaches at least 4.
        ServerRule.waitFor(() -> adapter.getItemCount() >= 4 && adapter.getVideoItem(3) != null
                && adapter.getVideoItem(3).getVideo_id() == 3212);
        assertEquals(3211, adapter.getVideoItem(2).getVideo_id());
    }

    @Test
    public void aShortTappedInThePaikeListPlaysAndItsNextPageLoads() {
        // the 拍客 column's list of the accounts' shorts, newest first
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the list fragment at once, so its views can be searched right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShortWaterPullFragment()).commitNow();
        RecyclerView list = host.findViewById(com.ixnevex.matrixnum.R.id.recycler_view);
        LiveScreens.waitForText(list, "#西湖夜景#夜游运河");
        LiveScreens.row(list, "#西湖夜景#夜游运河").performClick();

        // Tapping the row started the pager, so its intent is built into the activity here.
        VideoDyItem2Activity pager = Robolectric.buildActivity(VideoDyItem2Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView pages = pager.findViewById(R.id.recycler_dy);
        ServerRule.waitFor(() -> playing(pages, 0));
        VideoDyAdapter adapter = (VideoDyAdapter) pages.getAdapter();

        // the list's next page comes after it; its first short plays when swiped to
        ServerRule.waitFor(() -> adapter.getItemCount() == 3);
        // The list row's text joins a topic tag to this title.
        assertEquals("夜游运河", adapter.getVideoItem(0).getVideo_title());
        assertEquals(902, adapter.getVideoItem(1).getVideo_id());
        swipeUp(pages);
        ServerRule.waitFor(() -> playing(pages, 1));
    }

    /** Types into the comment box the page opened, sends it and hands its answer back to the page. */
    private void send(Activity page, String text) {
        // The box was started for a result by the page, so its intent is taken from the page's
        // queue.
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        VideoDYinDialog box = Robolectric.buildActivity(VideoDYinDialog.class, opened.intent).setup().get();
        ((EditText) box.findViewById(R.id.et_comment)).setText(text);
        box.findViewById(R.id.tv_send).performClick();
        // The box finishes once the server has answered the send; only then are its result code
        // and data complete.
        ServerRule.waitFor(box::isFinishing);
        // Robolectric doesn't route results between separately built activities, so the box's code
        // and data are handed to the page here.
        shadowOf(page).receiveResult(opened.intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
    }

    private static boolean playing(RecyclerView pages, int position) {
        // findViewByPosition returns null until the page is laid out, which counts as not playing.
        View page = pages.getLayoutManager().findViewByPosition(position);
        if (page == null) return false;
        FcDyPlayer player = page.findViewById(R.id.fc_dy_player);
        // Idling on each check lets the player's main-thread steps run before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING;
    }

    private static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float from = view.getHeight() * 0.8f;
        // On an 800-pixel view, the finger goes from 640 to 80 in five moves of 112 pixels, 10 ms
        // apart.
        float to = view.getHeight() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, to, 0));
        // A second of looper time lets the pager settle on the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private JsonObject comment(String content) {
        // Scans the stored comments in order; it returns null when none has that content, which
        // the deletion check relies on.
        for (JsonElement c : server.server.store().list("video_comments")) {
            if (content.equals(c.getAsJsonObject().get("comment_content").getAsString())) return c.getAsJsonObject();
        }
        return null;
    }

    private boolean marked(String list, String key, int id) {
        for (JsonElement e : server.server.store().list(list)) {
            JsonObject mark = e.getAsJsonObject();
            // Only records made by member 102 count as marked.
            if (mark.get(key).getAsInt() == id && mark.get("member_id").getAsInt() == 102) return true;
        }
        return false;
    }
}
