/*
 * Shows the text of a saved OCR result under a title bar in the stored theme colour; the back
 * button only closes the screen.
 */
package com.pelnelix.ventures.tm_ocr.view;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_ocr.R;
import com.pelnelix.ventures.tm_ocr.entity.TMMemoryEntity;
import com.pelnelix.ventures.tm_ocr.utils.ToolUtil;

/**
 * One saved OCR result (the TMMemoryEntity passed as "ocr"): its text, selectable for copying.
 */
public class TMOCRDetailActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_ocr_detail_activity);
        ToolUtil.translucentStatusBar(this, true);
        // Color.parseColor throws IllegalArgumentException if the stored theme string is not a
        // colour.
        findViewById(R.id.title_rl).setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
        findViewById(R.id.back_btn).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        // The entity is rebuilt through TMMemoryEntity.CREATOR. Without an "ocr" extra it is null,
        // and the text view keeps its layout text.
        TMMemoryEntity entity = getIntent().getParcelableExtra("ocr");
        if (entity != null) {
            ((TextView) findViewById(R.id.ocr_content_tv)).setText(entity.getContent());
        }
    }
}
