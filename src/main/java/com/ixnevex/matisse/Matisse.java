/*
 * A builder for a media pick. from() keeps the activity or fragment that asks, choose() fixes the
 * MIME types, the SelectionCreator setters set the options, and forResult packs them into an
 * intent for MatisseActivity. start() then launches it from the fragment when there is one, so the
 * answer returns to whoever asked. obtainPathResult reads the path list back out of that answer.
 */
package com.ixnevex.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixnevex.matisse.engine.ImageEngine;
import com.ixnevex.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Set;

/**
 * The media picker: what to pick (pictures or videos, how many), then the picked files' paths
 * back in the caller's onActivityResult (obtainPathResult; a video's under
 * {@link MatisseActivity#EXTRA_RESULT_VIDEO_URI}).
 */
public final class Matisse {

    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        // The fragment's activity serves as the intent's context, so the fragment must be attached
        // when forResult runs.
        return new Matisse(fragment.getActivity(), fragment);
    }

    /** The paths picked, or null when the answer holds none. */
    public static List<String> obtainPathResult(Intent data) {
        // Returns null when the answer has no path list extra.
        return data == null ? null : data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    void start(Intent intent, int requestCode) {
        // Starting from the fragment delivers the result to the fragment's own onActivityResult
        // instead of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** One pick's settings. */
    public static final class SelectionCreator {
        private final Matisse matisse;
        private final Set<MimeType> mimeTypes;
        /**
         * Defaults to one item. MatisseActivity allows multiple selection only when this is above
         * 1.
         */
        private int maxSelectable = 1;
        private boolean singleMediaType;
        private String turnToClass;
        private HashMap<String, String> keyValues;

        SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
            this.matisse = matisse;
            this.mimeTypes = mimeTypes;
        }

        public SelectionCreator showSingleMediaType(boolean single) {
            singleMediaType = single;
            return this;
        }

        /** The picker's theme (the device's own picker keeps its look). */
        public SelectionCreator theme(int themeId) {
            return this;
        }

        /** Whether picked items show their order (the device's own picker shows its own). */
        public SelectionCreator countable(boolean countable) {
            return this;
        }

        /** The screen to open with the picked files instead of answering the caller (null: answer it). */
        public SelectionCreator setTurnToClass(String className) {
            turnToClass = className;
            return this;
        }

        /** Extras handed on to the screen the pick turns to. */
        public SelectionCreator setKeyValues(Map<String, String> values) {
            // Copies the map when called, so later changes to the caller's map are not sent.
            keyValues = new HashMap<>(values);
            return this;
        }

        public SelectionCreator maxSelectable(int max) {
            maxSelectable = max;
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine engine) {
            return this;
        }

        public void forResult(int requestCode) {
            boolean video = false;
            ArrayList<String> types = new ArrayList<>();
            for (MimeType type : mimeTypes) {
                // Set when any chosen type is a video type.
                video |= type.isVideo();
                types.add(type.toString());
            }
            Intent intent = new Intent(matisse.activity, MatisseActivity.class);
            intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, types);
            intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
            // The picker asks for videos only if a video type is present and the pick is limited
            // to one media kind. ofVideo() has one type, so it gives true. JPEG plus MP4 without
            // showSingleMediaType gives false, so the picker asks for images.
            intent.putExtra(MatisseActivity.EXTRA_VIDEO, video && (singleMediaType || types.size() == 1));
            intent.putExtra(MatisseActivity.EXTRA_TURN_TO_CLASS, turnToClass);
            // May be null when setKeyValues was never called. The HashMap travels as a
            // Serializable extra.
            intent.putExtra(MatisseActivity.EXTRA_KEY_VALUES, keyValues);
            matisse.start(intent, requestCode);
        }
    }
}
