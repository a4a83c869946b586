/*
 * Stand-in for the ingxin rvhelper kit's DelegateAdapter (the maker's kit, not served): shows the
 * wrapped adapter's rows, or one "no content" row after empty() while the wrapped one has none.
 */
package me.ingxin.android.rvhelper.adapter.ext;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DelegateAdapter<A extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = Integer.MIN_VALUE;
    private final A adapter;
    private boolean empty;

    public DelegateAdapter(A adapter) {
        this.adapter = adapter;
    }

    public A getAdapter() {
        return adapter;
    }

    /** Shows the empty row until the wrapped adapter has rows again. */
    public void empty() {
        empty = true;
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        return empty && adapter.getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return showEmpty() ? TYPE_EMPTY : adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setText("暂无内容");
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!showEmpty()) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        if (adapter.getItemCount() > 0) {
            empty = false;
        }
        return showEmpty() ? 1 : adapter.getItemCount();
    }
}
