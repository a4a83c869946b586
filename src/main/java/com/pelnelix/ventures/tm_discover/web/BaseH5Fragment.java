/*
 * The app's web fragment with back-key handling: FragmentBackHelper calls onBackPressed, and
 * goBack's result decides whether the key is taken.
 */
package com.pelnelix.ventures.tm_discover.web;

import com.pelnelix.ventures.base.TMWebFragment;

/**
 * A discover web page: the app's Cordova web page (load_url in its arguments) that takes the back
 * key to go back in its own history first.
 */
public class BaseH5Fragment extends TMWebFragment implements FragmentBackHelper.BackHandler {

    @Override
    public boolean onBackPressed() {
        return goBack();
    }
}
