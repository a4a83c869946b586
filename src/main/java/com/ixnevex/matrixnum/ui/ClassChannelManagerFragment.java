/*
 * Lists an area's accounts grouped by kind. The whole list comes from one request, for the area
 * code in ServerConfig. Each result is handed to HuaiRouParentAdapter as a fresh copy of the kept
 * list.
 */
package com.ixnevex.matrixnum.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.bean.AreaMedia;
import com.ixnevex.matrixnum.binder.adapter.HuaiRouParentAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/** The accounts of the configured area, grouped by kind (the class-based account manager). */
public class ClassChannelManagerFragment extends PagedListFragment<AreaMedia> {

    private final List<AreaMedia> kinds = new ArrayList<>();
    private HuaiRouParentAdapter adapter;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new HuaiRouParentAdapter();
        return adapter;
    }

    @Override
    protected Observable<List<AreaMedia>> request(int page) {
        // Everything comes in the first response, so a later page gets an empty list and paging
        // stops adding rows.
        if (page > 1) return Observable.just(Collections.emptyList());
        return Api.getInstance().service.getAreaMedia(ServerConfig.areaCode)
                .map(result -> result.data == null ? Collections.<AreaMedia>emptyList() : result.data);
    }

    @Override
    protected void show(List<AreaMedia> items, boolean first) {
        if (first) kinds.clear();
        kinds.addAll(items);
        // Passes a copy, so later changes to kinds do not alter the list the adapter was given.
        adapter.addList(new ArrayList<>(kinds));
    }
}
