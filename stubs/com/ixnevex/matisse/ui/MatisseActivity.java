package com.ixnevex.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Matisse picker's screen (choosing from the gallery is a device job): it answers
 * at once with the files in {@link #standInFiles}, up to the most selectable (or opens the screen
 * named to turn to with them), or cancels when there are none.
 */
public class MatisseActivity extends Activity {

    /** The files "picked" on this device; set by whoever runs the app here (tests name them). */
    public static final List<String> standInFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra("max_selectable", 1);
        ArrayList<String> picked = new ArrayList<>(standInFiles.subList(0, Math.min(max, standInFiles.size())));
        String turnTo = getIntent().getStringExtra("turn_to_class");
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else if (turnTo != null) {
            startActivity(new Intent().setClassName(this, turnTo).putStringArrayListExtra("extra_result_selection_path", picked));
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", picked));
        }
        finish();
    }
}
