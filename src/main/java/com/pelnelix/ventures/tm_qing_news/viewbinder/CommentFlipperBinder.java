/*
 * Binds a Plates.Plate to a row that shows an optional title above a CommentFlipper of the plate's
 * serviceLists entries. Tapping the row opens HotCommentListActivity with the plate name.
 * onBindViewHolder hands the item to the holder's bind, which stores the title that the click
 * listener reads at tap time, so a recycled row opens the plate it last showed.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.HotCommentListActivity;
import com.pelnelix.ventures.tm_qing_news.widget.CommentFlipper;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 说明：热议
 */
public class CommentFlipperBinder extends ItemViewBinder<Plates.Plate, CommentFlipperBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.tm_qing_news_item_hot_comment_flipper, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final CommentFlipper flipper;
        /**
         * Set on each bind and read by the click listener created once in the constructor; it is
         * null until the first bind.
         */
        private String title;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.title);
            flipper = itemView.findViewById(R.id.flipper);
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                HotCommentListActivity.start(v.getContext(), title);
            });
        }

        private void bind(Plates.Plate item) {
            this.title = item.plateName;
            // Only a value of 1 shows the header; any other value hides it with GONE, so it takes
            // no space.
            if (item.isShowHeader == 1) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(item.plateName);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            // When needUpdate returns false the method returns before setDatas, leaving the
            // flipper's data and its flipping state as they were.
            if (!flipper.needUpdate(item.serviceLists)) {
                return;
            }
            flipper.setDatas(item.serviceLists);
            // Flipping starts only with two or more entries; a single entry, or none, stays still.
            if (item.serviceLists.size() > 1) {
                flipper.startFlipping();
            } else {
                flipper.stopFlipping();
            }
        }
    }
}
