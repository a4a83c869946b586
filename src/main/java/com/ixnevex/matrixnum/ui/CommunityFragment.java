/*
 * Pages micro-posts into micInfosList and mirrors that list into the MultiTypeAdapter's Items in
 * the same order. A row's position therefore indexes both lists. A comment or reply tap opens
 * EditInputActivity with the post and its position. Its result replaces that post's comments in
 * place and refreshes only that row.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnCommentListener;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.EditInputActivity;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Community micro-posts: an account's ("matrix_id"), or everyone's without one; comments and replies
 * are written on EditInputActivity and come back into the row.
 */
public class CommunityFragment extends PagedListFragment<MicInfos> {

    /** micInfoList's kind for an account's posts, and for all posts. */
    static final int TYPE_ACCOUNT = 3;
    static final int TYPE_ALL = 0;
    /**
     * Ties the EditInputActivity launch in comment() to the result handled in onActivityResult.
     */
    static final int REQUEST_COMMENT = 10201;

    private MultiTypeAdapter adapter;
    /**
     * The source of truth for rows; show() copies it into the adapter and comment() reads from it
     * by position.
     */
    private final List<MicInfos> micInfosList = new ArrayList<>();

    public static CommunityFragment newInstance(int matrixId) {
        CommunityFragment fragment = new CommunityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Falls back to 0 when arguments are missing, and 0 means every member's posts in request().
     */
    private int matrixId() {
        return getArguments() == null ? 0 : getArguments().getInt("matrix_id", 0);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.setItems(new Items());
        BinderUtils.registerCommunityBinder(adapter, new OnCommentListener() {
            @Override
            public void onComments(int position) {
                comment(position, 0, null);
            }

            @Override
            public void onReplys(int position, long pid, String name) {
                comment(position, pid, name);
            }
        });
        return adapter;
    }

    /**
     * A pid of 0 means a top-level comment. A reply passes the replied comment's pid and author
     * name. Nothing opens if UITools.toLogin returns null or the position is outside the list.
     */
    private void comment(int position, long pid, String name) {
        if (UITools.toLogin(getActivity()) == null || position < 0 || position >= micInfosList.size()) return;
        Intent intent = new Intent(getActivity(), EditInputActivity.class)
                .putExtra("data", micInfosList.get(position))
                .putExtra("pid", pid)
                .putExtra("position", position);
        // Only replies carry a name; a plain comment leaves this extra out.
        if (name != null) intent.putExtra("name", name);
        startActivityForResult(intent, REQUEST_COMMENT);
    }

    @Override
    protected Observable<List<MicInfos>> request(int page) {
        // With matrixId 57 the call asks for kind 3 and account 57; with 0 it asks for kind 0 and
        // passes 0.
        int matrixId = matrixId();
        return Api.getInstance().service.micInfoList(ServerConfig.getUserId(getContext()), page,
                matrixId > 0 ? TYPE_ACCOUNT : TYPE_ALL, matrixId)
                .map(resp -> resp.micData == null || resp.micData.micInfosList == null
                        ? Collections.<MicInfos>emptyList() : resp.micData.micInfosList);
    }

    @Override
    protected void show(List<MicInfos> items, boolean first) {
        if (first) micInfosList.clear();
        micInfosList.addAll(items);
        // The adapter's Items are cleared and refilled from micInfosList, so both stay in the same
        // order.
        Items shown = (Items) adapter.getItems();
        shown.clear();
        shown.addAll(micInfosList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the comment request's result with code 10102 and data is used; anything else is
        // ignored.
        if (requestCode != REQUEST_COMMENT || resultCode != 10102 || data == null) return;
        MicInfos changed = data.getParcelableExtra("datas");
        // Defaults to 0 when the extra is missing, which would update the first post.
        int position = data.getIntExtra("position", 0);
        if (changed != null && position < micInfosList.size()) {
            // Keeps the existing post object and swaps its comments in place, so other fields of
            // the row stay as loaded.
            micInfosList.get(position).commentsList.clear();
            micInfosList.get(position).commentsList.addAll(changed.commentsList);
            adapter.notifyItemChanged(position);
        }
    }
}
