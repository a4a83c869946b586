/*
 * Shows one section's services in a grid. onCreate parses the section from the "data" extra,
 * colours the title bar from the stored theme and sets the grid's column count from row_num. The
 * cells come from the section adapter's inner ServiceAdapter, and the click listener is set on the
 * outer adapter. openService is shared with the level-2 page, so both open a service the same way.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.quavovik.tm_own_find.Adapter.advanced.DiscoverAdvancedAdapter;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.AppUtil;

/**
 * All services of one section of the advanced discover page ("more"): the section comes as JSON
 * under "data"; a tap opens the service as the page does.
 */
public class DiscoverAdvancedMoreActivity extends TMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_advanced_more);
        AdvancedStyleData section = new Gson().fromJson(getIntent().getStringExtra("data"), AdvancedStyleData.class);
        findViewById(R.id.discover_more_title_bar).setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
        TextView title = findViewById(R.id.discover_more_title);
        title.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        title.setText(section.getTitle_text());
        TextView back = findViewById(R.id.discover_more_back);
        back.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        RecyclerView grid = findViewById(R.id.discover_more_grid);
        // row_num is used as the number of columns; a value of 0 or less falls back to four.
        grid.setLayoutManager(new GridLayoutManager(this, section.getRow_num() > 0 ? section.getRow_num() : 4));
        // This adapter is set on no view here. It is needed to build its inner ServiceAdapter, and
        // the click listener is set on it.
        DiscoverAdvancedAdapter sections = new DiscoverAdvancedAdapter(this, java.util.Collections.singletonList(section));
        grid.setAdapter(sections.new ServiceAdapter(section.getData(), 0));
        sections.setOnDiscoverAdvancedItemClickListener((data, position) -> openService(this, (AdvancedStyleData.DataBean) data));
    }

    /** Opens a service as the level-1 page does: jump_type 0 stays, 1 a mini program, 2 native, else its address. */
    static void openService(Context context, AdvancedStyleData.DataBean item) {
        // The service's key and value pairs become one JSON object. A later duplicate key replaces
        // an earlier one, and null params give an empty object.
        JsonObject params = new JsonObject();
        if (item.getParams() != null) {
            for (AdvancedStyleData.DataBean.ParamsBean param : item.getParams()) {
                params.addProperty(param.getKey(), param.getValue());
            }
        }
        // jump_type 1 opens with params only. A jump_type of 0 or an empty content_id opens
        // nothing. For 2 clickService gets 1, and for any other value 0, along with the service's
        // addresses and params.
        if (item.getJump_type() == 1) {
            AppUtil.goWxApp(context, params);
        } else if (item.getJump_type() != 0 && !TextUtils.isEmpty(item.getContent_id())) {
            AppUtil.clickService(context, item.getJump_type() == 2 ? 1 : 0, item.getContent_id(), item.getText(),
                    item.getJump_url(), item.getAndroid_url(), params);
        }
    }
}
