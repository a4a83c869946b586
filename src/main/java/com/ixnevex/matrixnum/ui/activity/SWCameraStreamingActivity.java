/*
 * Builds a centred vertical layout in code, with no layout resource. It shows the live's id, the
 * push address as plain text, and an end button that only closes the screen.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;

/**
 * The live streaming screen. The camera and the stream (Qiniu's streaming SDK) are a device, not
 * had here: this plain screen says which live is on and where its stream is pushed
 * ("stream_publish_url", "live_id"), and ends it.
 */
public class SWCameraStreamingActivity extends TMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView state = new TextView(this);
        // A missing live_id is shown as 0.
        state.setText("直播中（" + getIntent().getIntExtra("live_id", 0) + "）");
        TextView url = new TextView(this);
        // A missing stream_publish_url leaves the text empty.
        url.setText(getIntent().getStringExtra("stream_publish_url"));
        Button end = new Button(this);
        end.setText("结束直播");
        // Ending only finishes the activity; nothing is sent from here.
        end.setOnClickListener(v -> finish());
        content.addView(state);
        content.addView(url);
        content.addView(end);
        setContentView(content);
    }
}
