/*
 * Shows a launch advertisement page in a TMWebFragment under a header coloured with the stored
 * theme colour. The intent extras supply the link and the name, and the name is used both as the
 * header title and as the share title and description. Pressing back, or clicking back_rl, opens
 * UserProtocolActivity with isTop false and finishes this screen. The right icon shares the
 * advertisement link, using a cached logo address as the thumbnail when one is stored.
 */
package com.pelnelix.ventures.dmdrojtnoy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.UserProtocolActivity;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

public class SplashWebActivity extends TMActivity implements View.OnClickListener {
    private TextView titleTv;
    private WebView webView;
    private ImageView right_iv;
    private String launchAdvertisingLinksAndroid="";
    private String launchAdvertisingName="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be called before any content is set, so it comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TMStatusBarUtil.translucentStatusBar(this,true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_web);
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so the
        // stored theme colour must be in a form like "#RRGGBB".
        findViewById(R.id.base_header_rl).setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
        launchAdvertisingLinksAndroid = getIntent().getStringExtra("launchAdvertisingLinksAndroid");
   String launchAdvertisingTitleAndroid = getIntent().getStringExtra("launchAdvertisingTitleAndroid");
   launchAdvertisingName = getIntent().getStringExtra("launchAdvertisingName");
        titleTv = (TextView) findViewById(R.id.title_tv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        right_iv.setOnClickListener(this);
        titleTv.setText(launchAdvertisingName);

        // Adds the fragment only on a fresh start; after recreation the FragmentManager restores
        // the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) init(launchAdvertisingLinksAndroid);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        // The base class handles its own views first; the switch then handles the ids specific to
        // this screen.
        super.onClick(v);
        switch(v.getId()){
            case R.id.back_rl:
                Intent intent = new Intent(SplashWebActivity.this, UserProtocolActivity.class);
                intent.putExtra("isTop", false);
                startActivity(intent);
                finish();
                break;
            case R.id.right_iv:
                goToSharAd();
                break;
        }
    }

    private void goToSharAd() {
        TMLinkShare linkShare = new TMLinkShare();
        linkShare.setTitle(launchAdvertisingName);
        linkShare.setDescription(launchAdvertisingName);
        // Reads the key local_logo from the preferences file of the same name; the empty default
        // leaves the thumbnail unset.
        SharedPreferences logoSite = getSharedPreferences("local_logo",MODE_PRIVATE);
        String localLogoNetUrl = logoSite.getString("local_logo", "");
        if(!TextUtils.isEmpty(localLogoNetUrl)) linkShare.setThumb(localLogoNetUrl);
        linkShare.setUrl(launchAdvertisingLinksAndroid);
        TMShareUtil.getInstance(this).shareLink(linkShare);

    }

    @Override
    public void onBackPressed() {
        // Same navigation as the back_rl click, so the system back key also lands on
        // UserProtocolActivity instead of the previous screen.
        Intent intent = new Intent(SplashWebActivity.this, UserProtocolActivity.class);
        intent.putExtra("isTop", false);
        startActivity(intent);
        finish();
    }
    private void init(String url) {
        Bundle bundle = new Bundle();
        // 相对地址补全为服务端地址
        if (url.startsWith("http://") || url.startsWith("https://")) {
            bundle.putString(TMConstant.BundleParams.LOAD_URL, url);
        } else {
            // A relative value such as "pages/ad.html" becomes TMServerConfig.BASE_URL +
            // "pages/ad.html".
            bundle.putString(TMConstant.BundleParams.LOAD_URL, TMServerConfig.BASE_URL + url);
        }
        Fragment webFragment = TMWebFragment.newInstance(bundle);
        // The fragment receives the resolved address under LOAD_URL and is placed in the
        // fragment_web container.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_web, webFragment).commit();
    }
}
