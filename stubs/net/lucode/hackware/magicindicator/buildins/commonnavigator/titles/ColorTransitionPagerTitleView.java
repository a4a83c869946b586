package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/** Stand-in for MagicIndicator's ColorTransitionPagerTitleView (the colour changes without blending). */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
