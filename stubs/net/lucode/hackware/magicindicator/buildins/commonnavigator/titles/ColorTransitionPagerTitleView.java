/* Stand-in for MagicIndicator's ColorTransitionPagerTitleView (see MagicIndicator): a simple title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * Lacks MagicIndicator's colour blending in onEnter and onLeave.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
