/*
 * Rejects a picked video whose duration, read from the media's metadata, is longer than a limit in
 * seconds, by returning the refusal text; otherwise returns null.
 */
package com.pelnelix.ventures.filter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.zhihu.matisse.filter.Filter;

/**
 * Refuses a video longer than the page allows (seconds; 0 allows any).
 */
public class VideoDurationFilter extends Filter {

    private final int maxSeconds;

    public VideoDurationFilter(int maxSeconds) {
        this.maxSeconds = maxSeconds;
    }

    @Override
    public String filter(Context context, Uri item) {
        // A limit of zero or below turns the check off, so the item is never opened.
        if (maxSeconds <= 0) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, item);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is in milliseconds, so the limit is scaled. With 15 seconds, a 15001 ms
            // video is refused and a 15000 ms one passes. A missing duration passes.
            if (duration != null && Long.parseLong(duration) > maxSeconds * 1000L) return "视频不能超过" + maxSeconds + "秒";
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }
}
