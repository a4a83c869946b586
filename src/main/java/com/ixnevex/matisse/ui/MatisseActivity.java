/*
 * onCreate opens the system content picker with the types and multiplicity from the starting
 * intent. onActivityResult turns each picked URI into a file path, keeping at most the maximum
 * count. It then either returns the paths to the caller, or opens the screen named by
 * EXTRA_TURN_TO_CLASS with them. Every path through onActivityResult ends in finish.
 */
package com.ixnevex.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Picks media through the device's own document picker and answers with the picked files' paths
 * (pictures as a list; a single video also under EXTRA_RESULT_VIDEO_URI).
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_VIDEO = "extra_video";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_VIDEO_URI = "extra_result_video_uri";
    public static final String EXTRA_TURN_TO_CLASS = "extra_turn_to_class";
    public static final String EXTRA_KEY_VALUES = "extra_key_values";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the picker was already launched before; launching it again would open
        // a second one. Its answer still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        ArrayList<String> types = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // The broad type picks the media kind. EXTRA_MIME_TYPES then narrows the picker to the
        // exact types asked for.
        pick.setType(video ? "video/*" : "image/*");
        if (types != null) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        // Multiple selection is allowed only when the maximum is above 1. The picker can still
        // return more items, which onActivityResult trims.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1) > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty answer closes the activity without setting a result.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        ArrayList<String> paths = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // The limit counts paths actually added, so an item that cannot be resolved lets a
            // later one in. Example: with max 2 and four items where the second fails, the first
            // and third are kept.
            for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                addPath(paths, clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            // A single pick arrives as the data URI rather than as ClipData.
            addPath(paths, data.getData());
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        if (getIntent().getBooleanExtra(EXTRA_VIDEO, false) && !paths.isEmpty()) {
            // The video key holds the first path, and only when a video pick was asked for and
            // something was resolved.
            result.putExtra(EXTRA_RESULT_VIDEO_URI, paths.get(0));
        }
        String turnTo = getIntent().getStringExtra(EXTRA_TURN_TO_CLASS);
        if (turnTo != null) {
            // the picked files go on to the screen named instead of back to the caller, with the caller's extras
            Map<String, String> values = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_KEY_VALUES);
            if (values != null) {
                for (Map.Entry<String, String> value : values.entrySet()) result.putExtra(value.getKey(), value.getValue());
            }
            // The named class is resolved inside this app's package. No result is set in this
            // branch, so the caller gets no RESULT_OK.
            startActivity(result.setClassName(this, turnTo));
        } else {
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** A picked item's file: its own path, the media store's, or a copy in the cache. */
    private void addPath(ArrayList<String> paths, Uri uri) {
        // A file URI already is a path, so it is used directly.
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // A null cursor, no row, a null DATA value or an exception all fall through to copying
            // the content.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                paths.add(cursor.getString(0));
                return;
            }
        } catch (Exception ignored) {
            // no media store path: copied below
        }
        // The current list size is part of the name, so copies made in the same pick and the same
        // millisecond still get different files.
        File copy = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + paths.size());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns end of stream.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            paths.add(copy.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
