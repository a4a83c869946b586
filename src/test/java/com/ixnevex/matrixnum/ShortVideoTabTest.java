/*
 * Tests the 拍客 channel of the news tab under Robolectric, against the in-process server. Each test
 * opens the news tab through MainStart and waits for the server's channel list. It clicks the
 * channel title and waits for its ShortVideoListFragment and pager; tab() and publish() then find
 * views inside it. The flows are the publish button from logged out through registration to video
 * capture, a ban in the store blocking a micro-post, and a community picture opening the browser
 * at its index. ownAccount reads and changes accounts directly in the store the server answers
 * from.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Rows.row;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cjt2325.cameralibrary.JCameraView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.photo_browse.ImageBrowseActivity;
import com.ixnevex.matrixnum.ui.CommunityFragment;
import com.ixnevex.matrixnum.ui.ShortVideoListFragment;
import com.ixnevex.matrixnum.ui.TakeVideoActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tools.TMLoginManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.MainStart;
import testutil.NewsChannels;
import testutil.ServerRule;

/** The short-video tab, the news channel 拍客: its columns, and publishing from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ShortVideoTabTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openTheChannel; tab() and publish() need that call first.
     */
    private BottomNavigationActivity main;

    @Before
    public void start() {
        MainStart.storeConfig(app);
        // Granted for every test before any screen opens, so the publish path's permission checks
        // pass without prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Each wait polls an asynchronous load. First the channel list must contain 拍客; after the
     * click, the fragment must be attached with its view and pager adapter in place.
     */
    private void openTheChannel() {
        main = MainStart.openTab("新闻");
        ServerRule.waitFor(() -> NewsChannels.of(main) != null && NewsChannels.titles(main).contains("拍客"));
        NewsChannels.titleContainer(main).getChildAt(NewsChannels.titles(main).indexOf("拍客")).performClick();
        ServerRule.waitFor(() -> tab() != null && tab().getView() != null
                && ((ViewPager) tab().getView().findViewById(R.id.community_viewPager)).getAdapter() != null);
    }

    /**
     * Returns null until the channel fragment is attached, which is why openTheChannel polls it.
     */
    private ShortVideoListFragment tab() {
        for (Fragment f : NewsChannels.of(main).getChildFragmentManager().getFragments()) {
            if (f instanceof ShortVideoListFragment) return (ShortVideoListFragment) f;
        }
        return null;
    }

    /**
     * Only stores a user record; screens already open learn of it through
     * TMLoginManager.notifyLogin, as the first test calls it.
     */
    private void logIn(int memberId) {
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": " + memberId + ", \"member_nickname\": \"读者\", \"token\": \"t\"}", TMUser.class));
    }

    private View publish() {
        return tab().getView().findViewById(R.id.image_menu);
    }

    @Test
    public void theColumnsComeFromTheServerAndANewMemberRegistersThenCapturesAVideoToPublish() {
        openTheChannel();
        View page = tab().getView();
        // Two columns: the indicator's titles and the pager's page count must agree.
        assertEquals(java.util.Arrays.asList("社区", "拍客"), NewsChannels.titles(page.findViewById(R.id.community_indicator)));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.community_viewPager)).getAdapter().getCount());

        // logged out: the publish button sends the reader to log in
        publish().performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        // With no user stored, the button starts the login screen by action, built from the
        // package name, rather than by class.
        assertEquals(app.getPackageName() + ".usercenter.login", login.getAction());

        // member 7 has no community account yet: the agreement, then registration
        logIn(7);
        TMLoginManager.notifyLogin();
        // settle lets the work started by the login notice finish before the button is pressed.
        ServerRule.settle();
        publish().performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("媒体号社区用户注册服务协议", ((TextView) agreement.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) agreement).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Registration is asynchronous; it is done once the store holds an account owned by member
        // 7.
        ServerRule.waitFor(() -> ownAccount(7) != null);
        assertEquals(2, ownAccount(7).get("attr").getAsInt());
        ServerRule.settle();

        // registered: permissions, the choice of micro-post or video, the state check, then the capture
        publish().performClick();
        // The micro-post or video choice is a popup, shown once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(choice.isShowing());
        choice.getContentView().findViewById(R.id.linear_short).performClick();
        // The next dialog is the first showing one that is not the agreement. Its take_photo id
        // comes from another module's R class.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != agreement && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.pelbelio.news.mobile.live_xm.R.id.take_photo).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(TakeVideoActivity.class.getName(), capture.getComponent().getClassName());

        // the capture screen records while the shutter is held and hands back "video_photo"
        Activity camera = Robolectric.buildActivity(TakeVideoActivity.class, capture).setup().get();
        // The shutter is the Button child of the camera view whose text is ●. If none matches it
        // stays null and the long click throws.
        JCameraView cameraView = camera.findViewById(R.id.jcameraview);
        Button shutter = null;
        for (int i = 0; i < cameraView.getChildCount(); i++) {
            if (cameraView.getChildAt(i) instanceof Button && "●".contentEquals(((Button) cameraView.getChildAt(i)).getText())) {
                shutter = (Button) cameraView.getChildAt(i);
            }
        }
        // The long click starts recording and the ACTION_UP about 5 ms later stops it; the screen
        // must finish with its result at once.
        shutter.performLongClick();
        SystemClock.sleep(5);
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(camera.isFinishing());
        Intent recorded = shadowOf(camera).getResultIntent();
        // TakeVideoActivity.obtain reads the recorded path from the result intent, and that file
        // must exist.
        String video = TakeVideoActivity.obtain(recorded);
        assertTrue(new java.io.File(video).exists());

        // The capture result is handed back to the main screen by hand. The main screen must then
        // start the publish screen with that same path.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, recorded);
        Intent push = shadowOf(main).getNextStartedActivity();
        assertEquals(PushShortActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(video, push.getStringExtra("filePath"));
    }

    @Test
    public void anAccountThatMayNotPublishIsToldWhyAndAMicroPostOpensOtherwise() {
        // member 9 runs account 101
        logIn(9);
        openTheChannel();
        JsonObject account = ownAccount(9);
        // account is the live store object, so adding banned changes the server's answer to the
        // state check without a request.
        account.addProperty("banned", 1);
        publish().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linear_img_text).performClick();
        ServerRule.waitFor(() -> "您的账号已被禁言，暂时不能发布".equals(ShadowToast.getTextOfLatestToast()));
        // Only the toast answers. getNextStartedActivity also empties the queue, so the second
        // attempt starts clean.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // With the flag gone, the same click must open the micro-post screen.
        // peekNextStartedActivity polls without taking the intent.
        account.remove("banned");
        publish().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linear_img_text).performClick();
        ServerRule.waitFor(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && MicrographicsActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aThreePictureCommunityRowShowsThemAndItsSecondOpensAtTwoOfThree() {
        openTheChannel();
        CommunityFragment community = null;
        for (Fragment f : tab().getChildFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) community = (CommunityFragment) f;
        }
        RecyclerView list = community.getView().findViewById(R.id.recycler_view);
        // The list loads from the server; it holds three rows once done.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // post 703 has three pictures
        list.scrollToPosition(2);
        RecyclerView grid = row(list, 2).findViewById(R.id.recycler_image9);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Clicking the second cell's cover starts the browser. Building it from that intent gives
        // 3 pages with current index 1, the zero-based second.
        row(grid, 1).findViewById(R.id.image_cover).performClick();
        Activity browse = Robolectric.buildActivity(ImageBrowseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pages = browse.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    /**
     * A linear scan of the store's accounts by owner_id. The object returned is live, so changes
     * to it reach the server. null means the member has no account yet, which the registration
     * wait relies on.
     */
    private JsonObject ownAccount(int member) {
        for (JsonElement a : server.server.store().object("matrix").getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("owner_id").getAsInt() == member) return a.getAsJsonObject();
        }
        return null;
    }
}
