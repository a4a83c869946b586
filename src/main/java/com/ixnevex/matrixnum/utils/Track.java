/*
 * Records like, comment and view events by writing one info line per event to TMLog under the
 * MatrixTrack tag. Nothing is kept beyond the log. CommunityUtils.micPraise calls like or disLike
 * only after the server confirms the toggle.
 */
package com.ixnevex.matrixnum.utils;

import com.pelnelix.ventures.log.TMLog;

/** Content statistics of the media-account module (likes, comments, views), written to the log. */
public class Track {

    private static final String TAG = "MatrixTrack";

    public static void like(int id) {
        TMLog.i(TAG, "like " + id);
    }

    public static void disLike(int id) {
        TMLog.i(TAG, "dislike " + id);
    }

    public static void senComment(int id) {
        TMLog.i(TAG, "comment " + id);
    }

    public static void showItem(int id) {
        TMLog.i(TAG, "show item " + id);
    }

    public static void showDetail(int id, String uuid) {
        // The uuid is written beside the id so an entry line and its disDetail line can be told
        // apart from other visits to the same content.
        TMLog.i(TAG, "show detail " + id + " " + uuid);
    }

    public static void disDetail(int id, String uuid) {
        TMLog.i(TAG, "leave detail " + id + " " + uuid);
    }
}
