/*
 * Fetches short videos page by page through getShortVideos for the logged-in user and shows them
 * in a two-column staggered grid. Subclasses give cls, id and sort. These go into every request
 * and into ShortWaterAdapter. show fills the list the adapter reads and tells the adapter which
 * page it has reached.
 */
package com.ixnevex.matrixnum.ui;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.binder.adapter.ShortWaterAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/**
 * Short videos in two columns (a waterfall), paged: those of a kind ("cls": 0 all, 1 circle,
 * 2 topic, 3 account) and its "id", in an order ("sort": 1 all, 2 newest, 3 hottest).
 */
public abstract class ShortVideoPageFragment extends PagedListFragment<VideoItem> {

    static final int CLS_ALL = 0;
    static final int CLS_ACCOUNT = 3;

    private final List<VideoItem> videoItems = new ArrayList<>();
    private ShortWaterAdapter adapter;

    protected abstract int cls();

    protected abstract int id();

    protected abstract int sort();

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // The adapter gets id only for an account (cls 3); every other kind gives it 0.
        adapter = new ShortWaterAdapter(getContext(), videoItems, cls(), sort(), cls() == CLS_ACCOUNT ? id() : 0);
        return adapter;
    }

    @Override
    protected Observable<List<VideoItem>> request(int page) {
        return Api.getInstance().service.getShortVideos(ServerConfig.getUserId(getContext()), cls(), id(), sort(), page)
                .map(resp -> resp.data == null ? Collections.<VideoItem>emptyList() : resp.data);
    }

    @Override
    protected void show(List<VideoItem> items, boolean first) {
        if (first) videoItems.clear();
        videoItems.addAll(items);
        // show runs before PagedListFragment advances page, so the adapter gets the page just
        // loaded, which is 1 after a refresh.
        adapter.setmPage(page);
        adapter.notifyDataSetChanged();
    }
}
