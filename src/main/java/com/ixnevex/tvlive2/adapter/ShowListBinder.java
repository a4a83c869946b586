/*
 * Binds InformationResp items into list rows for a MultiType RecyclerView, showing the thumbnail
 * through Glide, the title and the creation time. Each holder keeps the item last bound to it, and
 * a row click uses that item's type to decide what opens. Type 1 opens a video screen. Type 2
 * loads the item into the shared MusicPlayer as a one-entry playlist and opens an audio details
 * screen. Any other type does nothing. Both screens are reached through reflection, and a failure
 * shows a long toast instead of crashing.
 */
package com.ixnevex.tvlive2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.InformationResp;
import com.xw.tvlive2.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ShowListBinder extends ItemViewBinder<InformationResp, ShowListBinder.ListViewHolder> {

    /**
     * Serves as the context for the reflected screen launches, for MusicPlayer initialisation and
     * for the failure toasts.
     */
    private Activity activity;

    public ShowListBinder(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ListViewHolder(inflater.inflate(R.layout.tv_live2_item_show_list_layout, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ListViewHolder viewHolder, @NonNull InformationResp resp) {
        // Kept on the holder because the click listener is set only once, in the holder's
        // constructor, and must act on whichever item the recycled row currently shows.
        viewHolder.resp = resp;
        Glide.with(viewHolder.itemView.getContext()).load(resp.thumbnail).into(viewHolder.imageCover);
        viewHolder.tvTitle.setText(resp.video_title);
        viewHolder.tvTimes.setText(resp.create_time);

    }

    class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageCover;
        private TextView tvTitle;
        private TextView tvTimes;
        private InformationResp resp;

        public ListViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTimes = itemView.findViewById(R.id.tv_times);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    if (resp.type == 1) {
                        try {
                            // The launcher class is looked up by name on every click. A missing
                            // class, a missing public method with the signature (Context, int), or
                            // an exception thrown inside the call all end in the catch below.
                            Class sendMedia = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
                            Method startVideoActivity = sendMedia.getMethod("startVideoActivity", Context.class, int.class);
                            startVideoActivity.invoke(startVideoActivity, activity, resp.video_id);
                        } catch (Exception e) {
                            e.printStackTrace();
                            UITools.toastShowLong(activity, "视频跳转失败");
                        }
                    } else if (resp.type == 2) {
                        // The player is a shared singleton. If it already exists, its old list is
                        // emptied; otherwise it is created from the activity first.
                        if (MusicPlayer.isInitialize()) {
                            MusicPlayer.getInstance().getMusicList().clear();
                        } else {
                            MusicPlayer.initialize(activity);
                        }

                        // The item becomes a single track: video_src is the stream URL, video_id
                        // becomes a string id, the title is reused as the summary, and radio play
                        // is switched on.
                        List<Music> listBeans = new ArrayList<>();
                        Music bean = new Music();
                        bean.setUrl(resp.video_src);
                        bean.setMusicId(String.valueOf(resp.video_id));
                        bean.setTitle(resp.video_title);
                        bean.setThumbnail(resp.thumbnail);
                        bean.setSummary(resp.video_title);
                        bean.setRadioPlay(true);
                        listBeans.add(bean);

                        // The playlist is in place before the details screen is launched below; if
                        // that launch fails, the track stays set in the player.
                        MusicPlayer.getInstance().setMusicList(listBeans);

                        try {
                            Class sendMedia = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
                            Method startAudioDetailsActivity = sendMedia.getMethod("startAudioDetailsActivity", Context.class, int.class);
                            startAudioDetailsActivity.invoke(startAudioDetailsActivity, activity, resp.video_id);
                        } catch (Exception e) {
                            e.printStackTrace();
                            UITools.toastShowLong(activity, "音频跳转失败");
                        }
                    }
                }
            });
        }
    }
}
