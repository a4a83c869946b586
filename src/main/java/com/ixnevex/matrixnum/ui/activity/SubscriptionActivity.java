/*
 * Hosts a ConcerFragment under a title bar whose text comes from the "title" extra. The "type"
 * extra is passed on to the fragment, together with "field_id" when type is 3.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.ConcerFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class SubscriptionActivity extends TMActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_subscription);
        if (this instanceof TitleChange) ((TitleChange) this).hideTitle();
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView textTitle = findViewById(R.id.text_title_subsc);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(textTitle);
        // When no type is sent it is 0, and the fragment still gets that 0.
        int type = getIntent().getIntExtra("type",0);
        textTitle.setText(getIntent().getStringExtra("title"));

        ivBack.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        // After a recreation the fragment manager brings back the fragment it had, so adding
        // another one here would put a second copy on top of it.
        if (savedInstanceState != null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ConcerFragment fragment = new ConcerFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        // Only type 3 sends field_id, which is 0 if the extra is missing.
        if (type == 3) {
            int field_id = getIntent().getIntExtra("field_id",0);
            args.putInt("field_id",field_id);
        }
        fragment.setArguments(args);
        transaction.add(R.id.frameLayout,fragment).commit();
    }
}
