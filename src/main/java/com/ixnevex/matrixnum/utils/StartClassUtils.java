/*
 * Opens this module's account page or topic/circle feed, passing ids in the intent extras under
 * the keys the target activities read. Both methods add FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity, as JumpUtils.start does.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.content.Intent;

import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;

/**
 * The module's entry for other modules, which look it up by name (reflection): static methods that
 * open this module's screens.
 */
public class StartClassUtils {

    /** An account's page. */
    public static void startPersonMatrix(Context context, int matrixId) {
        Intent intent = new Intent(context, PersonalMatrixActivity.class).putExtra("matrix_id", matrixId);
        // A caller from another module may hold only an application context, and starting from
        // that needs a new task.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A topic's or circle's feed (type "topic" or "circle"). */
    public static void startTopicActivity(Context context, String type, int id, String name) {
        Intent intent = new Intent(context, ShortClassActivity.class)
                .putExtra("class_type", type).putExtra("id", id).putExtra("title", name);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
