/*
 * Hosts one fragment under a themed title bar, and the launching Intent's extras decide which
 * fragment. onCreate colours the bar from the stored theme, sets the title and may hide the bar
 * based on param. Only on a fresh start does it add the fragment built by createFragment. A back
 * press is offered to the hosted page first. Through TitleChange, a page can hide or show the bar
 * later.
 */
package com.quavovik.tm_own_find.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.example.pengpai.WebInvokeFragment;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.dmdrojtnoy.R;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.quavovik.tm_new_time.BaseFragment;

import android.graphics.Color;

/**
 * The "&lt;package&gt;.find.normal" screen: type 1 shows the fragment class named by url with
 * param, type 2 the web page at url; model_name is the title, and param's tmHideNavgation 1
 * hides the title bar.
 */
public class FindThreeFragmentActivity extends TMActivity implements TitleChange {

    private View titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_three_fragment);
        titleBar = findViewById(R.id.find_title_bar);
        // parseColor throws IllegalArgumentException on text it can't read, so the stored theme
        // and title colours must be valid colour strings.
        titleBar.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
        TextView title = findViewById(R.id.find_title_tv);
        title.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        title.setText(getIntent().getStringExtra("model_name"));
        findViewById(R.id.find_back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        String param = getIntent().getStringExtra("param");
        // Only text that starts with '{' after trimming is parsed as a JSON object; any other
        // param is still passed to the fragment but hides nothing.
        if (!TextUtils.isEmpty(param) && param.trim().startsWith("{")) {
            JsonObject json = GsonUtil.gson.fromJson(param, JsonObject.class);
            if (json.has("tmHideNavgation") && json.get("tmHideNavgation").getAsInt() == 1) hideTitle();
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.find_container, createFragment(param)).commit();
        }
    }

    private Fragment createFragment(String param) {
        String url = getIntent().getStringExtra("url");
        Bundle args = new Bundle();
        args.putString("param", param);
        args.putString("title", getIntent().getStringExtra("model_name"));
        // A missing type counts as 1: url is then taken as a fragment class name and built by the
        // fragment factory. Any other type loads url in a web fragment.
        if (getIntent().getIntExtra("type", 1) == 1) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), url);
            fragment.setArguments(args);
            return fragment;
        }
        args.putString(TMConstant.BundleParams.LOAD_URL, url);
        return TMWebFragment.newInstance(args);
    }

    /** A web page that can go back in its history takes the back press. */
    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.find_container);
        // Each kind of page may consume the press; the activity handles it only when the page
        // doesn't.
        if (page instanceof BaseFragment && ((BaseFragment) page).onBackPress()) return;
        if (page instanceof WebInvokeFragment && ((WebInvokeFragment) page).onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void hideTitle() {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void showTitle() {
        titleBar.setVisibility(View.VISIBLE);
    }
}
