/*
 * Inflates image tiles for a grid, each holder setting its tile height once, when it is created,
 * from the window width.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;

public class Image9Adapter extends RecyclerView.Adapter<Image9Adapter.Image9ViewHolder> {
    @NonNull
    @Override
    public Image9ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Image9ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_check_image,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull Image9ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }



    class Image9ViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageAdd;

        public Image9ViewHolder(View itemView) {
            super(itemView);

            imageAdd = itemView.findViewById(R.id.image_add);

            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = imageAdd.getLayoutParams();
            // The height is the window width minus UITools.dip2px(context, 40), split into thirds
            // with integer division; for example a width of 1080 with 120 taken off gives 320.
            layoutParams.height = (width - UITools.dip2px(itemView.getContext(),40)) / 3;
            imageAdd.setLayoutParams(layoutParams);
        }
    }
}
