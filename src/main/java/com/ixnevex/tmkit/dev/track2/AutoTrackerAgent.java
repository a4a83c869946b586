/*
 * Writes one log line per click. The screen is the simple class name of the Activity found by
 * unwrapping the view's context, and the view is named by its resource entry name, falling back to
 * its class name when it has no id, or to the numeric id when the name lookup fails.
 */
package com.ixnevex.tmkit.dev.track2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;

import com.pelnelix.ventures.log.TMLog;

/**
 * Click tracking, called from the views' click handlers: it logs each click as the screen it
 * happened on and the clicked view's id name.
 */
public class AutoTrackerAgent {

    private static final String TAG = "AutoTrackerAgent";

    public static void onViewClick(View view) {
        if (view == null) return;
        TMLog.i(TAG, "click " + screenOf(view.getContext()) + "/" + idNameOf(view));
    }

    private static String screenOf(Context context) {
        // Views often hold a wrapper around their Activity, so base contexts are unwrapped until
        // an Activity or a context that is not a wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == null ? "" : context.getClass().getSimpleName();
    }

    private static String idNameOf(View view) {
        if (view.getId() == View.NO_ID) return view.getClass().getSimpleName();
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return String.valueOf(view.getId());
        }
    }
}
