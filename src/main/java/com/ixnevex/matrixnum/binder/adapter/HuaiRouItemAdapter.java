/*
 * Fills a horizontal strip of media entries, each with a circular logo and a name;
 * HuaiRouParentAdapter uses it as the inner list of each group. Each holder sizes its cell once,
 * from the window width, and keeps the entry it last bound. Its single click listener, set at
 * creation, opens PersonalMatrixActivity with that entry's matrix id. addList replaces the
 * contents and redraws.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaMedia;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class HuaiRouItemAdapter extends RecyclerView.Adapter<HuaiRouItemAdapter.ItemViewHolder> {

    private List<AreaMedia.Media> mediaList = new ArrayList<>();

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_huairou_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        AreaMedia.Media media = mediaList.get(position);
        // Storing the entry on the holder lets the listener made in the constructor open the item
        // bound now rather than whichever one the holder showed first.
        holder.media =media;
        GlideUtils.loadCircleImage(holder.itemView.getContext(),media.matrixLogo,holder.ivIcon);
        holder.titleText.setText(media.matrixName);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public void addList(List<AreaMedia.Media> mediaList){
        this.mediaList.clear();
        this.mediaList.addAll(mediaList);
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        private ImageView ivIcon;
        private TextView titleText;
        private AreaMedia.Media media;
        public ItemViewHolder(View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.iv_icon);
            titleText = itemView.findViewById(R.id.title_text);
            ConstraintLayout constraintLayout = itemView.findViewById(R.id.constrain_layout);
            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
            // The cell is the window width over 4.5, with the fraction dropped by the int cast, so
            // about four and a half cells fit on screen; for example 1000 px gives 222 px.
            layoutParams.width = (int) (width / 4.5);
            constraintLayout.setLayoutParams(layoutParams);

            // Set once per holder, this listener reads media only at click time, so it always
            // follows the latest bind.
            itemView.setOnClickListener(view->{
                AutoTrackerAgent.onViewClick(view);
                Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id",media.matrixId);
                itemView.getContext().startActivity(intent);

            });

        }
    }
}
