/*
 * Lets an activity offer the back key to its pages before handling it itself; a page joins by
 * implementing BackHandler.
 */
package com.ixnevex.matrixnum.ui.web;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Lets a screen's pages take the back key first (a web page going back in its history). */
public class FragmentBackHelper {

    /** A page that can take the back key. */
    public interface BackHandler {
        boolean onBackPressed();
    }

    /** True when one of the screen's visible pages took the back key. */
    public static boolean handleBackPress(FragmentActivity activity) {
        // Only the activity's own fragments are asked, not nested children. They are asked in the
        // manager's order, and the first visible handler that returns true stops the loop.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackHandler && fragment.isVisible() && ((BackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
