/*
 * Shows the saved OCR records in a vertical list, loading every TMMemoryEntity from the DAO held
 * by TMOCRFragment into one in-memory list that the adapter shares. Tapping a row opens
 * TMOCRDetailActivity with that record. Long-pressing a row asks for confirmation, then deletes
 * the record from the database and from the list. A broadcast with the REFRESH_LIST action reloads
 * the whole list from the database. The receiver is registered in onCreate and unregistered in
 * onDestroy, and the title bar colour follows the day or night mode stored in shared preferences.
 */
package com.pelnelix.ventures.tm_ocr.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_ocr.R;
import com.pelnelix.ventures.tm_ocr.adapter.TMHistoryAdapter;
import com.pelnelix.ventures.tm_ocr.entity.TMMemoryEntity;
import com.pelnelix.ventures.tm_ocr.utils.ToolUtil;
import com.pelnelix.ventures.tools.TMThemeManager;

import java.util.ArrayList;

public class TMOCRHistoryActivity extends TMActivity {

    /**
     * Used both to register the receiver and to check the incoming action, so any broadcast sent
     * with this action makes the open screen reload its list.
     */
    public static final String REFRESH_LIST = "refresh_list";

    private RecyclerView historyLv;
    private TMHistoryAdapter adapter;

    /**
     * The adapter is given this same list instance, so every clear, addAll or remove on it must be
     * followed by a notify call on the adapter.
     */
    private ArrayList<TMMemoryEntity> memoryEntities;

    private int themeColor;
    private int nightThemeColor;
    private RelativeLayout titleRl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_ocr_history_activity);
        ToolUtil.translucentStatusBar(this, true);
        titleRl = (RelativeLayout) findViewById(R.id.title_rl);
        historyLv = (RecyclerView) findViewById(R.id.history_lv);
        historyLv.setHasFixedSize(true);//设置固定大小
        //创建默认的线性LayoutManager,列表默认是垂直排列
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyLv.setLayoutManager(layoutManager);//设置layoutManager
        // Adds 20 pixels of space around the rows; see SpacesItemDecoration for how the top gap is
        // kept single.
        historyLv.addItemDecoration(new SpacesItemDecoration(20));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                finish();
            }
        });

        // Both colours and titleRl are assigned before onThemeChanged below, because initTheme
        // reads all three.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        nightThemeColor = Color.parseColor(TMSharedPUtil.getTMNightThemeColor(this));
        TMThemeManager.setThemeMode(TMSharedPUtil.getTMNight(this) ? TMThemeManager.ThemeMode.NIGHT : TMThemeManager.ThemeMode.DAY);
        onThemeChanged();

        IntentFilter intentFilter = new IntentFilter(REFRESH_LIST);
        registerReceiver(receiver,intentFilter);

        memoryEntities = new ArrayList<>();
        memoryEntities.addAll(TMOCRFragment.getDaoInstant().loadAll(TMMemoryEntity.class));
        
        adapter = new TMHistoryAdapter(this, memoryEntities);
        historyLv.setAdapter(adapter);
        adapter.setOnItemClickListener(new TMHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(TMOCRHistoryActivity.this, TMOCRDetailActivity.class);
                // The record is cast to Parcelable so that it can travel as the "ocr" extra.
                intent.putExtra("ocr", (Parcelable) memoryEntities.get(position));
                startActivity(intent);
            }
        });
        adapter.setOnLongItemClickListener(new TMHistoryAdapter.OnLongItemClickListener() {
            @Override
            public void onLongItemClick(final int position) {
                new AlertDialog.Builder(TMOCRHistoryActivity.this)
                        .setTitle("提示")
                        .setIcon(R.mipmap.tm_ocr_warning_img)
                        .setMessage("是否删除该条记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The database row is deleted before the list entry, while
                                // position still points at the same record; after remove the later
                                // rows shift down by one and the whole list is redrawn.
                                TMOCRFragment.getDaoInstant().getTMMemoryEntityDao().delete(memoryEntities.get(position));
                                memoryEntities.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            }
        });

    }

    @Override
    protected void initTheme() {
        super.initTheme();
        // Day mode uses the normal theme colour for the title bar, and any other mode uses the
        // night colour.
        if(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY){
            titleRl.setBackgroundColor(themeColor);
        }else{
            titleRl.setBackgroundColor(nightThemeColor);
        }
    }

    /**
     * A field initialiser, so the receiver already exists when onCreate registers it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Guards against an intent with no action before comparing it. On a match the list is
            // refilled in place, so the adapter keeps the same list reference.
            if(action != null && action.equals(REFRESH_LIST)){
                memoryEntities.clear();
                memoryEntities.addAll(TMOCRFragment.getDaoInstant().loadAll(TMMemoryEntity.class));
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(receiver);
    }

    /**
     * Puts space on the left, right and bottom of every item, and on the top of the first item
     * only.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // With space 20, item 0 gets a top of 20 and a bottom of 20, and item 1 gets a top of
            // 0 and a bottom of 20. The gap between rows therefore stays 20 pixels instead of 40.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }
}
