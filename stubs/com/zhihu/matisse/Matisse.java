package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Matisse (a media picker, not served): a pick is handed on to the system's content
 * picker for the chosen media types (several at once when more than one may be chosen), whose
 * answer comes back to the activity's onActivityResult; obtainResult reads the picked items.
 * Counting, capture, thumbnails, filters and the video length limit are the picker's own look and
 * are only kept.
 */
public final class Matisse {

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /** The picked items of a pick's answer. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public static final class SelectionCreator {
        private final Activity activity;
        private final Set<MimeType> mimeTypes;
        private int maxSelectable = 1;
        private boolean countable;
        private boolean showSingleMediaType;
        private boolean capture;
        private CaptureStrategy captureStrategy;
        private float thumbnailScale;
        private ImageEngine imageEngine;
        private final List<Filter> filters = new ArrayList<>();
        private int videoMaximumDuration;

        SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
            this.activity = activity;
            this.mimeTypes = mimeTypes;
        }

        public SelectionCreator countable(boolean countable) {
            this.countable = countable;
            return this;
        }

        /** At least one item can be picked. */
        public SelectionCreator maxSelectable(int maxSelectable) {
            if (maxSelectable < 1) throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
            this.maxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
            this.showSingleMediaType = showSingleMediaType;
            return this;
        }

        public SelectionCreator capture(boolean capture) {
            this.capture = capture;
            return this;
        }

        public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
            this.captureStrategy = captureStrategy;
            return this;
        }

        public SelectionCreator thumbnailScale(float thumbnailScale) {
            this.thumbnailScale = thumbnailScale;
            return this;
        }

        public SelectionCreator addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public SelectionCreator videoMaximumDuration(int seconds) {
            videoMaximumDuration = seconds;
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine imageEngine) {
            this.imageEngine = imageEngine;
            return this;
        }

        /**
         * The system picker may hand back more than maxSelectable items and ignores the filters,
         * whereas Matisse's own screen stops at the limit and applies them.
         */
        public void forResult(int requestCode) {
            List<String> types = new ArrayList<>();
            for (MimeType type : mimeTypes) types.add(type.toString());
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(types.size() == 1 ? types.get(0) : types.get(0).substring(0, types.get(0).indexOf('/')) + "/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
            activity.startActivityForResult(pick, requestCode);
        }
    }
}
