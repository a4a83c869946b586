/*
 * Binds a VideoItem into a card with a cover, a title, a date and a count line whose source
 * depends on the item type, for use with a MultiType adapter. Each holder stores the item from its
 * latest bind. Its click listener, set once in the constructor, reads that field at tap time to
 * pick a screen: type 1 opens VideoPlayActivity, type 2 AudioDetailsActivity and type 3
 * AudioPlayActivity by theme id. The cover width is fixed per holder to a third of the window
 * width after a margin.
 */
package com.pelbelio.news.mobile.live_xm.audio.viewbinder;

import android.content.Context;
import android.content.Intent;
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
import com.pelbelio.news.mobile.live_xm.view.XRatioImageView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class AudioAlbumBinder extends ItemViewBinder<VideoItem, AudioAlbumBinder.AlbumViewHolder> {


    @NonNull
    @Override
    protected AlbumViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        AlbumViewHolder holder = new AlbumViewHolder(inflater.inflate(R.layout.item_live_xm_audio_album, viewGroup, false));
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull AlbumViewHolder holder, @NonNull VideoItem item) {
        // Must be set on every bind, since the listener made in the constructor reads this field
        // rather than a captured item.
        holder.item = item;
// 封面
        Glide.with(holder.itemView.getContext())
                .load(item.getThumbnail())
                .apply(holder.options)
                .into(holder.imageCover);

        //标题
        holder.mediaTitle.setText(item.getVideo_title());
        //创建时间
        holder.createTime.setText(item.getTime());
        //时长

        if(item.getType() == 1){
            // Types 1 and 2 pass the video time, while type 3 passes the information count as a
            // string; any other type sets no text and leaves whatever the view held.
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(), item.getVideo_time(), item.getType()));
        }else if(item.getType() == 2){
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(), item.getVideo_time(), item.getType()));
        }else if(item.getType() == 3){
            // Concatenating an empty string turns the int count into the String that getMediaType
            // takes; for example, 12 becomes "12".
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(), item.getInformationCount() + "", item.getType()));
        }


    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private VideoItem item;
        // 封面
        private XRatioImageView imageCover;
        //类别图标
        private ImageView ivMediaType;
        //内容 + 时长
        private TextView tvMediaNum;
        //内容标题
        private TextView mediaTitle;
        //发布日期
        private TextView createTime;
        // 圆角
        private RequestOptions options;
        public AlbumViewHolder(View view) {
            super(view);
            imageCover = view.findViewById(R.id.image_cover);
            ivMediaType = view.findViewById(R.id.media_type);
            tvMediaNum = view.findViewById(R.id.tv_media_num);
            mediaTitle = view.findViewById(R.id.media_title);
            createTime = view.findViewById(R.id.create_time);
            // One rounding transform per holder, with the value 10, reused by every bind of that
            // holder.
            options = new RequestOptions().transform(new GlideRoundTransform(view.getContext(), 10));
            ViewGroup.LayoutParams layoutParams = imageCover.getLayoutParams();
            // Three covers share the width left after the margin: if getWindowWidth gives 1080 and
            // dip2px gives 180, w = (1080 - 180) / 3 = 300. Integer division drops any remainder.
            int w = (CommonUtils.getWindowWidth(view.getContext()) - CommonUtils.dip2px(view.getContext(),60))/3;
            layoutParams.width = w;
            imageCover.setLayoutParams(layoutParams);
            // Set once per holder, so it cannot capture a single item; it reads the item field
            // when clicked and so follows the latest bind.
            view.setOnClickListener(view1 -> {
                AutoTrackerAgent.onViewClick(view1);
                Intent intent = new Intent();
                Context context = view.getContext();
                // Types 1 and 2 send the whole item as "detail", plus its video id and a module
                // label; type 3 sends only the theme id. For any other type an intent is built but
                // nothing is started.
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
