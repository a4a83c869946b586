/*
 * Carries one comment total from the comment screen to its listeners; the value is fixed at
 * construction.
 */
package com.pelbelio.news.mobile.live_xm.audio;

/**
 * Posted (EventBus) when an audio's comments changed: its number of comments now.
 */
public class AudioEventData {
    private final int commentCount;

    public AudioEventData(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
