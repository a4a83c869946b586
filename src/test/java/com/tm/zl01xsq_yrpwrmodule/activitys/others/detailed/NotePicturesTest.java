package com.tm.zl01xsq_yrpwrmodule.activitys.others.detailed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tm.zl01xsq_yrpwrmodule.R;
import com.tm.zl01xsq_yrpwrmodule.activitys.others.photo.PhotosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotePicturesTest {

    @Test
    public void aTappedPictureOpensTheViewerAtIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView pictures = new RecyclerView(host);
        pictures.setLayoutManager(new LinearLayoutManager(host));
        RecyAdapter adapter = new RecyAdapter(host);
        pictures.setAdapter(adapter);
        host.setContentView(pictures);
        DetailedBean note = new Gson().fromJson("{\"note_detail\": {\"content_pic_info\": ["
                + "{\"url\": \"http://h5.example/1.jpg\", \"width\": 800, \"height\": 600},"
                + "{\"url\": \"http://h5.example/2.jpg\", \"width\": 400, \"height\": 800},"
                + "{\"url\": \"http://h5.example/3.jpg\", \"width\": 100, \"height\": 100}]}}", DetailedBean.class);
        adapter.setList(note.getNote_detail().getContent_pic_info());
        pictures.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 1080, 8000);

        View second = pictures.getChildAt(1).findViewById(R.id.iv_detailed_recy_item);
        // full width less the margins, at the picture's own proportions
        int width = host.getResources().getDisplayMetrics().widthPixels - (int) (28 * host.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(800 * width / 400, second.getLayoutParams().height);
        second.performClick();
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("http://h5.example/1.jpg", "http://h5.example/2.jpg", "http://h5.example/3.jpg"), viewer.getSerializableExtra("imglist"));

        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, viewer).setup().get();
        assertEquals("2/3", ((TextView) photos.findViewById(R.id.zl01xsq_photos_number)).getText().toString());
    }
}
