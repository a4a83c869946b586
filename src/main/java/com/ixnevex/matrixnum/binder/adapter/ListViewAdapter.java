/*
 * Backs a ListView of check boxes, one per complaint reason. addList copies the given beans into
 * the adapter's own list and redraws. getView binds each box to its bean, so a tick is written
 * straight into the bean and getCheckBeans returns the choices as they stand.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ixnevex.matrixnum.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/** The complaint dialog's reasons, each a check box that keeps its choice in its bean. */
public class ListViewAdapter extends BaseAdapter {

    /**
     * The adapter owns this list. addList copies into it, so later changes to the caller's list
     * don't show here.
     */
    private final List<DialogUtils.CheckBean> checkBeans = new ArrayList<>();

    public void addList(List<DialogUtils.CheckBean> list) {
        // Clearing first makes each addList replace the reasons rather than append. Two calls with
        // three beans each leave three rows, not six.
        checkBeans.clear();
        checkBeans.addAll(list);
        notifyDataSetChanged();
    }

    public List<DialogUtils.CheckBean> getCheckBeans() {
        // Returns the live list, so each bean's isChecked reflects the boxes as last ticked.
        return checkBeans;
    }

    @Override
    public int getCount() {
        return checkBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return checkBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across addList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a CheckBox; any other view gets a fresh one.
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(parent.getContext());
        DialogUtils.CheckBean bean = checkBeans.get(position);
        // A recycled box still holds the listener of the bean it showed before. The listener is
        // cleared first because setChecked would otherwise write this row's state into that other
        // bean.
        box.setOnCheckedChangeListener(null);
        box.setText(bean.getTitle());
        box.setChecked(bean.isChecked());
        box.setOnCheckedChangeListener((v, checked) -> bean.setChecked(checked));
        return box;
    }
}
