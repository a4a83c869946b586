/*
 * Plain data holder for one playable entry, with a getter and a setter per field; identity is the
 * id alone, so title, url and the other fields may differ between equal entries.
 */
package com.ixnevex.fc.musicplayer.bean;

import android.text.TextUtils;

/**
 * One entry of the player's list; two entries are the same when their ids are.
 */
public class Music {
    private String musicId;
    private String title;
    private String summary;
    private String url;
    private String thumbnail;
    private boolean radioPlay;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /** A live stream or replay (no seeking), not a track. */
    public boolean isRadioPlay() {
        return radioPlay;
    }

    public void setRadioPlay(boolean radioPlay) {
        this.radioPlay = radioPlay;
    }

    @Override
    public boolean equals(Object o) {
        // Entries with null ids are equal to each other; List.indexOf and contains use this, so
        // the player treats a fetched copy with the same id as the entry already loaded.
        return o instanceof Music && TextUtils.equals(musicId, ((Music) o).musicId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
        return musicId == null ? 0 : musicId.hashCode();
    }
}
