/*
 * Shows a horizontal row of account cards with logo, name, optional badge and scan count, capped
 * at ten cards. addList replaces the data, and each bind fills the card from the item at its
 * position and stores that item on the holder. Tapping a card opens PersonalMatrixActivity for
 * that item's matrix_id.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class CardItemBinder extends RecyclerView.Adapter<CardItemBinder.CarditemViewHoldre> {

    /**
     * Copy of the last list passed to addList; it may hold more than ten items, though only the
     * first ten are shown.
     */
    private List<Matrixlist> stringList = new ArrayList<>();

    @NonNull
    @Override
    public CarditemViewHoldre onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarditemViewHoldre(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.matrix_item_matrix_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarditemViewHoldre holder, int position) {
        holder.matrixlist = stringList.get(position);
        holder.title.setText(stringList.get(position).matrix_name);
        holder.scan_num.setText(String.valueOf(stringList.get(position).scan_num));
        GlideUtils.loadCircleImage(holder.itemView.getContext(), stringList.get(position).matrix_logo,
                holder.icon);
        // The badge is shown only when identify is 1 and typeIcon is non-empty.
        if (stringList.get(position).identify == 1 && !TextUtils.isEmpty(stringList.get(position).typeIcon)) {
            holder.image_identify.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(holder.itemView.getContext(), stringList.get(position).typeIcon,
                    holder.image_identify);
        } else {
            holder.image_identify.setVisibility(View.GONE);
        }
        // The scan count is written on every bind but shown only while ServerConfig.showScanNum is
        // 1.
        if (ServerConfig.showScanNum == 1) {
            holder.scan_num.setVisibility(View.VISIBLE);
        } else {
            holder.scan_num.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the list at ten cards: 4 items give 4 cards and 15 items give 10.
        return stringList.size() <= 10 ? stringList.size() : 10;
    }

    public void addList(List<Matrixlist> list) {
        stringList.clear();
        stringList.addAll(list);
        notifyDataSetChanged();
    }

    class CarditemViewHoldre extends RecyclerView.ViewHolder{

        private TextView title,scan_num;
        private ImageView icon,image_identify;
        private FrameLayout frameLayout;
        private Matrixlist matrixlist;
        public CarditemViewHoldre(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            scan_num = itemView.findViewById(R.id.scan_num);
            icon = itemView.findViewById(R.id.icon);
            image_identify = itemView.findViewById(R.id.image_identify);
            frameLayout = itemView.findViewById(R.id.cardview_layout);
            // Card width is the window width divided by 4.15 and truncated, so four cards take
            // slightly less than the full width; a 1080 px window gives 260 px.
            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = (int) (width/4.15);
            frameLayout.setLayoutParams(layoutParams);
            // Opens the profile of the item most recently bound to this holder, read at tap time.
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", matrixlist.matrix_id);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
