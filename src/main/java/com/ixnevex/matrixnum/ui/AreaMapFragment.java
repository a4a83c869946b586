/*
 * Shows an area map; tapping an area loads that area's record through Api and fills the name, the
 * description and a horizontal list of its matrix entries. The same loadData path runs once on
 * view creation with a fixed starting area code and again on each map tap. Subscriptions collect
 * in a Disposables that is cleared when the view is destroyed.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.CityMatrixResp;
import com.ixnevex.matrixnum.binder.adapter.MatrixMapAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.view.AreaMapView;
import com.pelnelix.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 地图页面
 */
public class AreaMapFragment extends TMFragment {
    private Disposables disposables = new Disposables();
    private AreaMapView mapView;
    private TextView tvArea;
    private TextView tvContent;
    private RecyclerView mRecycler;
    private MatrixMapAdapter mapAdapter;
    /**
     * Last non-empty response; replaced on each successful load.
     */
    private CityMatrixResp cityMatrixResp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_layout_area_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MatrixnumUtis.initModule(getContext());
        mapView = view.findViewById(R.id.areaMap);
        tvArea = view.findViewById(R.id.tv_area);
        tvContent = view.findViewById(R.id.tv_content);
        mRecycler = view.findViewById(R.id.recycler_map);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(linearLayoutManager);

        mapAdapter = new MatrixMapAdapter();
        mRecycler.setAdapter(mapAdapter);

        // The map passes the tapped area's int code straight to loadData, so every tap starts a
        // new request.
        mapView.setOnViewClickListener(this::loadData);
        // Starting area loaded before any tap.
        loadData(150100);
    }

    private void loadData(int area) {
        Disposable subscribe = Api.getInstance().service.getAreaMatrix(area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cityMatrixRespEntity -> {
                    // A null response or one without data is ignored, so the previous area's text
                    // and list stay on screen.
                    if (cityMatrixRespEntity != null && cityMatrixRespEntity.data != null) {
                        cityMatrixResp = cityMatrixRespEntity;
                        tvArea.setText(cityMatrixResp.data.areaBean.name);
                        tvContent.setText(cityMatrixResp.data.areaBean.desc);
                        // Each successful load hands its list to the adapter; whether earlier
                        // items are kept is decided inside addList.
                        mapAdapter.addList(cityMatrixResp.data.matrixList);
                    }
                }, throwable -> {
                    // Failures are only logged, so the screen keeps whatever it showed before.
                    throwable.printStackTrace();
                });
        disposables.add(subscribe);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away so late responses do not write into destroyed views.
        disposables.clear();
        super.onDestroyView();
    }
}
