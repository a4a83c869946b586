/*
 * Same main screen; isTopTabs returning true moves the tab bar above the content.
 */
package com.pelnelix.ventures.navigation;

/**
 * The main screen with its tabs at the top.
 */
public class TopNavigationActivity extends BottomNavigationActivity {

    @Override
    protected boolean isTopTabs() {
        return true;
    }
}
