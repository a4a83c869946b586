/*
 * Shows a paged content list for one category code within a plate type, loaded lazily when the
 * page becomes visible. The root view is inflated once and reused, and needBuild records whether
 * onCreateView just made a new root, which gates all view setup. loadLazyData, and every
 * EventRefresh event, calls autoRefresh. The refresh listener resets mPage to 1 and calls
 * loadData, while load-more calls loadData with the current mPage. The EventBus registration and
 * pending requests live until onDestroy, matching the retained root view.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//栏目list
public class MediaClassFragment extends LazyFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView mRecycler;
    private MultiTypeAdapter adapter;
    private String code;
    private View rootView;
    /**
     * True only when onCreateView has just inflated a new root view.
     */
    private boolean needBuild;
    private Disposables disposables = new Disposables();
    /**
     * Next page to request; it is incremented after each non-empty page.
     */
    private int mPage = 1;
    private Map<Integer, Integer> map = new HashMap<>();
    // 版块栏目Code
    private String plateType = null;

    /**
     * The category code and plate type travel in the arguments and are read back on every
     * onCreateView.
     */
    public static Fragment newInstance(String classCode, String plateType) {
        Fragment fragment = new MediaClassFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", classCode);
        bundle.putString("plate_type", plateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * On a reused root, loading is skipped when the adapter is still unset or already holds items.
     * Otherwise autoRefresh fires the refresh listener, which loads page 1.
     */
    @Override
    protected void loadLazyData() {
        if (!needBuild) {
            //说明已经被新建过了
            //假如数据已经加载过了，不再重新加载
            if (null == adapter || adapter.getItemCount() > 0) {
                return;
            }
        }
        refreshLayout.autoRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //这里不调用super.方法，rootView只创建一次
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_layout_matrix, container, false);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            code = bundle.getString("code");
            plateType = bundle.getString("plate_type");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check prevents a double registration, which EventBus rejects; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A reused root already has its refresh layout and adapter set up; running the setup again
        // would replace the adapter and lose the loaded items.
        if (!needBuild) {
            return;
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mRecycler = view.findViewById(R.id.recycler_view);
        initRefreshAndLoad(view.getContext());
        initRecyclerView();
    }

    /**
     * Requests the page in mPage for code and plateType, and applies the result to the shared
     * Items list.
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service.contentList(ServerConfig.getUserId(getActivity()), code, plateType, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(matrixContentBean -> {

                    // A non-empty page: page 1 clears the old items first, and later pages append
                    // to them.
                    if (matrixContentBean.contentBean != null && !matrixContentBean.contentBean.contentLists.isEmpty()) {
                        Items items = (Items) adapter.getItems();
                        if (mPage == 1) {
                            items.clear();
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        for (Matrixlist o : matrixContentBean.contentBean.contentLists) {
                            items.add(o);
                        }

                        // Example: after page 2 loads, mPage becomes 3.
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
                        mPage++;
                    } else {
                        // An empty page leaves mPage unchanged. Page 1 just ends the refresh,
                        // while a later page marks that there is no more data.
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                }, throwable -> {
                    // Failure is reported to the refresh layout with a false flag, and mPage stays
                    // put so a retry asks for the same page.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                });

        disposables.add(disposable);
    }

    /**
     * A pull-to-refresh restarts from page 1; load-more continues from mPage.
     */
    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80.f);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            mPage = 1;
            loadData();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> loadData());

    }

    /**
     * The Items instance set here is the one loadData later casts back from adapter.getItems().
     */
    private void initRecyclerView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.setItems(items);

        //注册viewholder
        BinderUtils.matrixBinderMedia(adapter);
        mRecycler.setAdapter(adapter);
    }

    /**
     * Delivered on the main thread; refreshLayout is null until onViewCreated has set up a new
     * root.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventRefresh eventRefresh) {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Unregistering and clearing requests happen here, not in onDestroyView, because the root view
     * and its list outlive each view destruction.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroy();
    }

}
