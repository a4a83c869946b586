/*
 * Loads a list page by page and drives a SmartRefreshLayout; subclasses say how to fetch a page
 * (request), how to show it (show), and which adapter and layout manager to use. onViewCreated
 * wires these up with the header, the footer and two listeners. loadLazyData, called by
 * LazyFragment, starts the first load through autoRefresh. A refresh resets page to 1 before
 * loading, and load-more asks for the current page. Each load remembers the page it asked for and,
 * after a success, moves page past it.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.Disposables;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A list page of the module, loaded page by page from the server: pull down for the first page,
 * scroll to the end for the next; an empty page ends the list. Subclasses say what a page is and
 * how a page is shown.
 */
public abstract class PagedListFragment<T> extends LazyFragment {

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected final Disposables disposables = new Disposables();
    /**
     * The next page to ask for: set to 1 by a refresh, and to the asked page plus one after each
     * shown page.
     */
    protected int page = 1;

    /** The request for one page (pages count from 1). */
    protected abstract Observable<List<T>> request(int page);

    /** Shows a page's items (page 1 replaces what is shown). */
    protected abstract void show(List<T> items, boolean first);

    /**
     * Called once per view, in onViewCreated, before any load; subclasses keep the returned
     * adapter for use in show.
     */
    protected abstract RecyclerView.Adapter<?> createAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_layout_matrix, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(createAdapter());
        refreshLayout.setRefreshHeader(new ClassicsHeader(view.getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(view.getContext()));
        // Pulling down resets paging, so the first page replaces everything shown.
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            load();
        });
        refreshLayout.setOnLoadMoreListener(layout -> load());
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void loadLazyData() {
        // Fires the refresh listener, so the first load takes the same path as a pull-down and
        // shows the header.
        refreshLayout.autoRefresh();
    }

    private void load() {
        // Keeps the page this call asked for, because page may change before the answer arrives,
        // for example when a refresh resets it to 1. The callbacks use this copy.
        final int asked = page;
        disposables.add(request(asked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // Example: an empty page 1 still closes the header, clears the list through
                    // show and sets page to 2. An empty page 3 ends the list with no more data and
                    // leaves page at 3.
                    if (asked == 1) refreshLayout.finishRefresh();
                    if (items.isEmpty() && asked > 1) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    refreshLayout.finishLoadMore();
                    show(items, asked == 1);
                    page = asked + 1;
                }, e -> {
                    e.printStackTrace();
                    // A failure leaves page unchanged, so the next pull or scroll asks for the
                    // same page again; false marks the refresh or load-more as failed.
                    if (asked == 1) refreshLayout.finishRefresh(false);
                    else refreshLayout.finishLoadMore(false);
                }));
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
