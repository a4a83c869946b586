/*
 * Starts a DLNA device search when the screen opens and again on each "again" tap, lists the names
 * of the devices found, and plays video_url on the device tapped. devices and the adapter are
 * refilled together from each result, so a list position maps to the same device. The search is
 * stopped when the screen is destroyed.
 */
package com.xw.dlnaplayer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.dlnaplayer.device.DlnaDeviceSearch;
import com.xw.dlnaplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Casting: searches the network for DLNA renderers and hands the chosen one the video's address
 * (video_url; is_live_show for a live stream).
 */
public class SearchDialogActivity extends Activity {
    private final DlnaDeviceSearch search = new DlnaDeviceSearch();
    private final List<DlnaDeviceSearch.Device> devices = new ArrayList<>();
    private TextView tvState;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlna_search_dialog);
        // Read once here; every later tap uses this same address.
        String url = getIntent().getStringExtra("video_url");
        tvState = findViewById(R.id.tv_search_state);
        ListView listView = findViewById(R.id.list_devices);
        // The adapter keeps its own list of names, which is refilled from each search result.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // play's result decides both the toast and whether the screen closes; after a failure
            // the list stays so another device can be tried.
            boolean played = search.play(devices.get(position), url);
            Toast.makeText(this, played ? "投屏成功" : "投屏失败", Toast.LENGTH_LONG).show();
            if (played) finish();
        });
        findViewById(R.id.tv_search_close).setOnClickListener(v -> finish());
        // The first search starts before the "again" listener is set; startSearch hides that
        // button until results arrive.
        startSearch();
        findViewById(R.id.tv_search_again).setOnClickListener(v -> startSearch());
    }

    private void startSearch() {
        tvState.setText("正在搜索可投屏设备...");
        // The button stays hidden while a search runs and reappears only once results come back.
        findViewById(R.id.tv_search_again).setVisibility(View.GONE);
        // Each result replaces the earlier devices and names rather than adding to them.
        search.search(found -> {
            devices.clear();
            devices.addAll(found);
            adapter.clear();
            for (DlnaDeviceSearch.Device device : found) adapter.add(device.name);
            // An empty result shows the same-network hint; otherwise the user is asked to pick a
            // device.
            tvState.setText(found.isEmpty() ? "未发现可投屏设备，请确认电视与手机在同一网络" : "请选择投屏设备");
            findViewById(R.id.tv_search_again).setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the search before the activity is torn down.
        search.stop();
        super.onDestroy();
    }
}
