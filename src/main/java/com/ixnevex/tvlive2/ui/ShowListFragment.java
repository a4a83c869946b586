/*
 * Pages through the albums of one channel or station and flattens each album into a header row
 * followed by its items, all in one MultiTypeAdapter list. onViewCreated reads show_id and
 * show_type from the arguments set by newInstance, wires the two row binders and starts the first
 * load. A scroll listener asks for the next page whenever the list can no longer scroll down. The
 * loading and noMore flags keep requests from overlapping or running past the last page, and the
 * subscriptions are cleared with the view.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.adapter.ShowListBinder;
import com.ixnevex.tvlive2.adapter.ShowTitleBinder;
import com.ixnevex.tvlive2.data.InformationResp;
import com.ixnevex.tvlive2.data.ShowTitle;
import com.ixnevex.tvlive2.data.TvShowResp;
import com.ixnevex.tvlive2.network.Api;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A channel's (show_type "tv") or station's ("radio") albums: each album's header, then its
 * videos and audios; more albums load as the list reaches its end.
 */
public class ShowListFragment extends Fragment {
    /**
     * Number of albums asked for per request; an answer shorter than this marks the last page.
     */
    private static final int PAGE_SIZE = 10;
    private final Disposables disposables = new Disposables();
    private final Items items = new Items();
    private MultiTypeAdapter adapter;
    private TextView tvEmpty;
    private int showId;
    private String showType;
    /**
     * Next page to request, starting at 1; only a successful answer advances it, so after a
     * failure the same page is asked for again on the next scroll.
     */
    private int page = 1;
    /**
     * loading blocks a second request while one is in flight; noMore stops all further requests
     * once a short page arrives.
     */
    private boolean loading, noMore;

    public static ShowListFragment newInstance(int showId, String showType) {
        Bundle args = new Bundle();
        args.putInt("show_id", showId);
        args.putString("show_type", showType);
        ShowListFragment fragment = new ShowListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_live2_show_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        showId = requireArguments().getInt("show_id");
        showType = requireArguments().getString("show_type");
        tvEmpty = view.findViewById(R.id.tv_empty);
        RecyclerView recycler = view.findViewById(R.id.show_list_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MultiTypeAdapter(items);
        adapter.register(ShowTitle.class, new ShowTitleBinder());
        adapter.register(InformationResp.class, new ShowListBinder(requireActivity()));
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom of the list, and this fires on
                // every scroll event there; the flags in loadAlbums drop the repeats.
                if (!recyclerView.canScrollVertically(1)) loadAlbums();
            }
        });
        loadAlbums();
    }

    private void loadAlbums() {
        if (loading || noMore) return;
        loading = true;
        disposables.add(Api.getInstance().service.getAlbums(showType, showId, page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    loading = false;
                    // A null data list counts as an empty page, which also sets noMore, since 0 <
                    // PAGE_SIZE.
                    List<TvShowResp.Album> albums = resp.data == null ? new ArrayList<>() : resp.data;
                    // For example, 7 albums with PAGE_SIZE 10 end paging; exactly 10 allow one
                    // more request, which may come back empty.
                    noMore = albums.size() < PAGE_SIZE;
                    for (TvShowResp.Album album : albums) {
                        // Only id, name and icon go into the header row; the album's items follow
                        // it as rows of their own.
                        ShowTitle title = new ShowTitle();
                        title.id = album.id;
                        title.name = album.name;
                        title.icon = album.icon;
                        items.add(title);
                        if (album.list != null) items.addAll(album.list);
                    }
                    page++;
                    adapter.notifyDataSetChanged();
                    // The empty label shows only while no header or item has ever been added, so a
                    // failed later page keeps the rows already shown.
                    tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> {
                    loading = false;
                    throwable.printStackTrace();
                    tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }));
    }

    @Override
    public void onDestroyView() {
        // Clearing drops any answer still in flight, so loading is reset here; otherwise a new
        // view would find loading true and never request.
        disposables.clear();
        loading = false;
        super.onDestroyView();
    }
}
