/*
 * Tests two start-time screens against the server behind ServerRule: the start-ad web page, which
 * shows the ad's name, loads its relative link joined to the server URL, and copies the raw link
 * from its share dialog; and the activity popup, which shows a saved poster in a tagged fragment
 * and removes itself when its image or background close is tapped. Dialogs, fragments and clicks
 * run on the main looper, so each step idles it before checking.
 */
package com.pelnelix.ventures.dmdrojtnoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelnelix.ventures.activity.popup.ActivityPopupFragment;
import com.pelnelix.ventures.activity.popup.ActivityPopupLoader;
import com.pelnelix.ventures.base.TMWebActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.dmdrojtnoy.app.TMApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startAdPageShowsTheJoinedLinkAndSharesIt() {
        // The app is put in the agreed state and initThirdSdk is run before the page is built.
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        ((TMApp) app).initThirdSdk();
        Intent intent = new Intent(app, SplashWebActivity.class)
                .putExtra("launchAdvertisingLinksAndroid", "/files/h5/home.html")
                .putExtra("launchAdvertisingName", "Spring reading week");
        SplashWebActivity page = Robolectric.buildActivity(SplashWebActivity.class, intent).setup().get();
        assertEquals("Spring reading week", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        TMWebFragment web = (TMWebFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        // The page joins its relative link to the server's base URL, for example base +
        // "/files/h5/home.html".
        assertEquals(server.server.baseUrl() + "/files/h5/home.html", shadowOf(web.getWebView()).getLastLoadedUrl());

        page.findViewById(R.id.right_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        View copy = findByText(share.getWindow().getDecorView(), "复制链接");
        // The copy-link item in the share dialog is found by its text because the dialog's item
        // ids are not used here.
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the link exactly as passed in the extra, not the joined URL the page
        // loaded.
        assertEquals("/files/h5/home.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theChosenPopupShowsAndClosesOrOpensItsLink() {
        // Saves a popup list with one entry, id 1, whose poster is on the test server and whose
        // link is the relative path "/files/h5/home.html".
        ActivityPopupLoader.getInstance().savePopupList(app, "{\"code\":200,\"data\":{\"data\":["
                + "{\"id\":1,\"image_url\":\"" + server.server.baseUrl() + "/files/start/popup_poster.png\",\"url\":\"/files/h5/home.html\"}]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityPopupLoader.getInstance().showPopup(host);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityPopupFragment popup = popup(host);
        // the close button shows once Glide has drawn the poster
        View close = popup.getView().findViewById(com.pelnelix.ventures.activity.popup.R.id.ivTmActivityPopupClose);
        ServerRule.waitFor(() -> close.getVisibility() == View.VISIBLE);
        // A non-null drawable confirms the poster image was actually loaded.
        assertNotNull(((ImageView) popup.getView().findViewById(com.pelnelix.ventures.activity.popup.R.id.ivTmActivityPopup)).getDrawable());
        popup.getView().findViewById(com.pelnelix.ventures.activity.popup.R.id.ivTmActivityPopup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(TMWebActivity.class.getName(), opened.getComponent().getClassName());
        // The popup passes its link on unchanged; joining it to a server URL is left to
        // TMWebActivity.
        assertEquals("/files/h5/home.html", opened.getStringExtra(TMConstant.BundleParams.LOAD_URL));
        // Tapping the poster also removes the popup fragment, so no fragment with its tag remains.
        assertNull(popup(host));

        // The same saved list is shown again, this time to check the background close button.
        ActivityPopupLoader.getInstance().showPopup(host);
        shadowOf(Looper.getMainLooper()).idle();
        popup(host).getView().findViewById(com.pelnelix.ventures.activity.popup.R.id.ivBgClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup(host));
    }

    /**
     * Looks the popup up by the tag it is added with; returns null once it has been removed.
     */
    private static ActivityPopupFragment popup(FragmentActivity host) {
        Fragment f = host.getSupportFragmentManager().findFragmentByTag("ActivityPopupFragment");
        return (ActivityPopupFragment) f;
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly, visible or not;
     * null when none matches.
     */
    private static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
