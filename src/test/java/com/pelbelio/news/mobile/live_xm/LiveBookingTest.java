/*
 * Drives the live tab's booking dialog end to end against the test server. A malformed number is
 * refused before any code is stored, and a well-formed one gets a code that the server records. A
 * wrong code stores no booking and closes the dialog, and the code the server recorded then books
 * the live. The server's store is read directly, both to learn which code was sent and to check
 * what was saved.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class LiveBookingTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
    }

    @Test
    public void aComingLiveIsBookedWithThePhonesSmsCode() {
        BottomNavigationActivity main = LiveScreens.openLiveTab();
        RecyclerView list = main.findViewById(R.id.recycle_view);
        LiveScreens.waitForText(list, "非遗文化节开幕式");
        LiveScreens.row(list, "非遗文化节开幕式").findViewById(R.id.tv_reservation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.edit_phone);
        EditText code = dialog.findViewById(R.id.edit_code);
        TextView getCode = dialog.findViewById(R.id.text_getCode);

        // a number with a comma in it is no phone number; a 16x number is
        phone.setText("1,123456789");
        getCode.performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // A refused number leaves the code store empty, so the check happens without the server
        // keeping anything.
        assertEquals(0, server.server.store().object("live_sms_codes").size());
        phone.setText("16612345678");
        getCode.performClick();
        ServerRule.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The button becomes a seconds countdown. The pattern accepts "59s", "52s" or a single
        // digit such as "7s", but not "60s" or "45s".
        assertTrue(getCode.getText().toString().matches("5?[0-9]s"));
        // The store keys each code by the number and the live id joined with a slash; 201 is the
        // live whose booking is asserted at the end.
        String sent = server.server.store().object("live_sms_codes").get("16612345678/201").getAsString();

        // a wrong code books nothing (the answer closes the dialog); the code sent books the live
        code.setText(sent.equals("000000") ? "000001" : "000000");
        dialog.findViewById(R.id.text_sure).performClick();
        ServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.server.store().list("live_subscriptions").size());
        // The failed attempt closed the dialog, so the row's button is pressed again, the new
        // dialog is fetched, and both fields are filled afresh.
        LiveScreens.row(list, "非遗文化节开幕式").findViewById(R.id.tv_reservation).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText("16612345678");
        ((EditText) dialog.findViewById(R.id.edit_code)).setText(sent);
        dialog.findViewById(R.id.text_sure).performClick();
        ServerRule.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful booking closes its dialog on its own.
        assertFalse(dialog.isShowing());
        assertEquals(1, server.server.store().list("live_subscriptions").size());
        JsonElement booked = server.server.store().list("live_subscriptions").get(0);
        assertEquals("16612345678", ((JsonObject) booked).get("mobile").getAsString());
        assertEquals(201, ((JsonObject) booked).get("live_id").getAsInt());
    }
}
