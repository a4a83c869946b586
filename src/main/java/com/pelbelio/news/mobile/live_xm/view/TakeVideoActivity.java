package com.pelbelio.news.mobile.live_xm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a picture for a post with the device's camera (its own camera app) and hands back the
 * file's path.
 */
public class TakeVideoActivity extends Activity {

    private static final String EXTRA_PATH = "take_video_path";
    private static final int REQUEST_CAMERA = 1;

    private File mFile;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TakeVideoActivity.class), requestCode);
    }

    /** The path of what was taken. */
    public static String obtain(Intent data) {
        return data.getStringExtra(EXTRA_PATH);
    }

    public static boolean isPicture(String path) {
        String lower = path == null ? "" : path.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(EXTRA_PATH) != null) {
            mFile = new File(savedInstanceState.getString(EXTRA_PATH));
            return;
        }
        mFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "take_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content address that it may write to: from Android 7 on a file
        // address may not leave this app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFile != null) {
            outState.putString(EXTRA_PATH, mFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && mFile.exists()) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, mFile.getAbsolutePath()));
        }
        finish();
    }
}
