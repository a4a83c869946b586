/*
 * On every global layout, sets the height of the activity's first content child to the visible
 * window height, so the content ends above an on-screen keyboard.
 */
package com.pelnelix.ventures.devkit.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen page's content above the soft keyboard (which adjustResize doesn't do for
 * full-screen windows): the content's height follows the window's visible part.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private int lastHeight;

    public static void assistActivity(Activity activity) {
        // The new instance stays alive as the layout listener; nothing else keeps a reference to
        // it.
        if (activity != null) new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        if (content != null) content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom - visible.top;
        // Skipping an unchanged height prevents a layout loop, because requestLayout causes
        // another global layout.
        if (height == lastHeight || height <= 0) return;
        int full = content.getRootView().getHeight();
        // A hidden area larger than a quarter of the root height counts as a keyboard. With root
        // 2000 and visible 1200, 800 is hidden and 800 > 500, so the height becomes 1200. With
        // visible 1900, only 100 is hidden, so MATCH_PARENT is restored.
        content.getLayoutParams().height = full - height > full / 4 ? height : FrameLayout.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        lastHeight = height;
    }
}
