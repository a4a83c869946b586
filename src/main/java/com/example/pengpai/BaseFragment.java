/*
 * Defines a hook for page level changes that does nothing here; WebInvokeFragment overrides it to
 * show or hide the tabs.
 */
package com.example.pengpai;

import com.pelnelix.ventures.base.TMFragment;

/**
 * Base of the pages that host the page bridge (Function): a page tells it when it moves between
 * its first level and deeper ones.
 */
public class BaseFragment extends TMFragment {

    public void onWebPageLevelChanged(int level) {
    }
}
