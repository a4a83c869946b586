/*
 * Keeps five listener lists for subclasses to fill and notify. Registration ignores null and
 * duplicates, and removing a listener that is not there does nothing. Each notify method loops
 * over a copy, so a listener may unregister itself or others during a callback without breaking
 * the loop. Progress and click listeners have no notify method here, so the subclass walks those
 * lists itself.
 */
package com.ixnevex.fc.musicplayer;

import com.ixnevex.fc.musicplayer.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's listeners and the status codes it reports: 1 playing, 2 paused, 3 playing again
 * after a pause, 4 stopped (ended or failed).
 */
public abstract class BaseMusicPlayer {
    /**
     * Subclasses pass these to notifyStatus; STATUS_RESUME is separate from STATUS_PLAYING so that
     * listeners can tell a fresh start from a resume.
     */
    public static final int STATUS_PLAYING = 1, STATUS_PAUSE = 2, STATUS_RESUME = 3, STATUS_STOP = 4;

    public interface OnBufferingListener {
        void onBufferingStart();

        void onBufferingEnd();
    }

    public interface OnMusicChangeListener {
        /** The entry now playing is at currentPlayPosition of a list of musicCount entries. */
        void onMusicChange(int currentPlayPosition, int musicCount);
    }

    public interface OnMusicClickListener {
        void onMusicClick(Music music, int currentPlayPosition);
    }

    public interface OnProgressListener {
        /**
         * In MusicPlayer, progress and max are milliseconds and secondProgress is the buffered
         * percentage, from 0 to 100.
         */
        void onProgress(long progress, long max, int secondProgress);
    }

    public interface OnStatusChangeListener {
        void onStatusChange(int status);
    }

    protected final List<OnBufferingListener> bufferingListeners = new ArrayList<>();
    protected final List<OnMusicChangeListener> musicChangeListeners = new ArrayList<>();
    protected final List<OnMusicClickListener> musicClickListeners = new ArrayList<>();
    protected final List<OnProgressListener> progressListeners = new ArrayList<>();
    protected final List<OnStatusChangeListener> statusChangeListeners = new ArrayList<>();

    /**
     * contains uses equals, so a listener equal to one already in the list is not added twice.
     */
    private static <T> void add(List<T> list, T listener) {
        if (listener != null && !list.contains(listener)) list.add(listener);
    }

    public void registerBuffingListener(OnBufferingListener listener) {
        add(bufferingListeners, listener);
    }

    public void unregisterBuffingListener(OnBufferingListener listener) {
        bufferingListeners.remove(listener);
    }

    public void registerMusicChangeListener(OnMusicChangeListener listener) {
        add(musicChangeListeners, listener);
    }

    public void unregisterMusicChangeListener(OnMusicChangeListener listener) {
        musicChangeListeners.remove(listener);
    }

    public void registerMusicClickListener(OnMusicClickListener listener) {
        add(musicClickListeners, listener);
    }

    public void unregisterMusicClickListener(OnMusicClickListener listener) {
        musicClickListeners.remove(listener);
    }

    public void registerProgressListener(OnProgressListener listener) {
        add(progressListeners, listener);
    }

    public void unregisterProgressListener(OnProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void registerStatusChangeListener(OnStatusChangeListener listener) {
        add(statusChangeListeners, listener);
    }

    public void unregisterStatusChangeListener(OnStatusChangeListener listener) {
        statusChangeListeners.remove(listener);
    }

    protected void notifyStatus(int status) {
        for (OnStatusChangeListener l : new ArrayList<>(statusChangeListeners)) l.onStatusChange(status);
    }

    protected void notifyBuffering(boolean start) {
        for (OnBufferingListener l : new ArrayList<>(bufferingListeners)) {
            if (start) l.onBufferingStart();
            else l.onBufferingEnd();
        }
    }

    /**
     * MusicPlayer sends these from play(index): current is the new index and count is the size of
     * the list being played.
     */
    protected void notifyMusicChange(int current, int count) {
        for (OnMusicChangeListener l : new ArrayList<>(musicChangeListeners)) l.onMusicChange(current, count);
    }
}
