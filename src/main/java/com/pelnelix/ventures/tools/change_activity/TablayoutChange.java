/*
 * The host implements this so its pages can hide or show its tab bar.
 */
package com.pelnelix.ventures.tools.change_activity;

/**
 * A screen with a tab bar that its pages can hide (a deeper page) and show again.
 */
public interface TablayoutChange {

    void showTablayout();

    void hideTablayout();
}
