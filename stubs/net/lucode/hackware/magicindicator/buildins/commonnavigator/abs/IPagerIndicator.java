/* Stand-in for MagicIndicator's indicator interface (see MagicIndicator). */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * MagicIndicator's own interface receives a list of PositionData, not title views.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The title views, in order, whose bounds the indicator follows. */
    void onTitlesProvided(List<View> titles);
}
