/*
 * Inflates the audio layout into itself and keeps the item set by setParam. A tap on the play
 * button passes that item to the listener, but only when both the item and the listener are set.
 * The button's icon comes from asking the shared MusicPlayer whether it is playing and whether the
 * track at its playing index has this item's id. That happens only when updataUI is called, so
 * callers must call it after the player or the item changes.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;

/**
 * An audio card's player face: the cover (thumb), its play count and length, and a play button
 * showing whether the app's audio player is playing this item. The button hands the item to the
 * listener, which plays it.
 */
public class AudioView extends FrameLayout {

    public interface AudioPlayListener {
        void onPlay(VideoItem item);
    }

    public ImageView thumb;
    /**
     * Stays -1 until a caller assigns the row this view sits in.
     */
    public int positionInList = -1;
    private final ImageView play;
    private final TextView count, time;
    private VideoItem item;
    private AudioPlayListener audioPlayListener;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.live_xm_audio_view, this, true);
        thumb = findViewById(R.id.audio_thumb);
        play = findViewById(R.id.audio_play);
        count = findViewById(R.id.audio_count);
        time = findViewById(R.id.audio_time);
        play.setOnClickListener(v -> {
            if (audioPlayListener != null && item != null) audioPlayListener.onPlay(item);
        });
    }

    public void setAudioPlayListener(AudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
    }

    public void setParam(VideoItem item) {
        this.item = item;
    }

    public void setTimeCount(String count, String time) {
        this.count.setText(count);
        // A null or empty length shows as blank text.
        this.time.setText(TextUtils.isEmpty(time) ? "" : time);
    }

    /** The play button as the player now stands for this item. */
    public void updataUI() {
        play.setImageResource(isPlaying() ? R.mipmap.live_xm_audio_pause : R.mipmap.live_xm_audio_play);
    }

    private boolean isPlaying() {
        // Returns false when no item is set, when the player isn't initialized or when it is
        // paused, so the play icon shows in each of those cases.
        if (item == null || !MusicPlayer.isInitialize() || !MusicPlayer.getInstance().isPlaying()) return false;
        Music music = MusicPlayer.getInstance().getMusic(MusicPlayer.getInstance().getPlayingIndex());
        // Compares the item's video id turned into a string: id 42 matches music id "42".
        return music != null && String.valueOf(item.getVideo_id()).equals(music.getMusicId());
    }
}
