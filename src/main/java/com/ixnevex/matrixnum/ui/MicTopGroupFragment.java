/*
 * Shows a paged list of MicInfos entries fetched from the service for one class type and id, with
 * pull-to-refresh and pull-up loading, and opens a comment editor for any entry. onCreateView
 * keeps one inflated root view across view recreations, and onViewCreated sets up the refresh
 * layout and adapter only when that view was newly built. loadLazyData starts an automatic
 * refresh, whose listener resets the page to 1 and calls loadData. loadData either replaces or
 * appends to two parallel lists: the adapter's Items and micInfosList. The editor's result is
 * merged back into micInfosList by position.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnCommentListener;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.EditInputActivity;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MicTopGroupFragment extends LazyFragment {
    private int clsType;
    private int id;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request; 1 means a refresh that replaces the list, and it is advanced only
     * after a page loads successfully.
     */
    private int mPage = 1;
    private RecyclerView mRecyclerView;
    private MultiTypeAdapter adapter;
    private Disposables disposables = new Disposables();
    /**
     * True only when onCreateView inflated a new root view, which tells onViewCreated and
     * loadLazyData that setup and a first load are still needed.
     */
    private boolean needBuild;
    private View rootView;
    /**
     * Holds the same entries in the same order as the adapter items, so an adapter position from
     * the comment callbacks or the editor result indexes straight into it.
     */
    private List<MicInfos> micInfosList = new ArrayList<>();
    private TMUser tmUser;

    /**
     * The class type and id travel in the arguments bundle and are read back in onViewCreated, so
     * they come back when the system recreates the fragment.
     */
    public static Fragment newInstance(int clsType, int id) {
        MicTopGroupFragment fragment = new MicTopGroupFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("class_type", clsType);
        mBundle.putInt("id", id);
        fragment.setArguments(mBundle);
        return fragment;
    }


    @Override
    protected void loadLazyData() {
        // Refreshes on a fresh build or when the adapter holds no rows, so a reused view that
        // already has data keeps it; autoRefresh fires the refresh listener set in
        // initRefreshAndLoad.
        if (needBuild || (adapter != null && adapter.getItemCount() <= 0)) {
            refreshLayout.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing rootView keeps the list, adapter and scroll state when the fragment's view is
        // torn down and created again.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_community_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused root view already has its listeners and adapter, so running the setup again
        // would replace the loaded adapter with an empty one.
        if (!needBuild) return;
        mRecyclerView = view.findViewById(R.id.community_recycler);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        Bundle bundle = getArguments();
        if (bundle != null) {
            clsType = bundle.getInt("class_type");
            id = bundle.getInt("id");
        }
        initRefreshAndLoad(view.getContext());
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.setItems(items);
        // Both callbacks first require a logged-in user and stop when UITools.toLogin returns
        // null; otherwise they open the editor with the entry at that position.
        BinderUtils.registerCommunityBinder(adapter, new OnCommentListener() {
            @Override
            public void onComments(int position) {
                tmUser = UITools.toLogin(getActivity());
                if (tmUser == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), EditInputActivity.class);
                intent.putExtra("data", micInfosList.get(position));
                // A top-level comment sends pid 0, while a reply sends the pid and name handed to
                // onReplys.
                intent.putExtra("pid", 0);
                intent.putExtra("position", position);
                startActivityForResult(intent, CommunityFragment.REQUEST_COMMENT);
            }

            @Override
            public void onReplys(int position, long pid, String name) {
                tmUser = UITools.toLogin(getActivity());
                if (tmUser == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), EditInputActivity.class);
                intent.putExtra("data", micInfosList.get(position));
                intent.putExtra("pid", pid);
                intent.putExtra("name", name);
                intent.putExtra("position", position);
                startActivityForResult(intent, CommunityFragment.REQUEST_COMMENT);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));

        // Auto load-more is off, so a new page loads only when the user pulls up past the footer.
        refreshLayout.setFooterHeight(80);
        refreshLayout.setEnableAutoLoadMore(false);

        refreshLayout.setEnableScrollContentWhenLoaded(true);

        refreshLayout.setDisableContentWhenRefresh(false); //刷新时允许操作内容视图
        refreshLayout.setDisableContentWhenLoading(false); //加载时允许操作内容视图

        refreshLayout.setOnRefreshListener((refreshLayout -> {
            // Resetting to page 1 makes loadData clear both lists before adding the new results.
            mPage = 1;
            loadData();
        }));

        refreshLayout.setOnLoadMoreListener((refreshLayout -> {
            // Uses mPage as already advanced by the last successful load; for example, after a
            // refresh succeeds mPage is 2, so this requests page 2.
            loadData();
        }));
    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.micInfoList(ServerConfig.getUserId(getActivity()), mPage,
                clsType, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {

                    // A response with no data list is treated as the end of the list, and the
                    // footer shows that no more data exists.
                    if (resp.micData == null || resp.micData.micInfosList == null) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }

                    final Items items = (Items) adapter.getItems();
                    // Page 1 replaces both lists and ends the refresh header; any later page
                    // appends and ends the footer.
                    if (mPage == 1) {
                        items.clear();
                        micInfosList.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                    items.addAll(resp.micData.micInfosList);
                    micInfosList.addAll(resp.micData.micInfosList);

                    adapter.notifyDataSetChanged();
                    // Advancing only here means a failed load-more retries the same page next
                    // time.
                    mPage++;

                }, e -> {
                    e.printStackTrace();
                    // On error, mPage is left as it was, and the indicator matching the attempted
                    // page is closed so the layout does not stay in a loading state.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }


    @Override
    public void onDestroy() {
        // Cancels any request still in flight so its callback does not touch views after the
        // fragment is gone.
        disposables.clear();
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // 10102 is the editor's result code for updated comments; the bounds check keeps a stale
        // position from indexing past the list. The entry's comments are replaced in place, the
        // adapter items are rebuilt from micInfosList, and only that row is redrawn.
        if (requestCode == CommunityFragment.REQUEST_COMMENT && resultCode == 10102) {
            final MicInfos micInfos = data.getParcelableExtra("datas");
            final int position = data.getIntExtra("position", 0);
            if (position < micInfosList.size()) {
                micInfosList.get(position).commentsList.clear();
                micInfosList.get(position).commentsList.addAll(micInfos.commentsList);
                final Items items = (Items) adapter.getItems();
                items.clear();
                items.addAll(micInfosList);
                adapter.notifyItemChanged(position);
            }
        }
    }
}
