/*
 * Lists the member's manuscripts for one status, kept directly in the adapter's Items. A row's
 * delete calls the server, shows its message and, on code 200, posts EventManusRefresh. Every
 * started manuscript list, this one included, receives that event and refreshes. So after a delete
 * every visible status tab reloads. Lists that are stopped are unregistered and miss the event.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.UITools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The member's manuscripts of one review status ("status": 0 all, 1 waiting, 2 passed, 3 refused,
 * 10 drafts), each row with its edit, delete and reason actions; reloaded when manuscripts change.
 */
public class ManuscriptOtherFragment extends PagedListFragment<ManusItems> {

    private MultiTypeAdapter adapter;

    public static ManuscriptOtherFragment newInstance(int status) {
        ManuscriptOtherFragment fragment = new ManuscriptOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Subclasses override this to fix the status; otherwise it reads "status" from the arguments,
     * with 0 when they are missing.
     */
    protected int status() {
        return getArguments() == null ? 0 : getArguments().getInt("status", 0);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.setItems(new Items());
        // The delete request runs on an io thread and reports on the main thread. It is kept in
        // disposables, and a failure toasts a fixed message.
        BinderUtils.matrixBinderManuscript(adapter, (contentId, type) ->
                disposables.add(Api.getInstance().service.deleteManus(ServerConfig.getUserId(getContext()), contentId, type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            UITools.toastShowLong(getContext(), result.message);
                            // Only a 200 code triggers the reload; other codes just show the
                            // server's message.
                            if (result.code == 200) EventBus.getDefault().post(new EventManusRefresh());
                        }, e -> UITools.toastShowLong(getContext(), "删除失败"))));
        return adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventManusRefresh event) {
        // The view, and so refreshLayout, may be gone when the event arrives.
        if (refreshLayout != null) refreshLayout.autoRefresh();
    }

    @Override
    protected Observable<List<ManusItems>> request(int page) {
        return Api.getInstance().service.getManuscripts(ServerConfig.getUserId(getContext()), status(), page)
                .map(result -> result.data == null ? Collections.<ManusItems>emptyList() : result.data);
    }

    @Override
    protected void show(List<ManusItems> items, boolean first) {
        // Rows are kept only in the adapter's Items, so a first page clears them and later pages
        // append.
        Items shown = (Items) adapter.getItems();
        if (first) shown.clear();
        shown.addAll(items);
        adapter.notifyDataSetChanged();
    }
}
