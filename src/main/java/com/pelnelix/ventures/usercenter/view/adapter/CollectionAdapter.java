/*
 * A RecyclerView adapter over a copied list of UcCollectionListData. setData replaces the rows and
 * the tab, and setEdit shows or hides the tick boxes and drops all ticks. A row's click either
 * hands the item to the listener or toggles its id in the selected set. Those ids feed
 * getSelectIdString, and the listener hears the tick count after every toggle.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.server.bean.UcCollectionListData;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The member's favourites (tab 1 articles, 2 videos, shown with a play mark): a tap opens one, or
 * in edit mode ticks it for deleting.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.Holder> {

    public interface CollectionItemListener {
        void onCollectionItemClick(UcCollectionListData data);

        void onSelectSizeChange(int size);
    }

    private final Context context;
    private final List<UcCollectionListData> data = new ArrayList<>();
    /**
     * Ids are kept instead of positions, so a tick follows its item. LinkedHashSet drops
     * duplicates and keeps tick order, so the joined string lists each id once in the order
     * ticked.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private CollectionItemListener listener;
    private boolean edit;
    /**
     * Tab 2 shows the play mark on every row, and any other tab hides it.
     */
    private int tabNum = 1;

    public CollectionAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(CollectionItemListener listener) {
        this.listener = listener;
    }

    /**
     * The items are copied, so later changes to the caller's list do not reach the adapter until
     * setData runs again. Existing ticks are left as they are.
     */
    public void setData(List<UcCollectionListData> list, int tabNum) {
        data.clear();
        data.addAll(list);
        this.tabNum = tabNum;
        notifyDataSetChanged();
    }

    /**
     * Entering or leaving edit mode always starts with no ticks. onSelectSizeChange is not called
     * for this reset.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
        selected.clear();
        notifyDataSetChanged();
    }

    /** The ticked favourites' ids joined by commas, or null when none is ticked. */
    public String getSelectIdString() {
        // Ticking id 7 and then id 3 gives "7,3". Returning null lets the caller tell that nothing
        // was chosen.
        return selected.isEmpty() ? null : TextUtils.join(",", selected);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_uc_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        UcCollectionListData item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getCreate_time());
        holder.play.setVisibility(tabNum == 2 ? View.VISIBLE : View.GONE);
        // Image paths go through UrlUtil.formatUrl, so server-relative paths load from BASE_URL.
        Glide.with(context).load(UrlUtil.formatUrl(item.getImage())).into(holder.image);
        holder.check.setVisibility(edit ? View.VISIBLE : View.GONE);
        // The tick comes from the selected set on every bind, since a recycled holder would
        // otherwise show another row's tick.
        holder.check.setChecked(selected.contains(item.getId()));
        // The click listener captures this row's item and reads edit at click time, so a click
        // after setEdit follows the new mode even before the rebind.
        holder.itemView.setOnClickListener(v -> {
            if (!edit) {
                if (listener != null) listener.onCollectionItemClick(item);
                return;
            }
            // remove returns false when the id was absent, so this one line toggles: a ticked id
            // is removed and an unticked one added.
            if (!selected.remove(item.getId())) selected.add(item.getId());
            holder.check.setChecked(selected.contains(item.getId()));
            // Reports the whole set's size, so ticking two rows and then unticking one reports 1,
            // 2, then 1.
            if (listener != null) listener.onSelectSizeChange(selected.size());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView play;
        final ImageView image;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.collection_title_tv);
            time = itemView.findViewById(R.id.collection_time_tv);
            play = itemView.findViewById(R.id.collection_play_tv);
            image = itemView.findViewById(R.id.collection_iv);
            check = itemView.findViewById(R.id.collection_cb);
        }
    }
}
