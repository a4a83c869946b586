/*
 * A builder that stores a path through chained setFilePath calls, then starts VR360PlayerActivity
 * with that path as the EXTRA_FILE_PATH extra.
 */
package com.xw.vrlibrary.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xw.vrlibrary.VR360PlayerActivity;

/**
 * What a 360° video is played with: the file (or stream) to play, handed to the player screen.
 */
public class VR360ConfigBundle {

    private String filePath;

    /**
     * Each call returns a new bundle with no path set.
     */
    public static VR360ConfigBundle newInstance() {
        return new VR360ConfigBundle();
    }

    public VR360ConfigBundle setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Opens the player screen on the file. */
    public void startEmbeddedActivity(Context context) {
        Intent intent = new Intent(context, VR360PlayerActivity.class);
        intent.putExtra(VR360PlayerActivity.EXTRA_FILE_PATH, filePath);
        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is required there; an Activity starts the player in its own task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
