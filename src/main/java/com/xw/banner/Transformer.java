/*
 * Holds PageTransformer classes for Banner.setBannerAnimation, which creates an instance from the
 * class it is given.
 */
package com.xw.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * How a banner's pages move from one to the next.
 */
public class Transformer {

    /** The pager's own slide. */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /**
     * Leaves every page unchanged, so pages slide just as the ViewPager does with no transformer.
     */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
