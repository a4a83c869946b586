/*
 * Pages through an account's gold records with getWithdraw, where the subclass's kind chooses
 * which records are fetched. Subclasses build their arguments with args. request reads matrix_id
 * from those arguments, and the same kind goes to GoldRecordAdapter.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.bean.WithDrawResp;
import com.ixnevex.matrixnum.binder.adapter.GoldRecordAdapter;
import com.ixnevex.matrixnum.network.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/** One side of an account's gold records ("matrix_id"): withdrawals or gains, as the subclass says. */
public abstract class WithDrawListFragment extends PagedListFragment<WithDrawResp.DataBean.ListBean> {

    private final List<WithDrawResp.DataBean.ListBean> records = new ArrayList<>();
    private GoldRecordAdapter adapter;

    /** The records' kind as the server names it ("withdraw" or "gain"). */
    protected abstract String kind();

    /**
     * matrix_id is the only argument request reads. A subclass must set arguments, or request
     * throws on null.
     */
    static Bundle args(int matrixId) {
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        return bundle;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new GoldRecordAdapter(records, kind());
        return adapter;
    }

    @Override
    protected Observable<List<WithDrawResp.DataBean.ListBean>> request(int page) {
        return Api.getInstance().service.getWithdraw(getArguments().getInt("matrix_id"), kind(), page)
                .map(resp -> resp.data == null || resp.data.list == null
                        ? Collections.<WithDrawResp.DataBean.ListBean>emptyList() : resp.data.list);
    }

    @Override
    protected void show(List<WithDrawResp.DataBean.ListBean> items, boolean first) {
        // Page 1 replaces the shown records, and later pages are appended.
        if (first) records.clear();
        records.addAll(items);
        adapter.notifyDataSetChanged();
    }
}
