/*
 * ListView adapter for the publish drop-down: one row per MenuData showing its title, with the
 * position used as the item id. The list is kept as passed, not copied, so the caller's later
 * changes appear once the caller notifies the adapter.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;

import java.util.List;

/**
 * 发布下拉菜单的列表，每项一个入口名
 */
public class PopupListAdapter extends BaseAdapter {
    /**
     * Must not be null, because getCount calls size() on it directly.
     */
    private final List<MenuResp.MenuData> menuDataList;
    private final Context context;

    public PopupListAdapter(List<MenuResp.MenuData> menuDataList, Context context) {
        this.menuDataList = menuDataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return menuDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to offer. The title is set either
        // way, so a reused row never keeps an old title.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tm_qing_news_popup_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(menuDataList.get(position).title);
        return convertView;
    }
}
