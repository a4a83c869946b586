/*
 * Pages one kind of an account's contents into a MultiTypeAdapter. BinderUtils.matrixBinder
 * registers the row binders, with the ownership flag and account id from the arguments. The host
 * activity serves as the rows' BinderViewCallBack when it implements that interface; otherwise
 * null is passed. Arguments must be set, since every read uses getArguments() without a null
 * check.
 */
package com.ixnevex.matrixnum.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.BinderUtils;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * One tab of an account's page: the account's ("matrix_id") contents of one kind ("type", its
 * function id), each in the row BinderUtils picks; "user_self" 1 when the member owns the account.
 */
public class MatrixClassFragment extends PagedListFragment<Matrixlist> {

    private MultiTypeAdapter adapter;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.setItems(new Items());
        // An activity that is not a BinderViewCallBack gives the binders null instead of a failing
        // cast.
        BinderViewCallBack callBack = getActivity() instanceof BinderViewCallBack ? (BinderViewCallBack) getActivity() : null;
        BinderUtils.matrixBinder(adapter, callBack, getArguments().getInt("user_self", 0), getArguments().getInt("matrix_id", 0));
        return adapter;
    }

    @Override
    protected Observable<List<Matrixlist>> request(int page) {
        // The same "matrix_id" feeds both the binders and this request, and "type" selects the
        // content kind. Null content or a null list becomes an empty page.
        return Api.getInstance().service.getMatrixContents(getArguments().getInt("matrix_id", 0), getArguments().getInt("type", 0),
                ServerConfig.getUserId(getContext()), page)
                .map(bean -> bean.contentBean == null || bean.contentBean.contentLists == null
                        ? Collections.<Matrixlist>emptyList() : bean.contentBean.contentLists);
    }

    @Override
    protected void show(List<Matrixlist> items, boolean first) {
        Items shown = (Items) adapter.getItems();
        // A first page replaces the rows, and later pages append to them.
        if (first) shown.clear();
        shown.addAll(items);
        adapter.notifyDataSetChanged();
    }
}
