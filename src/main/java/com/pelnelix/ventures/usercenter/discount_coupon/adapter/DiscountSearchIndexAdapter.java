/*
 * Shows search suggestion titles as a tappable list. setData replaces the titles and redraws, and
 * a tap hands the tapped title's text to the registered listener.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.usercenter.R;

import java.util.ArrayList;
import java.util.List;

public class DiscountSearchIndexAdapter extends RecyclerView.Adapter<DiscountSearchIndexAdapter.SearchIndexViewHolder> {

    /**
     * Owned by the adapter; setData copies titles into it.
     */
    private List<String> titleList = new ArrayList<>();
    private Context mContext;

    public DiscountSearchIndexAdapter (Context context) {
        this.mContext = context;
    }

    private SearchIndexClickListener listener;

    public void setListener(SearchIndexClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears before copying, so titles never pile up across calls; titles must be non-null.
     */
    public void setData(List<String> titles) {
        this.titleList.clear();
        this.titleList.addAll(titles);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchIndexViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_discount_search_index_item, viewGroup, false);
        return new SearchIndexViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return titleList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchIndexViewHolder viewHolder, int i) {
        viewHolder.title.setText(titleList.get(i));
        // The title is read from the list at tap time using the bound position i. Since setData
        // redraws every row, that position matches the current list.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (listener != null) {
                    // Does nothing until a listener has been set.
                    listener.onSearchIndexClick(titleList.get(i));
                }
            }
        });
    }

    /**
     * Holds the single text view of a suggestion row.
     */
    class SearchIndexViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public SearchIndexViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.discount_search_tv);
        }
    }

    /**
     * Receives the text of the tapped suggestion.
     */
    public interface SearchIndexClickListener {
        void onSearchIndexClick(String title);
    }
}
