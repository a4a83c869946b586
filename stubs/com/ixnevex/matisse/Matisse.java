package com.ixnevex.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Matisse media picker (the maker's fork; choosing from the device's gallery is a
 * device job): forResult opens {@link MatisseActivity}, which answers with the files set in
 * {@link MatisseActivity#standInFiles} (none: the user cancels), up to the most selectable.
 */
public final class Matisse {

    static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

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
        return new Matisse(fragment.getActivity(), fragment);
    }

    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<>() : paths;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this);
    }

    /** The picker's options, chained; forResult opens it. */
    public static final class SelectionCreator {
        private final Matisse matisse;
        private int maxSelectable = 1;
        private String turnToClass;

        SelectionCreator(Matisse matisse) {
            this.matisse = matisse;
        }

        public SelectionCreator theme(int themeId) {
            return this;
        }

        public SelectionCreator showSingleMediaType(boolean single) {
            return this;
        }

        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator maxSelectable(int maxSelectable) {
            this.maxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator imageEngine(GlideEngine engine) {
            return this;
        }

        /** The screen to open with the picked files instead of answering the caller (null: answer it). */
        public SelectionCreator setTurnToClass(String className) {
            turnToClass = className;
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(matisse.activity, MatisseActivity.class).putExtra("max_selectable", maxSelectable)
                    .putExtra("turn_to_class", turnToClass);
            if (matisse.fragment != null) matisse.fragment.startActivityForResult(intent, requestCode);
            else matisse.activity.startActivityForResult(intent, requestCode);
        }
    }
}
