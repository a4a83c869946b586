/*
 * Holds page transformers for the banner and exposes one as a class constant, which
 * setBannerAnimation instantiates by reflection.
 */
package com.ixnevex.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/** Page turn animations for the banner. */
public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> RotateDown = RotateDownTransformer.class;

    /** Pages turn about their bottom edge as they move out. */
    public static class RotateDownTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight());
            // Position 0 stays upright; at 1 (a page fully to the right) it tilts -15 degrees and
            // at -1 it tilts 15, turning about the bottom centre.
            page.setRotation(-15f * position);
        }
    }
}
