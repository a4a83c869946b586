/*
 * Robolectric test that walks from the 发现 tab's topic grid into a topic's note list, opens the
 * first note's detail screen, and taps its second picture to reach the photo viewer. Navigation
 * and layout come from TopicGridTest's static helpers, and ServerRule supplies the local server
 * and the polling wait. Each screen is built with Robolectric from the intent the previous screen
 * fired, so every hop follows the app's own intent and extras.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.others.detailed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tm.zl01xsq_yrpwrmodule.R;
import com.tm.zl01xsq_yrpwrmodule.activitys.others.photo.PhotosActivity;
import com.tm.zl01xsq_yrpwrmodule.activitys.topic.home.TopicGridTest;
import com.tm.zl01xsq_yrpwrmodule.activitys.topic.topics.TopicsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class NotePicturesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aNotesSecondPictureOpensInTheViewer() {
        RecyclerView grid = TopicGridTest.grid(TopicGridTest.openTopicGrid(4));
        TopicsActivity topic = TopicGridTest.tap(grid, 0, TopicsActivity.class);
        ListView notes = topic.findViewById(R.id.zl01xsq_topics_list);
        // The notes arrive from the server on other threads, so the list is polled until both rows
        // are in before it is clicked.
        ServerRule.waitFor(() -> notes.getAdapter().getCount() == 2);
        notes.performItemClick(null, 0, 0);
        Intent opened = shadowOf(topic).getNextStartedActivity();
        DetailedActivity note = Robolectric.buildActivity(DetailedActivity.class, opened).setup().get();
        assertEquals("老街的馄饨铺", ((TextView) note.findViewById(R.id.zl01xsq_detailed_title)).getText().toString());
        RecyclerView pictures = note.findViewById(R.id.zl01xsq_detailed_pictures);
        ServerRule.waitFor(() -> pictures.getAdapter().getItemCount() == 3);
        assertEquals(2, ((RecyclerView) note.findViewById(R.id.zl01xsq_detailed_hits)).getAdapter().getItemCount());
        // Without this layout pass the RecyclerView has no children and getChildAt(1) below would
        // be null.
        TopicGridTest.layout(pictures);

        View second = pictures.getChildAt(1).findViewById(R.id.iv_detailed_recy_item);
        // full width less the margins, at the picture's own proportions (90 x 120)
        int width = note.getResources().getDisplayMetrics().widthPixels - (int) (28 * note.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(120 * width / 90, second.getLayoutParams().height);
        second.performClick();
        Intent viewer = shadowOf(note).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), viewer.getComponent().getClassName());
        // The expected URLs are built from the server's base URL, which changes per test, and
        // their order matches the pictures in the grid, so the tapped second cell corresponds to
        // the second entry.
        String files = server.server.baseUrl() + "/files/";
        assertEquals(Arrays.asList(files + "discover/banner1.png", files + "start/popup_poster.png", files + "matrix/cover.png"),
                viewer.getSerializableExtra("imglist"));
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, viewer).setup().get();
        // The counter reads 2 of 3, which shows the viewer opens at the tapped picture rather than
        // the first one.
        assertEquals("2/3", ((TextView) photos.findViewById(R.id.zl01xsq_photos_number)).getText().toString());
    }
}
