package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/** Stand-in for MagicIndicator's indicator: marks the chosen tab's title view. */
public interface IPagerIndicator {

    void onPageSelected(View titleView);
}
