/*
 * Opens a channel's detail page in its host screen and walks through it. The test checks which
 * panel a station shows (schedule or chat), then switching stations in the strip, the week sheet,
 * and the menu that opens the channel's albums. The static open helper resolves the host activity
 * from the app's own "<package>.find.normal" action, builds it with the fragment's class name as
 * the url extra, and waits for an access key. Other tests call open too. Screens are closed after
 * each test.
 */
package com.ixnevex.tvlive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tvlive2.ui.ShowListActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;
import com.xw.tvlive2.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ChannelDetailTest {

    /**
     * Supplies the channel data and access key that the page loads.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Closes the screens opened through TvRadioScreens, so players and pages do not carry over
     * into the next test.
     */
    @After
    public void closeScreens() {
        TvRadioScreens.closeAll();
    }

    /**
     * The Robolectric application context for this test class.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A screen by its fragment's class name, as "&lt;package&gt;.find.normal" opens it. */
    static FindThreeFragmentActivity open(String fragment) {
        // Config is stored before the activity is built, as for every screen in these tests.
        Context app = RuntimeEnvironment.getApplication();
        MainStart.storeConfig(app);
        // An implicit action limited to this package, carrying type 1, the fragment class name as
        // url, the model name and an empty param.
        Intent intent = new Intent(app.getPackageName() + ".find.normal").setPackage(app.getPackageName())
                .putExtra("type", 1).putExtra("url", fragment).putExtra("model_name", "电视").putExtra("param", "");
        // Looks up which activity declares that action, so the test builds the same host the app
        // would open.
        String host = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // The explicit copy keeps every extra of the implicit intent; passing the controller
        // through TvRadioScreens.opened lets the after-test close reach it.
        FindThreeFragmentActivity find = TvRadioScreens.opened(Robolectric.buildActivity(FindThreeFragmentActivity.class,
                new Intent(intent).setClassName(app, host)).setup()).get();
        // Returns only once ServerConfig holds a non-empty access key for the app.
        ServerRule.waitFor(() -> !ServerConfig.getAccessKey(app).isEmpty());
        return find;
    }

    @Test
    public void aChannelShowsItsScheduleOrItsChatWithTheWeekSheetAndItsAlbums() {
        FindThreeFragmentActivity screen = open("com.ixnevex.tvlive2.ui.TvShowDetailsFragment");
        View content = screen.findViewById(android.R.id.content);
        TextView station = content.findViewById(R.id.tv_station_name);
        // Waits until the first station's name is shown, which means the channel data has loaded.
        ServerRule.waitFor(() -> "浙江卫视".contentEquals(station.getText()));
        // a channel with a schedule and no chat: the schedule under the player
        assertEquals(View.VISIBLE, content.findViewById(R.id.frame_tv_show).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.linear_web).getVisibility());

        // Four stations in the strip; position 1 is the second, a channel with both chat and
        // schedule.
        RecyclerView strip = content.findViewById(R.id.recycler_station);
        assertEquals(4, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // a channel with chat and schedule: the chat page and the programme on now
        assertEquals("杭州综合", station.getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.linear_web).getVisibility());
        TextView now = content.findViewById(R.id.tv_show);
        assertTrue(now.getText().toString().startsWith("正在播放:"));
        // Runs pending fragment transactions, so the chat page added by the click is attached
        // before its WebView is counted.
        screen.getSupportFragmentManager().executePendingTransactions();
        // Exactly one WebView means the chat page was added once.
        ServerRule.waitFor(() -> TvRadioScreens.all(content, android.webkit.WebView.class).size() == 1);

        // the week sheet: the days, and the day's programmes, the one on now marked
        content.findViewById(R.id.image_showList).performClick();
        // The week sheet is the latest dialog, and its day list has seven entries.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView days = sheet.findViewById(R.id.listview_day);
        assertEquals(7, days.getAdapter().getCount());
        // Waits until a row marked "正在播放" appears in the sheet, meaning the day's programmes have
        // loaded with the current one marked.
        ServerRule.waitFor(() -> TvRadioScreens.text(sheet.getWindow().getDecorView(), "正在播放") != null);
        // Dismissed, so the menu click below goes to the page and not the sheet.
        sheet.dismiss();

        // the menu opens the channel's albums
        content.findViewById(R.id.tv_menu).performClick();
        // The albums screen opens for the station picked second, id 2, not for the first one
        // shown.
        Intent albums = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowListActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals("tv", albums.getStringExtra("show_type"));
        assertEquals(2, albums.getIntExtra("show_id", 0));
    }
}
