/*
 * Drives three verification-related flows end to end under Robolectric against the fake server
 * from ServerRule, asserting both on the screens and on the JSON the server stored. Each test
 * signs a member in, opens an activity directly or through MainStart, and pumps the main looper or
 * polls with ServerRule.waitFor until asynchronous loads land. Activities the app starts are never
 * launched for real: the captured intent is passed to Robolectric.buildActivity to continue the
 * flow, and results are handed back by hand with receiveResult.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.ui.AreaMapFragment;
import com.ixnevex.matrixnum.ui.activity.MediaAssetMechanismActivity;
import com.ixnevex.matrixnum.ui.activity.MediaAssetPushActivity;
import com.ixnevex.matrixnum.ui.activity.MediaAttestActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.view.AreaMapView;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.plugins.multi_image_selector.MultiImageSelectorActivity;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainSingleFragment;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import testutil.MainStart;
import testutil.ServerRule;

/** Verification from the publish menu, the area map, and the owner changing the account's logo. */
@RunWith(RobolectricTestRunner.class)
public class MatrixAttestTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own
     * ServerRule; its store is read through server.server.store().
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so the stored config and granted permissions are in place before any
     * activity is built.
     */
    @Before
    public void start() {
        MainStart.storeConfig(app);
        // Granting these up front makes permission checks for camera, location, audio and storage
        // report granted, so no screen stops at a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Builds the user from JSON so only the fields needed are set; for example, member 9 gives
     * member_id 9, member_name "m9" and token "t", stored with TMSharedPUtil.saveTMUser.
     */
    private void signIn(int member) {
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": " + member + ", \"member_name\": \"m" + member + "\", \"token\": \"t\"}", TMUser.class));
    }

    @Test
    public void aMemberWithoutAnAccountAppliesFromThePublishMenu() {
        signIn(7);
        BottomNavigationActivity main = MainStart.openTab("新闻");
        // A one-element array because a lambda cannot assign a local variable; the first wait
        // fills it and the second reads it.
        ViewGroup[] top = new ViewGroup[1];
        // Polls because the fragment's view and its top bar are filled asynchronously; the click
        // below needs a bar with exactly one child.
        ServerRule.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsSubMainSingleFragment && f.getView() != null) top[0] = f.getView().findViewById(R.id.top_layout);
            }
            return top[0] != null && top[0].getChildCount() == 1;
        });
        // The click is repeated on every pass: each pass clicks the camera image, idles the main
        // looper so the popup can show, and stops once the latest popup is showing.
        ServerRule.waitFor(() -> {
            top[0].findViewById(R.id.image_camera).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_listView);
        // Rows are matched by title rather than position, so the menu's order does not matter;
        // getView builds the row passed to performItemClick. If no title matches, nothing is
        // clicked and the next started intent is null.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("发文章".equals(((MenuResp.MenuData) menu.getAdapter().getItem(i)).title)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        // no account yet: the entry leads to the verification screen
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaAttestActivity.class.getName(), opened.getComponent().getClassName());
        // The captured intent is replayed into a real activity so that whatever the menu put in it
        // reaches the verification screen.
        Activity attest = Robolectric.buildActivity(MediaAttestActivity.class, opened).setup().get();
        assertEquals(View.GONE, attest.findViewById(R.id.linear_person).getVisibility());
        attest.findViewById(R.id.btn_asset).performClick();
        assertEquals("申请认证", ((TextView) attest.findViewById(R.id.image_media_title)).getText().toString());

        // a company's row opens the organisations' form for its kind
        attest.findViewById(R.id.linear_company).performClick();
        // getNextStartedActivityForResult removes the intent it returns, so the call for the
        // person row sees only that row's intent.
        Intent company = shadowOf(attest).getNextStartedActivityForResult().intent;
        assertEquals(MediaAssetMechanismActivity.class.getName(), company.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so a missing asset_type fails here
        // as well as a wrong one.
        assertEquals(3, company.getIntExtra("asset_type", 0));

        attest.findViewById(R.id.linear_person).performClick();
        Intent person = shadowOf(attest).getNextStartedActivityForResult().intent;
        assertEquals(MediaAssetPushActivity.class.getName(), person.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(MediaAssetPushActivity.class, person).setup().get();
        ((EditText) form.findViewById(R.id.edit_matrix_name)).setText("读者七的媒体号");
        ((EditText) form.findViewById(R.id.edit_real_name)).setText("读者七");
        ((EditText) form.findViewById(R.id.edit_mobile)).setText("13800000007");
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishing is the signal that the submit request has completed and the server
        // has stored the application.
        ServerRule.waitFor(form::isFinishing);
        // The person path must store asset_type 1, unlike the 3 that the company row passes,
        // together with the signed-in member 7 and the typed name.
        JsonObject apply = server.server.store().object("matrix_attest").getAsJsonArray("applies").get(0).getAsJsonObject();
        assertEquals(7, apply.get("member_id").getAsInt());
        assertEquals(1, apply.get("asset_type").getAsInt());
        assertEquals("读者七的媒体号", apply.get("matrix_name").getAsString());
        // the form's answer closes the verification screen too
        shadowOf(attest).receiveResult(person, shadowOf(form).getResultCode(), null);
        assertTrue(attest.isFinishing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void tappingAnAreaOnTheMapShowsItsDescriptionAndAccounts() {
        // nothing in the given code opens the area map; find.normal can host a fragment by its class
        Intent intent = new Intent(app.getPackageName() + ".find.normal").setClass(app, FindThreeFragmentActivity.class)
                .putExtra("type", 1).putExtra("url", AreaMapFragment.class.getName()).putExtra("model_name", "地图");
        // visible() attaches the window so views are laid out; the map's size and the decor view's
        // size used below are non-zero only after that.
        FindThreeFragmentActivity page = Robolectric.buildActivity(FindThreeFragmentActivity.class, intent).setup().visible().get();
        TextView area = page.findViewById(R.id.tv_area);
        RecyclerView accounts = page.findViewById(R.id.recycler_map);
        // Waits for the first area's name to show; its list then holds two accounts.
        ServerRule.waitFor(() -> "呼和浩特市".contentEquals(area.getText()));
        assertEquals(2, accounts.getAdapter().getItemCount());

        // the screen is drawn, then a finger taps 包头市's marker
        AreaMapView map = page.findViewById(R.id.areaMap);
        View root = page.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so this relies on the window being
        // laid out by visible().
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // The tap point is a fraction of the map's measured size, so it scales with the xxhdpi
        // density set on this test; the y value is one pixel above that fraction.
        float x = map.getWidth() * 0.42f;
        float y = map.getHeight() * 0.66f - 1;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart and sharing the same down time, make a single
        // tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // After the tap, the label, the description and the account list all switch to the tapped
        // area, which has one account.
        ServerRule.waitFor(() -> "包头市".contentEquals(area.getText()));
        assertEquals("包头市是内蒙古自治区的工业城市。", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(1, accounts.getAdapter().getItemCount());
    }

    @Test
    public void theOwnerChangesTheLogoByUploadingAPicture() throws Exception {
        // the devkit's app config (its storage bucket) is in hand, as after the main navigation
        com.pelnelix.ventures.devkit.ServerConfig.getAppConfig().blockingFirst();
        signIn(9);
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class,
                new Intent(app, PersonalMatrixActivity.class).putExtra("matrix_id", 101)).setup().get();
        // The pager's adapter being set is the sign that the account page has loaded before the
        // logo is clicked.
        ServerRule.waitFor(() -> ((ViewPager) page.findViewById(R.id.person_viewPager)).getAdapter() != null);
        page.findViewById(R.id.iv_logo).performClick();
        // Clicking the logo shows a dialog; its album option starts the picker for a result.
        Dialog album = ShadowDialog.getLatestDialog();
        album.findViewById(R.id.tv_photo_album).performClick();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());

        // the gallery answers with the picture the person picked
        File picture = new File(app.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Seven bytes are written so the size checked after the upload can be compared with
            // this file.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The picker's answer carries the chosen paths as a string list under select_result.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Polls the store until the account's logo points under /uploads/, meaning the server has
        // replaced it.
        ServerRule.waitFor(() -> logo(101).contains("/uploads/"));
        // the new logo is the uploaded picture
        try (java.io.InputStream in = new java.net.URL(logo(101)).openStream()) {
            // Reading seven bytes back from the stored URL shows the whole picture was uploaded
            // and served intact.
            assertEquals(7, in.readAllBytes().length);
        }
    }

    /**
     * Returns the matrix_logo of the account with this id, or an empty string when none matches,
     * so the wait keeps polling instead of failing on null.
     */
    private String logo(int matrixId) {
        for (JsonElement a : server.server.store().object("matrix").getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("matrix_id").getAsInt() == matrixId) return a.getAsJsonObject().get("matrix_logo").getAsString();
        }
        return "";
    }
}
