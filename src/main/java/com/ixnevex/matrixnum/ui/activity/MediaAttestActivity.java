/*
 * Shows an asset-type choice that, once tapped, is replaced by five category rows, and opens the
 * matching form for the chosen category. Person opens MediaAssetPushActivity, while the agency,
 * company, government and other rows all open MediaAssetMechanismActivity and differ only in the
 * asset_type extra (2 to 5). Every form is started for a result with request code 10101. This
 * screen closes itself when a form returns result code 100.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class MediaAttestActivity extends TMActivity {
    /**
     * These six rows are kept as fields because the btn_asset handler changes their visibility
     * after onCreate has returned.
     */
    private LinearLayout linearAsset,linearPerson,linearAgency,linearCompany, linearGovernment,linearOther;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_media_attest);
        // The check is made at run time, so the title bar is hidden only when the concrete class
        // implements TitleChange.
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.frame_head_media));
        ImageView image_media_back = findViewById(R.id.image_media_back);
        final TextView image_media_title = findViewById(R.id.image_media_title);
        linearAsset = findViewById(R.id.linear_asset);
        linearPerson = findViewById(R.id.linear_person);
        linearAgency = findViewById(R.id.linear_agency);
        linearCompany = findViewById(R.id.linear_company);
        linearGovernment = findViewById(R.id.linear_government);
        linearOther = findViewById(R.id.linear_other);
        UITools.setImageColor(image_media_back);
        UITools.setTitleColor(image_media_title);
        image_media_back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        // This handler sets the header to its own text, hides the asset row and reveals the five
        // category rows; nothing here hides them again.
        findViewById(R.id.btn_asset).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            image_media_title.setText("申请认证");
            linearAsset.setVisibility(View.GONE);
            linearPerson.setVisibility(View.VISIBLE);
            linearAgency.setVisibility(View.VISIBLE);
            linearCompany.setVisibility(View.VISIBLE);
            linearGovernment.setVisibility(View.VISIBLE);
            linearOther.setVisibility(View.VISIBLE);
        });

        // The person category opens a different screen from the other four and passes no
        // asset_type extra.
        linearPerson.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(this, MediaAssetPushActivity.class);
            startActivityForResult(intent,10101);
        });

        linearAgency.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(this, MediaAssetMechanismActivity.class);
            intent.putExtra("asset_type",2);
            startActivityForResult(intent,10101);
        });

        linearCompany.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(this, MediaAssetMechanismActivity.class);
            intent.putExtra("asset_type",3);
            startActivityForResult(intent,10101);
        });

        linearGovernment.setOnClickListener(v ->  {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(this, MediaAssetMechanismActivity.class);
            intent.putExtra("asset_type",4);
            startActivityForResult(intent,10101);
        });

        linearOther.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(this, MediaAssetMechanismActivity.class);
            intent.putExtra("asset_type",5);
            startActivityForResult(intent,10101);
        });
    }

    /**
     * The request code is not checked, so result code 100 from any started screen closes this one;
     * any other code leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        if (resultCode == 100) {
            finish();
        }
    }
}
