/*
 * Shows the authorisation-code dialog over a bare AppCompatActivity and records every listener
 * callback in one list, so the order of calls can be checked at the end. An ensure tap with an
 * empty field may only show a toast. A typed code followed by a cancel must then arrive as exactly
 * two entries, in that order.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.pelnelix.ventures.tm_qing_news.ui.dialog.AuthCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The authorisation code dialog hands a typed code to its listener and refuses an empty one. */
@RunWith(RobolectricTestRunner.class)
public class AuthCodeDialogTest {

    @Test
    public void theTypedCodeReachesTheListenerAndAnEmptyOneIsRefused() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        List<String> codes = new ArrayList<>();
        new AuthCodeDialog(activity).setOnAuthCodeListener(new AuthCodeDialog.OnAuthCodeListener() {
            @Override
            public void onAuthCancel() {
                codes.add("cancel");
            }

            @Override
            public void onAuthEnsure(String authCode) {
                codes.add(authCode);
            }
        }).show();
        // No reference to the dialog is kept by the builder chain, so it is fetched as the latest
        // dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_ensure).performClick();
        assertEquals("授权码为空", ShadowToast.getTextOfLatestToast());
        // A refused code means no listener call at all, not even a cancel.
        assertTrue(codes.isEmpty());

        ((EditText) dialog.findViewById(R.id.et_auth_code)).setText("A1B2");
        dialog.findViewById(R.id.btn_ensure).performClick();
        // Cancel is clicked on the same dialog views right after ensure, and the expected list
        // shows that each button reported exactly once.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(java.util.Arrays.asList("A1B2", "cancel"), codes);
    }
}
