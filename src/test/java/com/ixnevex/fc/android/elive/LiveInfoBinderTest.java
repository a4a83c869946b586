/*
 * Robolectric test of LiveInfoBinder in a MultiTypeAdapter. One LiveInfo row with rich text is
 * laid out in a real RecyclerView. The test checks that the HTML reaches the row's WebView
 * unchanged, that the fold starts closed, and that the see-more label toggles it open and shut.
 */
package com.ixnevex.fc.android.elive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.fc.android.elive.pojo.LiveInfo;
import com.ixnevex.fc.android.elive.view.expandablelayout.ExpandableLayout;
import com.ixnevex.fc.android.elive.viewbinder.LiveInfoBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class LiveInfoBinderTest {

    @Test
    public void aLivesInfoRowShowsItsRichTextFoldedAndUnfoldsOnSeeMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(LiveInfo.class, new LiveInfoBinder());
        LiveInfo info = new LiveInfo();
        info.setRichText("<p>今晚八点，西湖音乐节现场直播</p>");
        adapter.setItems(Collections.singletonList(info));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out at 1080×1920 makes the RecyclerView bind its single row, so the
        // row's views can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        WebView web = list.findViewById(R.id.web_view);
        // The rich text is passed unchanged through loadDataWithBaseURL.
        assertEquals("<p>今晚八点，西湖音乐节现场直播</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        TextView look = list.findViewById(R.id.tv_look);
        ExpandableLayout fold = list.findViewById(R.id.expandable_layout);
        assertEquals("查看更多", look.getText().toString());
        // A folded layout has zero height.
        assertEquals(0, fold.getHeight());

        // The first tap expands the fold and switches the label; the second switches it back.
        look.performClick();
        assertTrue(fold.isExpanded());
        assertEquals("收起", look.getText().toString());
        look.performClick();
        assertEquals("查看更多", look.getText().toString());
    }
}
