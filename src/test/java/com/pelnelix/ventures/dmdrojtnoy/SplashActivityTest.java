/*
 * Tests the splash start flow: on first start it asks for the user agreement and stores the answer
 * when RESULT_OK comes back, declining finishes the agreement screen with RESULT_CANCELED, and
 * once the agreement is stored the splash stops at the genuine-app dialog before anything behind
 * the check runs. Robolectric gives each test fresh preferences, so every case starts with no
 * stored agreement.
 */
package com.pelnelix.ventures.dmdrojtnoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import android.app.AlertDialog;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.UserProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartAsksForTheAgreementAndStoresIt() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The agreement screen is started for a result, so its intent and the later result are
        // matched through this record.
        ShadowActivity.IntentForResult asked = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(UserProtocolActivity.class.getName(), asked.intent.getComponent().getClassName());

        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, asked.intent).setup().get();
        protocol.findViewById(R.id.protocol_agree_btn).performClick();
        assertTrue(protocol.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(protocol).getResultCode());

        // Robolectric does not route the result back on its own; the splash stores the agreement
        // only once it receives RESULT_OK.
        shadowOf(splash.get()).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(TMSharedPUtil.getTMAgreeAgreement(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void decliningTheAgreementLeavesTheApp() {
        // Built without an intent, since only the agreement screen's own buttons are under test
        // here.
        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class).setup().get();
        protocol.findViewById(R.id.protocol_disagree_btn).performClick();
        assertTrue(protocol.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(protocol).getResultCode());
        // Declining stores nothing, so the flag still reads false from the fresh preferences.
        assertFalse(TMSharedPUtil.getTMAgreeAgreement(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theShippedSignatureDigestStopsTheStartWithTheGenuineAppDialog() {
        // Storing the agreement first lets the splash skip the agreement screen and go straight to
        // the check.
        TMSharedPUtil.saveTMAgreeAgreement(RuntimeEnvironment.getApplication(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog is shown from posted work, so the looper is idled before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screen.text(dialog.getWindow().getDecorView()).contains("请前往官方渠道下载正版app"));
        // nothing behind the check ran: no main screen, no config fetched
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Pressing the positive button finishes the splash, so the start goes no further.
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
