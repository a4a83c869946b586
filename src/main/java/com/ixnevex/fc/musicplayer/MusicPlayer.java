/*
 * Keeps one player for the whole process: initialize creates it, and getInstance returns it or
 * throws before then. play(index) copies the list into playingList, releases any previous
 * MediaPlayer and prepares a new one asynchronously. The prepared callback starts playback, and a
 * one-second main-thread tick reports progress until pause, completion, error or release.
 * loadedMusic names the entry the MediaPlayer holds, which is how setMusicList and play() choose
 * between resuming and restarting. Activity lifecycle callbacks track the resumed screen and move
 * the floating control onto it while floatingShown and enable are both true.
 */
package com.ixnevex.fc.musicplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.ixnevex.fc.musicplayer.bean.Music;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one audio player: a list of entries, the one playing, and the platform MediaPlayer
 * streaming it. Statuses, buffering, progress and entry changes go to the registered listeners.
 * Once shown, the floating control (MusicFloatingView) rides on each screen the user comes to,
 * unless the screen showing turns it off (setEnable(false)).
 */
public class MusicPlayer extends BaseMusicPlayer {
    private static MusicPlayer instance;

    /**
     * The application context, so the process-wide player never holds on to an activity.
     */
    private final Context context;
    /**
     * The list set last; play(index), playNext and playPrevious index into it.
     */
    private final List<Music> musicList = new ArrayList<>();
    /** The list the playing index is in: the list set, or the one before while its entry is loaded. */
    private final List<Music> playingList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    /**
     * playingIndex points into playingList, which can differ from musicList after setMusicList.
     */
    private int playingIndex, floatingIndex;
    /**
     * prepared is true from the prepared callback until stop or release; playing is true only
     * while the MediaPlayer is started; runningPlayService is true from play(index) until
     * closePlayService.
     */
    private boolean prepared, playing, runningPlayService;
    /**
     * Weak references, so the player, which lives for the whole process, does not keep closed
     * activities alive.
     */
    private WeakReference<Activity> floatingActivity, resumedActivity;
    /**
     * The entry given to the current MediaPlayer; release clears it, but completion and errors
     * leave it set.
     */
    private Music loadedMusic;
    private boolean floatingShown, enable = true;
    private MusicFloatingView floatingView;
    /**
     * The Application whose callbacks are already registered, so followScreens registers only once
     * for it.
     */
    private Application lifecycleOf;
    private int bufferPercent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // Stopping while nothing plays ends the loop; startProgress restarts it on start or
            // resume.
            if (mediaPlayer == null || !playing) return;
            long position = mediaPlayer.getCurrentPosition(), duration = mediaPlayer.getDuration();
            for (OnProgressListener l : new ArrayList<>(progressListeners)) l.onProgress(position, duration, bufferPercent);
            // Runs every 1000 ms on the main looper, so listeners may update views directly.
            handler.postDelayed(this, 1000);
        }
    };

    private MusicPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // Later calls keep the first instance but still hook its callbacks to the given context's
        // Application; a null context before any instance exists leaves the player uninitialized.
        if (instance == null && context != null) instance = new MusicPlayer(context);
        if (context != null) instance.followScreens((Application) context.getApplicationContext());
    }

    public static boolean isInitialize() {
        return instance != null;
    }

    public static MusicPlayer getInstance() {
        if (instance == null) throw new IllegalStateException("MusicPlayer.initialize first");
        return instance;
    }

    public List<Music> getMusicList() {
        // Returns the list field itself, so changes made through it affect play(index) and
        // playNext at once.
        return musicList;
    }

    /**
     * Replaces the list; the entry playing keeps playing until another is played. The playing
     * index follows that entry into the new list, or (none loaded) stays within it; a list without
     * that entry is played from with play(index) and play(), and meanwhile the playing index and
     * getMusic still tell the entry playing.
     */
    public void setMusicList(List<Music> list) {
        musicList.clear();
        if (list != null) musicList.addAll(list);
        // Example: entry B playing at index 2 and a new list [B, C] give playingIndex 0; a new
        // list [C, D] leaves playingIndex and playingList as they were, so getMusic still returns
        // B.
        int loaded = loadedMusic == null ? -1 : musicList.indexOf(loadedMusic);
        if (loaded >= 0) {
            playingIndex = loaded;
        } else if (loadedMusic != null) {
            // Returning early keeps playingList on the old list, so the playing index stays valid
            // for it.
            return;
        } else if (playingIndex >= musicList.size()) {
            playingIndex = 0;
        }
        playingList.clear();
        playingList.addAll(musicList);
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /** The entry at index in the list the playing index is in. */
    public Music getMusic(int index) {
        // Negative or out-of-range indexes give null instead of throwing.
        return index >= 0 && index < playingList.size() ? playingList.get(index) : null;
    }

    /**
     * The same bounds check, but on musicList, the list play(index) plays from.
     */
    private Music entry(int index) {
        return index >= 0 && index < musicList.size() ? musicList.get(index) : null;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Whether playback has been started (and not closed) in this process. */
    public boolean isRunningPlayService() {
        return runningPlayService;
    }

    /** Plays the entry at index of the list from its start. */
    public void play(int index) {
        Music music = entry(index);
        if (music == null) return;
        // Listeners hear of a change only when the entry differs from the one at the playing
        // index; playing an entry with the same id again restarts it without a change notice.
        boolean change = !music.equals(getMusic(playingIndex));
        playingList.clear();
        playingList.addAll(musicList);
        playingIndex = index;
        if (change) notifyMusicChange(index, musicList.size());
        runningPlayService = true;
        // Releasing first keeps a single MediaPlayer at a time; it also clears loadedMusic, which
        // is why loadedMusic is set only afterwards.
        release();
        loadedMusic = music;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        // Playback starts only once preparation finishes; until then setSeek does nothing, and
        // play() starts preparing the entry again.
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            notifyBuffering(false);
            mp.start();
            playing = true;
            notifyStatus(STATUS_PLAYING);
            startProgress();
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        mediaPlayer.setOnCompletionListener(mp -> stopped());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            stopped();
            return true;
        });
        // Buffering start is announced before preparing; the prepared callback or stopped() then
        // ends it.
        notifyBuffering(true);
        try {
            mediaPlayer.setDataSource(music.getUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A data source that setDataSource rejects ends as STATUS_STOP, the same way as an
            // error during playback.
            stopped();
        }
    }

    /** Goes on with the entry paused, or plays the current entry (unless it plays already). */
    public void play() {
        // a list set since (setMusicList) may hold another entry there, or none
        int index = entry(playingIndex) == null ? 0 : playingIndex;
        // loaded means the entry at that index is the one the MediaPlayer holds.
        boolean loaded = entry(index) != null && entry(index).equals(loadedMusic);
        if (loaded) playingIndex = index;
        // Three outcomes: paused and loaded resumes with STATUS_RESUME; playing and loaded does
        // nothing; otherwise (stopped, nothing loaded, or another entry now at that index) the
        // entry restarts from its beginning.
        if (mediaPlayer != null && prepared && !playing && loaded) {
            mediaPlayer.start();
            playing = true;
            notifyStatus(STATUS_RESUME);
            startProgress();
        } else if (!playing || !loaded) {
            play(index);
        }
    }

    public void pause() {
        // Only a started player pauses, so repeated pauses send STATUS_PAUSE once.
        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();
            playing = false;
            notifyStatus(STATUS_PAUSE);
        }
    }

    /** The next entry (the first after the last); nothing with fewer than two. */
    public void playNext() {
        // With 4 entries, index 3 goes to 0 and index 1 goes to 2.
        if (musicList.size() > 1) play((playingIndex + 1) % musicList.size());
    }

    /** The entry before (the last before the first); nothing with fewer than two. */
    public void playPrevious() {
        // Adding the size keeps the value non-negative: index 0 of 4 gives (0 - 1 + 4) % 4 = 3.
        if (musicList.size() > 1) play((playingIndex - 1 + musicList.size()) % musicList.size());
    }

    /** Moves the entry playing to this many milliseconds from its start. */
    public void setSeek(int millis) {
        // Ignored until the player is prepared, so a seek made during preparation is lost.
        if (mediaPlayer != null && prepared) mediaPlayer.seekTo(millis);
    }

    /** Stops and lets go of the entry playing; the list stays. */
    public void closePlayService() {
        boolean wasRunning = runningPlayService;
        runningPlayService = false;
        release();
        // STATUS_STOP is sent only if playback had been started, so closing twice reports the stop
        // once.
        if (wasRunning) notifyStatus(STATUS_STOP);
    }

    /** Tells the click listeners that the user asked for the entry playing (the floating control's cover). */
    public void performMusicClick() {
        // The entry is null when the playing index is outside playingList.
        Music music = getMusic(playingIndex);
        for (OnMusicClickListener l : new ArrayList<>(musicClickListeners)) l.onMusicClick(music, playingIndex);
    }

    /**
     * False while a screen that is a player itself shows: the floating control leaves it and comes
     * back on the next screen after it is true again.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (!enable) removeFloating();
    }

    private void startProgress() {
        // Removing the pending tick first keeps a single tick chain, even when a resume quickly
        // follows a start.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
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

    /**
     * Shows the floating control on the screen shown (this activity, or the one resumed under it
     * when it is going away) and on each screen resumed from now on, until hideFloatingView.
     */
    public void showFloatingView(Activity activity) {
        floatingShown = true;
        // followScreens returns at once when the callbacks are already registered for this
        // Application.
        followScreens(activity.getApplication());
        // An activity that is pausing or finishing is not resumed; in that case the last resumed
        // screen, if it is still referenced, gets the control.
        Activity shown = isResumed(activity) ? activity : resumedActivity == null ? null : resumedActivity.get();
        if (shown != null) attachFloating(shown);
    }

    public void hideFloatingView(Activity activity) {
        floatingShown = false;
        removeFloating();
    }

    /** The floating control (in this activity) shows the entry at index. */
    public void updateFloatingView(Activity activity, int index) {
        floatingIndex = index;
        if (floatingView != null) floatingView.setMusicData(index);
    }

    private static boolean isResumed(Activity activity) {
        // Lifecycle owners must be at least RESUMED; any other activity counts as shown unless it
        // is finishing or destroyed, even when stopped.
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    private void attachFloating(Activity activity) {
        // Both flags must be on; every onActivityResumed calls this, and the guard filters those
        // calls.
        if (!floatingShown || !enable) return;
        // Resuming the same activity again keeps its existing control instead of building a new
        // one.
        if (floatingView != null && floatingActivity != null && floatingActivity.get() == activity) return;
        removeFloating();
        floatingView = new MusicFloatingView();
        // attach may fail; then no control is kept, and the next resumed screen tries again.
        if (floatingView.attach(activity)) {
            floatingActivity = new WeakReference<>(activity);
        } else {
            floatingView = null;
        }
    }

    private void removeFloating() {
        if (floatingView != null) {
            // Clearing both references lets the next attachFloating build a new control.
            floatingView.detach();
            floatingView = null;
            floatingActivity = null;
        }
    }

    private void followScreens(Application app) {
        if (app == null || app == lifecycleOf) return;
        lifecycleOf = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
                attachFloating(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears the resumed screen only if it is the one pausing, so a late pause of an
                // older screen does not erase a newer one.
                if (resumedActivity != null && resumedActivity.get() == activity) resumedActivity = null;
                // The control is only told of the pause; it stays attached until that activity is
                // destroyed or another screen resumes.
                if (floatingView != null && floatingActivity != null && floatingActivity.get() == activity) floatingView.onPause();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Drops the control together with its activity, so no view of a destroyed screen
                // is kept.
                if (floatingActivity != null && floatingActivity.get() == activity) removeFloating();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Ends playback after completion, an error or a failed start; the MediaPlayer is kept until
     * the next play or close, and loadedMusic still names its entry.
     */
    private void stopped() {
        handler.removeCallbacks(progressTick);
        prepared = false;
        playing = false;
        notifyBuffering(false);
        notifyStatus(STATUS_STOP);
    }

    /**
     * Notifies no one; each caller decides whether a stop is reported.
     */
    private void release() {
        handler.removeCallbacks(progressTick);
        loadedMusic = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playing = false;
    }
}
