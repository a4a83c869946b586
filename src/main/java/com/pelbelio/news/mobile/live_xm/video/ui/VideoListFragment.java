package com.pelbelio.news.mobile.live_xm.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A plate's videos (argument plate_id), a page at a time, each in the card VideoUtils registers
 * for it; pulling down reloads, the list's end loads the next page until all are shown.
 */
public class VideoListFragment extends Fragment {

    private static final int PAGE_SIZE = 10;

    private final Items items = new Items();
    private final Disposables disposables = new Disposables();
    private MultiTypeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private int plateId;
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_xm_fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        plateId = getArguments() == null ? 0 : getArguments().getInt("plate_id", 0);
        RecyclerView list = view.findViewById(R.id.recycle_view);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MultiTypeAdapter(items);
        VideoUtils.registerVideo(adapter);
        list.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(view.getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(view.getContext()));
        refreshLayout.setOnRefreshListener(layout -> load(1));
        refreshLayout.setOnLoadMoreListener(layout -> load(page + 1));
        refreshLayout.autoRefresh();
    }

    private void load(int index) {
        disposables.add(Api.getInstance().service.plateVideoList(plateId, index, PAGE_SIZE, ServerConfig.getUserId(getContext()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (index == 1) {
                        items.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    if (res.baseRep != null && res.baseRep.getData() != null) {
                        items.addAll(res.baseRep.getData());
                        page = index;
                    }
                    adapter.notifyDataSetChanged();
                    if (res.baseRep == null || items.size() >= res.baseRep.getTotal()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, e -> {
                    e.printStackTrace();
                    if (index == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        GSYVideoManager.releaseAllVideos();
        super.onDestroyView();
    }
}
