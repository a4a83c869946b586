/*
 * Base row holder for a media feed entry. It shows the logo, title, source name and time of the
 * Matrixlist in item, records a show event, and opens the entry's detail page on tap. The caller
 * must assign item before setView runs or the row is tapped. setStyleImage chooses rounded or
 * plain image loading from the app config, which is read once when the holder is constructed.
 */
package com.ixnevex.matrixnum.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.utils.XRatioImageView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

public class BaseMediaViewHolder extends RecyclerView.ViewHolder {
    private ImageView image_logo;
    private TextView tv_title;
    private TextView tv_source;
    private TextView tv_times;
    public  Matrixlist item;
    /**
     * Fetched once in the constructor, so a later config change is not seen by rows that already
     * exist.
     */
    private AppConfig.Config config;
    public BaseMediaViewHolder(View itemView) {
        super(itemView);
         config = AppConfiger.getInstance().getConfig(itemView.getContext());
        image_logo = itemView.findViewById(R.id.image_logo);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_source = itemView.findViewById(R.id.tv_source);
        tv_times = itemView.findViewById(R.id.tv_times);
        // Only the title gets text spacing, and only when the layout contains it; setView itself
        // calls all four views without a null check.
        if (tv_title != null) {
            UITools.setTextSpance(tv_title);
        }
        itemView.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            JumpUtils.Jump2Details(itemView.getContext(),item);
        });
    }

    public void setView() {
        // Each call logs a show event for plate_id, which holds the content id, so a row that is
        // bound again is logged again.
        Track.showItem(item.plate_id);
        GlideUtils.loadCircleImage(itemView.getContext(),item.matrix_logo,image_logo);
        tv_title.setText(item.title);
        tv_source.setText(item.matrix_name);
        tv_times.setText(item.create_time);
    }

    public void setStyleImage(XRatioImageView image_content,String url){
        AppConfig.Config config = this.config;
        // Only the picType value yj selects the rounded-corner loader; a null config or any other
        // value falls back to the plain loader.
        if (config != null && "yj".equals(config.picType)) {
            GlideUtils.loadCornerImage(itemView.getContext(),url,image_content);
        }else {
            GlideUtils.nornalImage(itemView.getContext(),url,image_content);
        }
    }
}
