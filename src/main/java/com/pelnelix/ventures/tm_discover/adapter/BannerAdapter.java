/*
 * Supplies the banner carousel with one image page per Plates.Service. Each page inflates its item
 * layout and loads the service's image with Glide. A click records the view with AutoTrackerAgent,
 * then navigates through NavigateUtils with that same service.
 */
package com.pelnelix.ventures.tm_discover.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ingxin.android.banner.Adapter;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.common.NavigateUtils;
import com.pelnelix.ventures.tm_discover.pojo.Plates;

public class BannerAdapter extends Adapter<Plates.Service> {

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getItemView(@NonNull ViewGroup parent, @NonNull Plates.Service data, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_discover_banner_item, parent, false);
        // The cast assumes the root of the banner item layout is itself an ImageView, so no child
        // lookup is done.
        ImageView imv = ((ImageView) view);
        // The lambda captures this page's data, so each page navigates to its own service.
        view.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            NavigateUtils.navigate(view.getContext(), data);
        });

        // img may hold several comma-separated urls; only the first is shown
        String url = data.img;
        if (url.contains(",")) {
            url = url.split(",")[0];
        }
        Glide.with(parent.getContext())
                .load(url)
                .into(imv);
        return view;
    }

}
