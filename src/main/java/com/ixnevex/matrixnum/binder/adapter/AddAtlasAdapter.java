/*
 * Shows at most nine atlas entries, each as a Glide-loaded cover image with a description text,
 * and reports taps back to the owning screen. The constructor keeps the caller's list object
 * itself, so entries the caller changes appear after the adapter is notified. Each holder builds
 * its own Glide options and wires both click targets once. Both clicks go through the single
 * adapter-level listener, which may be unset.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AtlasDepictResp;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AddAtlasAdapter extends RecyclerView.Adapter<AddAtlasAdapter.AtlasViewHolder>{

    /**
     * The empty list is replaced by the constructor argument, so a null argument leaves this field
     * null.
     */
    private List<AtlasDepictResp> depictResps = new ArrayList<>();
    private Context context;

    public AddAtlasAdapter(List<AtlasDepictResp> depictResps,Context context) {
        this.depictResps = depictResps;
        this.context = context;
    }

    @NonNull
    @Override
    public AtlasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_atlas_layout,parent,false);
        AtlasViewHolder holder = new AtlasViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AtlasViewHolder holder, int position) {
        // Placeholder shows while loading, fallback when imageUrl is null, and error when the load
        // fails; all three use the same background image.
        Glide.with(context).load(depictResps.get(position).imageUrl).apply(holder.nornalOptions).into(holder.image_cover);
        holder.edit_descrep.setText(depictResps.get(position).depict);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at nine. With 12 entries only positions 0 to 8 are bound; with 5
        // entries all five show.
        return depictResps.size()>9?9:depictResps.size();
    }

    class AtlasViewHolder extends RecyclerView.ViewHolder{
        private ImageView image_cover;
        private TextView edit_descrep;
        private RequestOptions nornalOptions;
        public AtlasViewHolder(View itemView) {
            super(itemView);
            image_cover = itemView.findViewById(R.id.image_cover);
            edit_descrep = itemView.findViewById(R.id.edit_descrep);

            nornalOptions = new RequestOptions()
                    .placeholder(R.mipmap.media_atlas_background)
                    .fallback(R.mipmap.media_atlas_background)
                    .error(R.mipmap.media_atlas_background);

            // The position is read at click time with getAdapterPosition, so a tap reports the
            // row's current index rather than the index it had when it was bound.
            image_cover.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onItemAddImageListener!=null)
                    onItemAddImageListener.onAddImage(getAdapterPosition());
            });

            edit_descrep.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onItemAddImageListener!=null)
                    onItemAddImageListener.editListener(getAdapterPosition());
            });
        }
    }


    public interface OnItemAddImageListener{
        void onAddImage(int postion);
        void editListener(int position);
    }

    /**
     * Public and nullable; both click handlers check it before calling.
     */
    public OnItemAddImageListener onItemAddImageListener;

    public void setOnItemAddImageListener(OnItemAddImageListener onItemAddImageListener) {
        this.onItemAddImageListener = onItemAddImageListener;
    }
}
