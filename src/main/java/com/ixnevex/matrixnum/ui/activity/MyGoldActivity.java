/*
 * Shows a coin balance handed in by the caller and switches between two panels inside one screen:
 * a summary panel and a second panel that has its own withdraw button. Opening the second panel
 * and leaving it are driven only by the visibility of constranlayout2, so the back arrow and the
 * system back key both return to the summary first and close the screen only from there. The
 * record link opens GoldRecordActivity and forwards the matrix id. Every click handler reports the
 * view to AutoTrackerAgent before doing anything else.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class MyGoldActivity extends TMActivity {
    private TextView tvGlodNum, tvWithDraw, tvRecord, tvGlodSum, tvMode;
    private Button btnWithdraw;
    private ConstraintLayout constranlayout2, constranlayout1;
    private ImageView imageBck;
    /**
     * Both values come from intent extras and fall back to 0 when missing; matrixId is used only
     * to forward to the record screen.
     */
    private int matrixId, coinNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold);

//         隐藏系统默认标题栏
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }

        UITools.initTitleBar(this, findViewById(R.id.mygold_head_layout));
        imageBck = findViewById(R.id.image_media_back);
        TextView title = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(title);
        title.setText("我的金币");

        // Must run before the extras are shown and listeners are attached, because both use the
        // views it looks up.
        findId();
        matrixId = getIntent().getIntExtra("matrix_id", 0);
        coinNum = getIntent().getIntExtra("coin_num", 0);
        // Joining with an empty string turns the int into its decimal text, e.g. 120 becomes
        // "120"; passing the int itself to setText would be read as a string resource id.
        tvGlodNum.setText("" + coinNum);

        setListener();
    }

    private void setListener() {
        imageBck.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Visible constranlayout2 means the panel opened by tvWithDraw is showing, so back
            // returns to the summary panel and hides the withdraw button instead of closing.
            if (constranlayout2.getVisibility() == View.VISIBLE) {
                constranlayout1.setVisibility(View.VISIBLE);
                constranlayout2.setVisibility(View.GONE);
                btnWithdraw.setVisibility(View.GONE);
            } else {
                finish();
            }

        });
        tvWithDraw.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Exact reverse of the back handling, so the two handlers must be changed together.
            constranlayout1.setVisibility(View.GONE);
            constranlayout2.setVisibility(View.VISIBLE);
            btnWithdraw.setVisibility(View.VISIBLE);
        });
        tvRecord.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(MyGoldActivity.this, GoldRecordActivity.class);
            intent.putExtra("matrix_id",matrixId);
            startActivity(intent);
        });
        tvMode.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
        });
        btnWithdraw.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
        });
    }


    /**
     * imageBck is not looked up here because onCreate assigns it before this runs.
     */
    private void findId() {
        tvGlodNum = findViewById(R.id.gold_num);
        tvWithDraw = findViewById(R.id.tv_withdraw);
        tvRecord = findViewById(R.id.tv_record);
        tvGlodSum = findViewById(R.id.glod_sum);
        tvMode = findViewById(R.id.tv_mode);
        constranlayout2 = findViewById(R.id.constranlayout2);
        constranlayout1 = findViewById(R.id.constranlayout1);
        btnWithdraw = findViewById(R.id.btn_withdraw);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow so the hardware key and the header arrow behave alike.
        if (constranlayout2.getVisibility() == View.VISIBLE) {
            constranlayout1.setVisibility(View.VISIBLE);
            constranlayout2.setVisibility(View.GONE);
            btnWithdraw.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
