package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for MagicIndicator's tab indicator interface (not served).
 */
public interface IPagerIndicator {
    void onPageSelected(int position);
}
