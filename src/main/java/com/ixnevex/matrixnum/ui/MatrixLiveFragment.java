/*
 * Lists one account's lives page by page on top of PagedListFragment. newInstance puts the
 * account's id, name, logo and user_self value in the arguments. createAdapter hands these, with
 * the list held here, to LiveListAdapter. request asks getLiveList for one page by account id, and
 * show fills the list the adapter reads. The list changes only in show, which runs on the main
 * thread.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.bean.LiveDetailResp;
import com.ixnevex.matrixnum.binder.adapter.LiveListAdapter;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.network.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/** An account's lives, newest first; a tap opens the live's page. */
public class MatrixLiveFragment extends PagedListFragment<LiveDetailResp.Live> {

    /**
     * The adapter was given this very list object, so it is changed in place and never replaced.
     */
    private final List<LiveDetailResp.Live> lives = new ArrayList<>();
    private LiveListAdapter adapter;

    public static MatrixLiveFragment newInstance(int matrixId, String matrixName, String logo, int userSelf) {
        MatrixLiveFragment fragment = new MatrixLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        bundle.putString("matrix_name", matrixName);
        bundle.putString("logo", logo);
        bundle.putInt("user_self", userSelf);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        Bundle args = getArguments();
        // The hosting activity serves as the callback only when it implements BinderViewCallBack;
        // otherwise the adapter gets null.
        BinderViewCallBack callBack = getActivity() instanceof BinderViewCallBack ? (BinderViewCallBack) getActivity() : null;
        // Needs the arguments set by newInstance; without them args is null and this line throws.
        adapter = new LiveListAdapter(lives, args.getString("logo"), args.getString("matrix_name"), args.getInt("matrix_id"),
                args.getInt("user_self"), callBack);
        return adapter;
    }

    @Override
    protected Observable<List<LiveDetailResp.Live>> request(int page) {
        return Api.getInstance().service.getLiveList(getArguments().getInt("matrix_id"), page)
                .map(resp -> resp.lives == null ? Collections.<LiveDetailResp.Live>emptyList() : resp.lives);
    }

    @Override
    protected void show(List<LiveDetailResp.Live> items, boolean first) {
        // Page 1, from a pull-down refresh, replaces the rows; later pages are appended.
        if (first) lives.clear();
        lives.addAll(items);
        adapter.notifyDataSetChanged();
    }
}
