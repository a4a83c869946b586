/*
 * Shows a VideoTitle as a section header: the title text, a background color taken from the header
 * data, and a banner image, with the theme color used when there is no image. It also sets up a
 * "more" link that opens a list screen. onBindViewHolder stores the header on the holder, and the
 * link's listener reads it when clicked to choose the target screen and its extras.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.new_live.ui.Live2MoreActivity;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.pojo.VideoTitle;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoMoreActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class VideoTitleBinder extends ItemViewBinder<VideoTitle, VideoTitleBinder.ViewHolder> {


  @NonNull
  @Override
  protected VideoTitleBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
    View view = layoutInflater.inflate(R.layout.item_title,viewGroup,false);
    return new ViewHolder(view);
  }

  private int _itemBg = Color.rgb(239,240,241);

  @Override
  protected void onBindViewHolder(@NonNull final ViewHolder viewHolder, @NonNull VideoTitle videoTitle) {
    viewHolder.videoTitle = videoTitle;
    viewHolder.text_title.setText(videoTitle.getTitle());
    // An empty color or a bare "#" gives white. A string Color.parseColor cannot read, such as
    // "#12", throws and also gives white, while "#FF0000" gives red.
    if(!TextUtils.isEmpty(videoTitle.getBackColor()) && !"#".equals(videoTitle.getBackColor())){
      try {
        viewHolder.relat_background.setBackgroundColor(Color.parseColor(videoTitle.getBackColor()));
      }catch (Exception e){
        viewHolder.relat_background.setBackgroundColor(Color.WHITE);
      }
    }else{
      viewHolder.relat_background.setBackgroundColor(Color.WHITE);
    }
    if(!TextUtils.isEmpty(videoTitle.getUrlPath())){
      // The image is loaded only when a non-empty URL is given.
      Glide.with(viewHolder.itemView.getContext()).load(videoTitle.getUrlPath()).into(viewHolder.view);
    }else {
      // The pending Glide load is cleared so that a late image meant for a recycled row cannot
      // appear here. The image is also emptied and replaced by the theme color.
      Glide.with(viewHolder.itemView.getContext()).clear(viewHolder.view);
      viewHolder.view.setImageDrawable(null);
      viewHolder.view.setBackgroundColor(ServerConfig.getThemeColor(viewHolder.itemView.getContext()));
    }
  }
  static class ViewHolder extends RecyclerView.ViewHolder{
    TextView text_title,text_more;
    ConstraintLayout relat_background;
    ImageView view;
    VideoTitle videoTitle;
    ViewHolder(@NonNull View itemView) {
      super(itemView);
      view = itemView.findViewById(R.id.view_bg);
      text_title = itemView.findViewById(R.id.text_title);
      text_more = itemView.findViewById(R.id.text_more);
      relat_background = itemView.findViewById(R.id.relat_background);
      text_more.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AutoTrackerAgent.onViewClick(view);
          Context context = view.getContext();
          // Type "live2" opens the live list with the title and plate id; every other type opens
          // the video list.
          if("live2".equals(videoTitle.getType())){
            Intent intent = new Intent(context, Live2MoreActivity.class);
            intent.putExtra("live2_title_more",videoTitle.getTitle());
            intent.putExtra("plate_id",videoTitle.getPlateId());
            context.startActivity(intent);
          }else{
            Intent intent = new Intent(context, VideoMoreActivity.class);
            intent.putExtra("video_more_title",videoTitle.getTitle());
            intent.putExtra("video_more_plateid",videoTitle.getPlateId());
            // The style is passed unless it is "video_zj". A null style is passed as well, because
            // the equality check is false for null.
            if(!"video_zj".equals(ViewHolder.this.videoTitle.style)){
              intent.putExtra("video_style", ViewHolder.this.videoTitle.style);
            }
            context.startActivity(intent);
          }

        }
      });
    }
  }
}
