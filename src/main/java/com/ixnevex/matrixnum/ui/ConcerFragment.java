/*
 * One screen class serves several account lists, chosen by the "type" argument. It also picks the
 * adapter at creation: MediaListAdapter for picking, MediaClassAdapter otherwise. Rows live in the
 * shown list, and a full copy of it is handed to whichever adapter exists after each page. While
 * the view exists the fragment is on EventBus, so follow and unfollow events trigger an automatic
 * refresh.
 */
package com.ixnevex.matrixnum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.binder.adapter.MediaClassAdapter;
import com.ixnevex.matrixnum.binder.adapter.MediaListAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventAddAttention;
import com.ixnevex.matrixnum.event.EventCancelAttention;
import com.ixnevex.matrixnum.network.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A list of accounts by its "type": 0 recommended (not followed), 1 followed, 3 a field's accounts
 * ("field_id"), each with its follow button; 4 picks an account: the tap returns its name ("title")
 * and "matrix_id" to the screen that asked. A follow or unfollow made elsewhere (the search results'
 * rows) reloads the list.
 */
public class ConcerFragment extends PagedListFragment<MatrixInfo> {

    private static final int TYPE_FIELD = 3;
    private static final int TYPE_PICK = 4;

    private final List<MatrixInfo> shown = new ArrayList<>();
    private MediaClassAdapter followAdapter;
    private MediaListAdapter pickAdapter;

    /**
     * Missing arguments read as type 0, the recommended list.
     */
    private int type() {
        return getArguments() == null ? 0 : getArguments().getInt("type", 0);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // The picker's row tap ends the host activity with RESULT_OK and the tapped account's name
        // and id. This is the only place a pick result is set.
        if (type() == TYPE_PICK) {
            pickAdapter = new MediaListAdapter();
            pickAdapter.setOnItemClickListener(position -> {
                Activity activity = getActivity();
                // Skips taps on positions past the loaded rows, and taps after the fragment has
                // left its activity.
                if (activity == null || position >= shown.size()) return;
                MatrixInfo info = shown.get(position);
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("title", info.matrix_name).putExtra("matrix_id", info.matrix_id));
                activity.finish();
            });
            return pickAdapter;
        }
        followAdapter = new MediaClassAdapter();
        return followAdapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so each view registers once. A second
        // register without an unregister would make EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowed(EventAddAttention event) {
        // Both events restart loading from the first page, so the lists show the new follow state.
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnfollowed(EventCancelAttention event) {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected Observable<List<MatrixInfo>> request(int page) {
        int member = ServerConfig.getUserId(getContext());
        // type() returns 3 only when arguments exist, so getArguments() below is not null.
        if (type() == TYPE_FIELD) {
            int fieldId = getArguments().getInt("field_id", 0);
            // Only the field list is paged by the server; null field data yields an empty page.
            return Api.getInstance().service.getFieldMatrix(fieldId, member, null, page)
                    .map(bean -> bean.attent == null || bean.attent.matrixInfos == null
                            ? Collections.<MatrixInfo>emptyList() : bean.attent.matrixInfos);
        }
        // The recommended and followed lists arrive whole, so later pages are empty.
        if (page > 1) return Observable.just(Collections.emptyList());
        // the recommended list (position 1) also serves the picker; followed accounts are position 2
        int position = type() == 1 ? 2 : 1;
        return Api.getInstance().service.getHongxinMatrixs(member, position, null)
                .map(result -> result.datas == null ? Collections.<MatrixInfo>emptyList() : result.datas);
    }

    @Override
    protected void show(List<MatrixInfo> items, boolean first) {
        if (first) shown.clear();
        shown.addAll(items);
        // pickAdapter is set only for the picker type, so its presence decides which adapter gets
        // the rows.
        if (pickAdapter != null) pickAdapter.addList(new ArrayList<>(shown));
        else followAdapter.addList(new ArrayList<>(shown));
    }
}
