/*
 * Public fields that initFloatingViewLayoutParams fills in; attach turns them into FrameLayout
 * params, with x and y becoming the left and top margins.
 */
package com.ixnevex.fc.musicplayer.floating;

import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Where a floating view first stands on its screen: its size, the edge it keeps to (gravity) and
 * its offset from that edge in pixels.
 */
public class FloatingLayoutParams {
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    public int width = WRAP_CONTENT;
    public int height = WRAP_CONTENT;
    /**
     * With x and y left at 0, the view starts in the top-start corner, sized to its content.
     */
    public int gravity = Gravity.TOP | Gravity.START;
    public int x;
    public int y;
}
