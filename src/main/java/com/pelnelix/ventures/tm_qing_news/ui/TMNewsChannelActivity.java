/*
 * Lets the reader sort the news tab's channels into their own and the others, and remembers that
 * choice in SharedPreferences by plate id. The channel JSON from the intent is split by split()
 * using the stored ids. mMy and mOther are handed to TMNewsChannelAdapter and
 * ItemDragHelperCallback, which work on them inside a four-column grid. keep() writes whatever the
 * two lists hold when the adapter reports completion and again in finish(). Other screens call
 * myChannels() to get the same order without opening this one.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsChannelAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.chanel.ItemDragHelperCallback;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Channel editing for the news tab: the tab's channels (extra NewsSubMainFragment.CATEGORY_LIST)
 * split into the reader's own, in the reader's order, and the others. The reader's choice is kept
 * on the device when the screen closes, and the screen answers RESULT_OK (with "position" when a
 * channel was tapped to open it), so the tab rebuilds itself in that order (myChannels).
 */
public class TMNewsChannelActivity extends TMActivity {

    /** The first channels of the reader's own stay where they are. */
    public static final int FIX_COUNT = 1;
    /**
     * Preferences file holding two keys, "my" and "other", each a JSON array of plate ids in
     * display order.
     */
    private static final String SP_NAME = "tm_qing_news_channels";

    /**
     * These same list instances go to the adapter, so keep() saves the state the adapter leaves in
     * them.
     */
    private final List<PCategory.Category> mMy = new ArrayList<>();
    private final List<PCategory.Category> mOther = new ArrayList<>();
    /**
     * Index of a tapped channel returned as "position"; it stays -1 when the screen closes without
     * a tap.
     */
    private int mOpenPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_channel);
        ImageView back = findViewById(R.id.back);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        CommonUtils.setImageColor(back);
        CommonUtils.setTitleColor(findViewById(R.id.title));
        back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        // A missing extra yields an empty list, so both sections start empty and nothing is stored
        // but empty arrays.
        String json = getIntent().getStringExtra(NewsSubMainFragment.CATEGORY_LIST);
        List<PCategory.Category> all = json == null ? new ArrayList<>()
                : Arrays.asList(new Gson().fromJson(json, PCategory.Category[].class));
        split(this, all, mMy, mOther);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Four columns: channel cells take one column each, and every other view type, such as
        // section headers, spans the whole row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        // The drag callback and the adapter get the same FIX_COUNT, so the leading fixed channel
        // can neither be dragged nor have others dropped before it.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemDragHelperCallback(FIX_COUNT));
        TMNewsChannelAdapter adapter = new TMNewsChannelAdapter(this, helper, mMy, mOther, FIX_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                return type == TMNewsChannelAdapter.TYPE_MY || type == TMNewsChannelAdapter.TYPE_OTHER ? 1 : 4;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        helper.attachToRecyclerView(recyclerView);
        adapter.setOnMyChannelItemClickListener(new TMNewsChannelAdapter.OnChannelListener() {
            @Override
            public void onClickChannel(int position) {
                // Remembers the tapped index before finish(), which reads it into the result.
                mOpenPosition = position;
                finish();
            }

            @Override
            public void onComplete() {
                // Saves as soon as the adapter reports the edit is done, so the order survives
                // even if the screen is killed before finish().
                keep(TMNewsChannelActivity.this, mMy, mOther);
            }
        });
    }

    @Override
    public void finish() {
        // Every way out, whether back arrow, system back or a tapped channel, passes here, so the
        // choice is always stored and the caller always gets RESULT_OK.
        keep(this, mMy, mOther);
        setResult(RESULT_OK, new Intent().putExtra("position", mOpenPosition));
        super.finish();
    }

    /** The reader's channels among all: the kept ones in their order, then new ones; not the ones taken away. */
    public static List<PCategory.Category> myChannels(Context context, List<PCategory.Category> all) {
        List<PCategory.Category> my = new ArrayList<>();
        split(context, all, my, new ArrayList<>());
        return my;
    }

    /**
     * Builds the two sections from the stored ids. Stored "my" ids come first in their saved
     * order; then each channel of all that is neither stored "my" nor stored "other" is added to
     * my in server order, and stored "other" ones go to other. For example, all has ids 1, 2, 3,
     * 4, "my" holds [3, 1] and "other" holds [2]: my becomes 3, 1, 4 and other becomes 2. Stored
     * ids absent from all are skipped.
     */
    private static void split(Context context, List<PCategory.Category> all, List<PCategory.Category> my, List<PCategory.Category> other) {
        SharedPreferences prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The "[]" default makes a first run treat every channel as new, so all of them land in my
        // in server order.
        List<Integer> myIds = ids(prefs.getString("my", "[]"));
        List<Integer> otherIds = ids(prefs.getString("other", "[]"));
        for (Integer id : myIds) {
            for (PCategory.Category category : all) {
                if (category.plateId == id) my.add(category);
            }
        }
        for (PCategory.Category category : all) {
            if (otherIds.contains(category.plateId)) {
                other.add(category);
            } else if (!myIds.contains(category.plateId)) {
                my.add(category);
            }
        }
    }

    /**
     * Stores only plate ids, not whole channels; apply() writes asynchronously without blocking
     * the UI thread.
     */
    private static void keep(Context context, List<PCategory.Category> my, List<PCategory.Category> other) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("my", new Gson().toJson(plateIds(my)))
                .putString("other", new Gson().toJson(plateIds(other))).apply();
    }

    /**
     * Parses a JSON array of plate ids through a TypeToken so Gson yields Integer elements.
     */
    private static List<Integer> ids(String json) {
        return new Gson().fromJson(json, new TypeToken<List<Integer>>() {
        }.getType());
    }

    private static List<Integer> plateIds(List<PCategory.Category> categories) {
        List<Integer> ids = new ArrayList<>();
        for (PCategory.Category category : categories) {
            ids.add(category.plateId);
        }
        return ids;
    }
}
