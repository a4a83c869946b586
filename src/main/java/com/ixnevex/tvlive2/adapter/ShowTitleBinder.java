/*
 * Binds ShowTitle items as section headers in a MultiType list, loading the icon with Glide and
 * showing the name as text. Only the "more" text is clickable. It opens an album screen for the
 * header's id through a reflected launcher. Any failure in the lookup or the call is caught and
 * reported with a long toast.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.ShowTitle;
import com.xw.tvlive2.R;

import java.lang.reflect.Method;

import me.drakeet.multitype.ItemViewBinder;

public class ShowTitleBinder extends ItemViewBinder<ShowTitle, ShowTitleBinder.TitleViewHolder> {

    @NonNull
    @Override
    protected TitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new TitleViewHolder(inflater.inflate(R.layout.tv_live2_item_title_layout, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleViewHolder titleViewHolder, @NonNull ShowTitle showTitle) {
        // Kept on the holder because the "more" listener is attached once in the constructor and
        // must read the header bound most recently.
        titleViewHolder.showTitle = showTitle;
        Glide.with(titleViewHolder.itemView.getContext()).load(showTitle.icon).into(titleViewHolder.imageIcon);
        titleViewHolder.tvTitle.setText(showTitle.name);

    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private ShowTitle showTitle;
        private ImageView imageIcon;
        private TextView tvTitle;
        private TextView tvMore;

        public TitleViewHolder(View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.image_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMore = itemView.findViewById(R.id.tv_more);

            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    try {
                        // Resolved by class and method name on each click, with the signature
                        // (Context, int). A missing class or method, or an exception thrown by the
                        // launcher itself, ends in the catch.
                        Class sendMedia = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
                        Method startAudioActivity = sendMedia.getMethod("startAudioActivity", Context.class, int.class);
                        // The item view's context is the launch context, since this binder holds
                        // no Activity of its own.
                        startAudioActivity.invoke(startAudioActivity, itemView.getContext(), showTitle.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UITools.toastShowLong(itemView.getContext(), "专辑跳转失败");
                    }
                }
            });
        }
    }
}
