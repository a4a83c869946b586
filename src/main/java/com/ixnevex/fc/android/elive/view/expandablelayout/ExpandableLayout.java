/*
 * Keeps one flag and applies it at measure time: the children are measured as usual, then the
 * frame reports zero height while folded.
 */
package com.ixnevex.fc.android.elive.view.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that is either folded (no height, its content hidden) or unfolded (as tall as its
 * content); toggle switches between the two. It starts folded.
 */
public class ExpandableLayout extends FrameLayout {
    private boolean expanded;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        // A new layout pass is needed for onMeasure to apply the flag; the change happens at once,
        // with no animation.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super has already measured the children, so their sizes stay known; only the frame's own
        // height is forced to 0, and its width is kept.
        if (!expanded) setMeasuredDimension(getMeasuredWidth(), 0);
    }
}
