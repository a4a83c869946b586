package com.ixnevex.fc.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.ixnevex.fc.musicplayer.bean.Music;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one audio player: a list of entries, the one playing, and the platform MediaPlayer
 * streaming it. Statuses, buffering and entry changes go to the registered listeners.
 */
public class MusicPlayer extends BaseMusicPlayer {
    private static MusicPlayer instance;

    private final Context context;
    private final List<Music> musicList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private int playingIndex, floatingIndex;
    private boolean prepared, playing, runningPlayService;
    private WeakReference<Activity> floatingActivity;

    private MusicPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (instance == null && context != null) instance = new MusicPlayer(context);
    }

    public static boolean isInitialize() {
        return instance != null;
    }

    public static MusicPlayer getInstance() {
        if (instance == null) throw new IllegalStateException("MusicPlayer.initialize first");
        return instance;
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    /** Replaces the list; the entry playing keeps playing until another is played. */
    public void setMusicList(List<Music> list) {
        musicList.clear();
        if (list != null) musicList.addAll(list);
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public Music getMusic(int index) {
        return index >= 0 && index < musicList.size() ? musicList.get(index) : null;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Whether playback has been started (and not closed) in this process. */
    public boolean isRunningPlayService() {
        return runningPlayService;
    }

    /** Plays the entry at index from its start. */
    public void play(int index) {
        Music music = getMusic(index);
        if (music == null) return;
        int last = playingIndex;
        playingIndex = index;
        if (last != index) notifyMusicChange(last, index);
        runningPlayService = true;
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            notifyBuffering(false);
            mp.start();
            playing = true;
            notifyStatus(STATUS_PLAYING);
        });
        mediaPlayer.setOnCompletionListener(mp -> stopped());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            stopped();
            return true;
        });
        notifyBuffering(true);
        try {
            mediaPlayer.setDataSource(music.getUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopped();
        }
    }

    /** Goes on with the entry paused, or plays the current entry. */
    public void play() {
        if (mediaPlayer != null && prepared && !playing) {
            mediaPlayer.start();
            playing = true;
            notifyStatus(STATUS_RESUME);
        } else if (!playing) {
            play(playingIndex);
        }
    }

    public void pause() {
        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();
            playing = false;
            notifyStatus(STATUS_PAUSE);
        }
    }

    /**
     * True when notifications are off: the settings page opens for the user to allow them (the
     * player shows its control there), and nothing plays yet.
     */
    public boolean requestNotification() {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) return false;
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The floating control belongs to this activity from now on. */
    public void showFloatingView(Activity activity) {
        floatingActivity = new WeakReference<>(activity);
    }

    /** The floating control (in this activity) shows the entry at index. */
    public void updateFloatingView(Activity activity, int index) {
        floatingActivity = new WeakReference<>(activity);
        floatingIndex = index;
    }

    /** Stops playing and ends the play service (a video takes over). */
    public void closePlayService() {
        if (runningPlayService) {
            release();
            runningPlayService = false;
            notifyStatus(STATUS_STOP);
        }
    }

    /** The floating control leaves this activity. */
    public void hideFloatingView(Activity activity) {
        if (floatingActivity != null && floatingActivity.get() == activity) {
            floatingActivity = null;
        }
    }

    private void stopped() {
        prepared = false;
        playing = false;
        notifyBuffering(false);
        notifyStatus(STATUS_STOP);
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playing = false;
    }
}
