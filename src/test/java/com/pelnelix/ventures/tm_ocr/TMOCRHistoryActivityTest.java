/*
 * Drives the saved-results history screen end to end under Robolectric. Records are inserted
 * straight into the DAO returned by TMOCRFragment.getDaoInstant(), and the activity is built from
 * an Intent that names its class. The test then reads rows, clicks through to the detail screen,
 * deletes a record through the long-press dialog and reloads the list with the REFRESH_LIST
 * broadcast. Each step checks both the adapter count and the DAO's stored rows, so the list and
 * the stored records must agree.
 */
package com.pelnelix.ventures.tm_ocr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_ocr.entity.TMMemoryEntity;
import com.pelnelix.ventures.tm_ocr.view.TMOCRDetailActivity;
import com.pelnelix.ventures.tm_ocr.view.TMOCRFragment;
import com.pelnelix.ventures.tm_ocr.view.TMOCRHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TMOCRHistoryActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each call stores one record with a null first argument and the current time. The test
     * expects rows in insertion order, so the first record saved is read back at position 0.
     */
    private static void save(String text) {
        TMOCRFragment.getDaoInstant().insert(new TMMemoryEntity(null, text, System.currentTimeMillis()));
    }

    /**
     * A RecyclerView has no view holders until it is measured and laid out, so a 1080×1920 layout
     * is forced before each read. findViewHolderForAdapterPosition returns null for a position
     * that isn't laid out, and the chained call would then throw.
     */
    private static String row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.history_content_tv)).getText().toString();
    }

    @Test
    public void savedResultsAreListedOpenedDeletedAfterAConfirmAndReloaded() throws Exception {
        save("第一张发票 金额 120.00");
        save("会议纪要：周五下午三点");
        // opened by its class name, as a page or a stored link opens a native screen
        Intent intent = new Intent(app, Class.forName("com.pelnelix.ventures.tm_ocr.view.TMOCRHistoryActivity"));
        TMOCRHistoryActivity history = Robolectric.buildActivity(TMOCRHistoryActivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.history_lv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("第一张发票 金额 120.00", row(list, 0));

        // Position 1 is the second record saved. Its click is expected to start the detail screen,
        // which is then built from the captured Intent.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        TMOCRDetailActivity detail = Robolectric.buildActivity(TMOCRDetailActivity.class, opened).setup().get();
        assertEquals("会议纪要：周五下午三点", ((TextView) detail.findViewById(R.id.ocr_content_tv)).getText().toString());

        // a long press asks first: cancel keeps the record, confirm deletes it
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // getLatestDialog returns the dialog shown last, so it is read again after every long
        // press.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets posted work run before the DAO is read, and the cancel must
        // leave both records stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, TMOCRFragment.getDaoInstant().getTMMemoryEntityDao().loadAll().size());
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the confirm, the stored count and the adapter count both drop to 1, and the
        // remaining record moves up to position 0.
        assertEquals(1, TMOCRFragment.getDaoInstant().getTMMemoryEntityDao().loadAll().size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("会议纪要：周五下午三点", row(list, 0));

        // a result saved elsewhere shows once the list is told to reload
        save("快递单号 SF1234567890");
        // The new record reaches the list only after this broadcast. Being the newer record, it
        // lands at position 1.
        app.sendBroadcast(new Intent(TMOCRHistoryActivity.REFRESH_LIST));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("快递单号 SF1234567890", row(list, 1));
    }
}
