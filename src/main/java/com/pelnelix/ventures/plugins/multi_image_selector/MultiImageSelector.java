/*
 * A fluent builder: call create, optionally showCamera or single, then start from an activity or a
 * fragment. start packs the camera flag and the maximum count into the picker's intent and
 * launches it for a result under the given request code.
 */
package com.pelnelix.ventures.plugins.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Opens the image picker ({@link MultiImageSelectorActivity}); the chosen paths come back in the
 * result's {@value MultiImageSelectorActivity#EXTRA_RESULT} list.
 */
public class MultiImageSelector {

    private final Context context;
    private boolean showCamera = true;
    /**
     * Nine unless single lowers it to one; nothing here raises it again.
     */
    private int maxCount = 9;

    private MultiImageSelector(Context context) {
        this.context = context;
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector(context);
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector single() {
        maxCount = 1;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getContext()), requestCode);
    }

    private Intent intent(Context from) {
        // A fragment not attached to an activity has no context, so the context given to create is
        // used instead.
        return new Intent(from == null ? context : from, MultiImageSelectorActivity.class)
                .putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera)
                .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
    }
}
