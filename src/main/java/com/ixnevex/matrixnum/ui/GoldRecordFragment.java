/*
 * Pages an account's gold records into the coins list. GoldRecordAdapter holds that same list from
 * creation. show() therefore changes coins in place and only notifies the adapter, and never hands
 * over a new list. The account id comes from the arguments set by newInstance.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.bean.CoinResp;
import com.ixnevex.matrixnum.binder.adapter.GoldRecordAdapter;
import com.ixnevex.matrixnum.network.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/** All gold records of an account ("matrix_id"): what was earned and what was withdrawn. */
public class GoldRecordFragment extends PagedListFragment<CoinResp.GoldCoin> {

    private final List<CoinResp.GoldCoin> coins = new ArrayList<>();
    /**
     * Built on coins itself, so coins must be changed in place and never reassigned.
     */
    private GoldRecordAdapter adapter;

    public static GoldRecordFragment newInstance(int matrixId) {
        GoldRecordFragment fragment = new GoldRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new GoldRecordAdapter(coins);
        return adapter;
    }

    @Override
    protected Observable<List<CoinResp.GoldCoin>> request(int page) {
        // Expects arguments from newInstance; a missing "matrix_id" reads as 0.
        return Api.getInstance().service.getGoldRecord(getArguments().getInt("matrix_id"), page)
                .map(resp -> resp.data == null ? Collections.<CoinResp.GoldCoin>emptyList() : resp.data);
    }

    @Override
    protected void show(List<CoinResp.GoldCoin> items, boolean first) {
        // A first page drops earlier records, and later pages append to them.
        if (first) coins.clear();
        coins.addAll(items);
        adapter.notifyDataSetChanged();
    }
}
