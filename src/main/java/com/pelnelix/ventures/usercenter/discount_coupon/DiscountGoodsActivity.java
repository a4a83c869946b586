/*
 * Hosts a single web page. It themes the header, reads a "url" extra, turns a relative path into a
 * full address on the configured server, and adds a web fragment that shows it in the fragment_web
 * container. Both the system back action and a tap on back_rl close the activity.
 */
package com.pelnelix.ventures.usercenter.discount_coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMStatusBarUtil;
import com.pelnelix.ventures.usercenter.R;

public class DiscountGoodsActivity extends TMActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TMStatusBarUtil.translucentStatusBar(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_goods);

        View headView = findViewById(R.id.base_header_rl);
        // parseColor throws IllegalArgumentException if the stored theme colour is not a valid
        // colour string.
        headView.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));

        String url = getIntent().getStringExtra("url");
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on first creation avoids a second copy.
        if (savedInstanceState == null) init(url);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes at once, without calling super.
        finish();
    }

    private void init(String loadUrl) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (loadUrl.startsWith("http://") || loadUrl.startsWith("https://")) {
            bundle.putString("load_url", loadUrl);
            fragment = TMWebFragment.newInstance(bundle);
        } else {
            String url = TMServerConfig.BASE_URL + loadUrl;
            bundle.putString("load_url", url);
            fragment = TMWebFragment.newInstance(bundle);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_web, fragment);
        fragmentTransaction.commit();
    }


}
