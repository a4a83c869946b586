/*
 * Offers the back key to the activity's fragments before the activity acts on it.
 */
package com.pelnelix.ventures.tm_discover.web;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Gives the fragments of a screen the first chance at the back key: the topmost visible fragment
 * that is a {@link BackHandler} and handles it (a web page going back in its history) takes it.
 */
public class FragmentBackHelper {

    public interface BackHandler {
        /** True when the fragment handled the back key. */
        boolean onBackPressed();
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walking from the end visits the most recently added fragments first.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Hidden fragments and those that are not BackHandlers are skipped without being
            // asked, and the first true ends the search.
            if (fragment.isVisible() && fragment instanceof BackHandler && ((BackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        // False tells the caller to do its usual back action.
        return false;
    }
}
