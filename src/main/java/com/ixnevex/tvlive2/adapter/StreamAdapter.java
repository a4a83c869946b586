/*
 * Feeds a list of stream qualities to an AdapterView. Each row is the inflated item layout, whose
 * root must be a TextView, set to the stream's label. The list is held by reference, so the
 * caller's later changes show after notifyDataSetChanged.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnevex.tvlive2.data.SharpnessData;
import com.xw.tvlive2.R;

import java.util.List;

/**
 * The TV player's quality list: one row per stream, showing its label.
 */
public class StreamAdapter extends BaseAdapter {
    private final List<SharpnessData> list;
    private final Context context;

    public StreamAdapter(List<SharpnessData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only their text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tv_live2_stream_item, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getStreamKey());
        return convertView;
    }
}
