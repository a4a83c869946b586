/*
 * Shows a VideoItem as a small thumbnail row, either as an advert (is_adv == 1) built from the
 * first entry of its ad list, or as a normal video or audio item. onBindViewHolder stores the item
 * on the holder. The click listener set in the holder's constructor reads that stored item when
 * tapped to decide which screen to open, so a bind must come before any click.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.pojo.VideoAdResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.pelbelio.news.mobile.live_xm.view.XRatioImageView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class VideoSmallBinder extends ItemViewBinder<VideoItem, VideoSmallBinder.SmallViewHolder> {
  @NonNull
  @Override
  protected SmallViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
    View view = layoutInflater.inflate(R.layout.item_small,viewGroup,false);
    return new SmallViewHolder(view);
  }

  @Override
  protected void onBindViewHolder(@NonNull SmallViewHolder smallViewHolder, @NonNull VideoItem videoItem) {

    smallViewHolder.videoItem = videoItem;
    // An advert whose ad list is null or empty sets nothing, so the row keeps whatever a previous
    // bind left in the recycled views.
    if(videoItem.getIs_adv()==1){
      if(videoItem.getAdRespList()!=null && !videoItem.getAdRespList().isEmpty()){
        Glide.with(smallViewHolder.itemView.getContext())
                .load(videoItem.getAdRespList().get(0).getResource_url())
                .into(smallViewHolder.iv_small);
        smallViewHolder.tv_small.setText(videoItem.getAdRespList().get(0).getName());
        // The tag label is shown only when the first ad has a non-empty tag; otherwise it is
        // hidden.
        if(!TextUtils.isEmpty(videoItem.getAdRespList().get(0).getTag())){
          smallViewHolder.item_type.setVisibility(View.VISIBLE);
          smallViewHolder.item_type.setText(videoItem.getAdRespList().get(0).getTag());
        }else {
          smallViewHolder.item_type.setVisibility(View.GONE);
        }
        // Adverts have no duration or creation time, so both labels are hidden.
        smallViewHolder.small_long_time.setVisibility(View.GONE);
        smallViewHolder.text_creat_time.setVisibility(View.GONE);
      }
    }else{
      Glide.with(smallViewHolder.itemView.getContext())
              .load(videoItem.getVideo_img())
              .into(smallViewHolder.iv_small);
      smallViewHolder.tv_small.setText(videoItem.getVideo_title());
      smallViewHolder.small_long_time.setText(videoItem.getVideo_time());
      smallViewHolder.text_creat_time.setText(videoItem.getTime());
      smallViewHolder.small_long_time.setVisibility(View.VISIBLE);
      // Show tracking is reported only for normal items, never for adverts.
      VideoUtils.trackShow(videoItem.getVideo_id(),"视频");
      smallViewHolder.item_type.setVisibility(View.GONE);
    }
  }

    class SmallViewHolder extends RecyclerView.ViewHolder{
      XRatioImageView iv_small;
      TextView tv_small,small_long_time,text_creat_time,item_type;
      VideoItem videoItem;
      public SmallViewHolder(@NonNull View itemView) {
        super(itemView);
        iv_small = itemView.findViewById(R.id.iv_small);
        tv_small = itemView.findViewById(R.id.tv_small);
        small_long_time = itemView.findViewById(R.id.small_long_time);
        text_creat_time = itemView.findViewById(R.id.text_creat_time);
        item_type = itemView.findViewById(R.id.item_type);
        itemView.setOnClickListener(view -> {
          AutoTrackerAgent.onViewClick(view);
          Context context = view.getContext();
          if(videoItem.getIs_adv()==1){
            // The ad branch reads the first list entry without a size check, so it relies on the
            // list being non-empty.
            VideoAdResp adResp = videoItem.getAdRespList().get(0);
            Intent intent = new Intent(context, ExternalH5Activity.class);
            intent.putExtra("h5_url",adResp.getExternal_url());
            context.startActivity(intent);
          }else{
            // Type 1 opens video playback and type 2 opens audio details. Any other type does
            // nothing on tap beyond the click tracking.
            if (videoItem.getType() == 1) {
              Intent intent = new Intent(context, VideoPlayActivity.class);
              intent.putExtra("detail", videoItem);
              intent.putExtra("video_id", videoItem.getVideo_id());
              context.startActivity(intent);
            } else if (videoItem.getType() == 2) {
              Intent intent = new Intent(context, AudioDetailsActivity.class);
              intent.putExtra("detail", videoItem);
              intent.putExtra("moduleName", "音频");
              intent.putExtra("video_id", videoItem.getVideo_id());
              context.startActivity(intent);
            }
          }

        });
      }
    }
}
