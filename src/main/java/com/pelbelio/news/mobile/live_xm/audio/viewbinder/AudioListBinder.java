/*
 * Binds a VideoItem into a list row with a cover, title, date, short synopsis and optional count
 * line, for use with a MultiType adapter. The holder keeps the latest bound item. Its click
 * listener, created once in the constructor, reads that item on tap to open VideoPlayActivity for
 * type 1, AudioDetailsActivity for type 2 or AudioPlayActivity for type 3. Unlike the card
 * binders, this row hides the count line when the formatted text comes back empty.
 */
package com.pelbelio.news.mobile.live_xm.audio.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.GlideRoundTransform;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class AudioListBinder extends ItemViewBinder<VideoItem, AudioListBinder.AudioListViewHolder> {


    @NonNull
    @Override
    protected AudioListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new AudioListViewHolder(inflater.inflate(R.layout.item_live_xm_audio_list, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AudioListViewHolder holder, @NonNull VideoItem item) {
        // Needed by the click listener, which has no other reference to the bound item.
        holder.item = item;
        // 封面
        Glide.with(holder.itemView.getContext())
                .load(item.getThumbnail())
                .apply(holder.options)
                .into(holder.imageCover);
        // 标题
        holder.tvTitle.setText(item.getVideo_title());

        //发布日期
        holder.tvCreate.setText(item.getTime());
        // TextUtils.isEmpty treats null and "" alike, so an item with no intro repeats its title
        // in the synopsis line.
        holder.tvSynopsis.setText(TextUtils.isEmpty(item.getVideo_intro()) ? item.getVideo_title() : item.getVideo_intro());
        // Each branch either shows tvNums with new text or hides it, so a recycled row never shows
        // an old count; types other than 1, 2 and 3 leave its text and visibility as they were.
        if(item.getType() == 1){
            SpannableString string = CommonUtils.getMediaListType(holder.itemView.getContext(), item.getVideo_time(), item.getType());
            // An empty or null result hides the view instead of leaving a blank line in the row.
            if(!TextUtils.isEmpty(string)){
                holder.tvNums.setText(string);
                holder.tvNums.setVisibility(View.VISIBLE);
            }else{
                holder.tvNums.setVisibility(View.GONE);
            }
        }else if(item.getType() == 2){
            SpannableString string = CommonUtils.getMediaListType(holder.itemView.getContext(), item.getVideo_time(), item.getType());
            if(!TextUtils.isEmpty(string)){
                holder.tvNums.setText(string);
                holder.tvNums.setVisibility(View.VISIBLE);
            }else{
                holder.tvNums.setVisibility(View.GONE);
            }
        }else if(item.getType() == 3){
            // Type 3 passes its information count, turned into a String by concatenation; for
            // example, 5 is passed as "5".
            SpannableString string = CommonUtils.getMediaListType(holder.itemView.getContext(), item.getInformationCount() + "", item.getType());
            if(!TextUtils.isEmpty(string)){
                holder.tvNums.setText(string);
                holder.tvNums.setVisibility(View.VISIBLE);
            }else{
                holder.tvNums.setVisibility(View.GONE);
            }
        }
    }

    class AudioListViewHolder extends RecyclerView.ViewHolder {
        private VideoItem item;
        // 封面
        private ImageView imageCover;
        //标题
        private TextView tvTitle;
        //内容简介
        private TextView tvSynopsis;
        //内容数量
        private TextView tvNums;
        //发布时间
        private TextView tvCreate;
        //类别图标
        private ImageView ivMediaType;
        // 圆角
        private RequestOptions options;

        public AudioListViewHolder(View view) {
            super(view);
            imageCover = view.findViewById(R.id.image_cover);
            tvTitle = view.findViewById(R.id.tv_title);
            tvSynopsis = view.findViewById(R.id.tv_synopsis);
            tvNums = view.findViewById(R.id.tv_nums);
            tvCreate = view.findViewById(R.id.tv_create);
            ivMediaType = view.findViewById(R.id.media_type);
            // A per-holder rounding transform with the value 6, smaller than the 10 used by the
            // album cards.
            options = new RequestOptions().transform(new GlideRoundTransform(view.getContext(), 6));
            // Reads the item field at tap time, so the click always follows the row's latest bind.
            view.setOnClickListener(view1 -> {
                AutoTrackerAgent.onViewClick(view1);
                Intent intent = new Intent();
                Context context = view.getContext();
                // Types 1 and 2 pass the item as "detail", a module label and the video id; type 3
                // passes only the theme id, and any other type starts nothing.
                if(item.getType() == 1){
                    intent.setClass(context, VideoPlayActivity.class);
                    intent.putExtra("detail", item);
                    intent.putExtra("moduleName", "视频");
                    intent.putExtra("video_id", item.getVideo_id());
                    context.startActivity(intent);
                }else if(item.getType() == 2){
                    intent.setClass(context, AudioDetailsActivity.class);
                    intent.putExtra("detail", item);
                    intent.putExtra("moduleName", "音频");
                    intent.putExtra("video_id", item.getVideo_id());
                    context.startActivity(intent);
                }else if(item.getType() == 3){
                    intent.setClass(context, AudioPlayActivity.class);
                    intent.putExtra("theme_id", item.getThemeId());
                    context.startActivity(intent);
                }
            });
        }

    }

}
