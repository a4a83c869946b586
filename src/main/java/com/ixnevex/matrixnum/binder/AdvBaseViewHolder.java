/*
 * Binds advertisement data into a list row, either as a single large ad card or as a rotating ad
 * flipper, and opens a clicked ad in an H5 page through JumpUtils. The constructor looks up both
 * kinds of views and wires clicks according to whether the inflated layout contains the flipper
 * view. Binders then call setBig or setFlipper to match the layout they inflated.
 */
package com.ixnevex.matrixnum.binder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvertisResp;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.view.AdViewFlipper;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.List;

public class AdvBaseViewHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle;
    private TextView tvBrand;
    private ImageView newsThumbnail;
    private AdViewFlipper flipper;
    private TextView tvType;
    /**
     * The ad shown by setBig. The whole-row click uses it and does nothing while it is still null.
     */
    private AdvertisResp advertisResp;

    public AdvBaseViewHolder(View itemView) {
        super(itemView);

        flipper = itemView.findViewById(R.id.flipper);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvBrand = itemView.findViewById(R.id.tv_brand);
        newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
        tvType = itemView.findViewById(R.id.tv_type);
        // Without a flipper the row is a single-ad card, so the whole row is clickable.
        if (flipper == null) {
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (advertisResp == null) {
                    return;
                }
                JumpUtils.Jump2TMNewsAdH5(itemView.getContext(), advertisResp.getTitle(), advertisResp.getExternal_url(), advertisResp.getResource_url());
            });
        }
        if (flipper != null) {
            // Here the lambda parameter is the ad that the flipper reports as clicked, not the
            // advertisResp field.
            flipper.setOnAdItemClickListener(advertisResp -> {
                JumpUtils.Jump2TMNewsAdH5(itemView.getContext(), advertisResp.getTitle(), advertisResp.getExternal_url(), advertisResp.getResource_url());
            });
        }


    }

    /**
     * Shows only the first ad of the list. A null or empty list leaves the views and the stored ad
     * as they were from the previous bind.
     */
    public void setBig(List<AdvertisResp> advertisResps) {
        if (advertisResps == null || advertisResps.isEmpty()) {
            return;
        }
        this.advertisResp = advertisResps.get(0);
        tvTitle.setText(advertisResp.getName());
        tvBrand.setText(advertisResp.getBrand_name());
        Glide.with(itemView.getContext()).load(advertisResp.getResource_url()).into(newsThumbnail);
        // The tag label is hidden when it is empty, so a recycled row does not keep an earlier
        // ad's tag.
        if (!TextUtils.isEmpty(advertisResp.getTag())) {
            tvType.setText(advertisResp.getTag());
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }
    }

    public void setFlipper(List<AdvertisResp> advertisResps) {
        if (advertisResps == null || advertisResps.isEmpty()) {
            return;
        }
        // Data is replaced only when FlipperNeedUpdata returns true; otherwise the flipper keeps
        // its current data and flipping state. With a single ad, flipping is stopped because there
        // is nothing to rotate to.
        if (flipper.FlipperNeedUpdata(advertisResps)) {
            flipper.setDatas(advertisResps);
            if (advertisResps.size() > 1) {
                flipper.startFlipping();
            } else {
                flipper.stopFlipping();
            }
        }

    }
}
