/*
 * Builds a bottom-anchored, full-width picker dialog with two choices: pick one image from the
 * album through MultiImageSelector, or take a photo with the system camera. The type given to the
 * constructor decides whether every launch goes through the Activity argument (type 1) or the
 * Fragment argument (any other value), so the matching one must be non-null. The camera choice
 * first checks the camera permission with checkPermissions. It then either launches the capture
 * intent directly or goes through take_photo, which decides how the output file is handed to the
 * camera app.
 */
package com.ixnevex.matrixnum.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixnevex.matrixnum.R;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.plugins.multi_image_selector.MultiImageSelector;

import java.io.File;

/**
 * 相册操作Dialog
 */
public class AlbumDialog {
    private Context mContext;
    private int type;

    public AlbumDialog(Context context, int type) {
        this.mContext = context;
        this.type = type;
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). Album results come
     * back under request_code, camera results always under 10000, and file is where the camera is
     * asked to write the photo.
     */
    public Dialog createAlbumDialog(Activity activity,
                                    Fragment fragment,
                                    File file,
                                    int request_code) {
        final Dialog dialog = new Dialog(mContext, R.style.matrix_base_dialog);
        View v = LayoutInflater.from(mContext).inflate(R.layout.matrix_image_selector, null);
        TextView tv_camera = (TextView) v.findViewById(R.id.tv_camera);//相机or视频
        TextView tv_photo_album = (TextView) v.findViewById(R.id.tv_photo_album);
        tv_photo_album.setOnClickListener(v12 -> {
            AutoTrackerAgent.onViewClick(v12);
            if (type == 1) {
                // single() asks the selector for one image and showCamera(false) turns off its own
                // camera option, leaving the dialog's camera entry as the camera path.
                MultiImageSelector.create(mContext).showCamera(false).single()
                        .start(activity, request_code);
            } else {
                MultiImageSelector.create(mContext).showCamera(false).single()
                        .start(fragment, request_code);
            }
            dialog.dismiss();
        });
        tv_camera.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            // The permission is only checked, never requested, so without CAMERA already granted
            // the user just sees a toast and the dialog closes.
            if (checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                // Up to API 23 a plain file Uri is passed as the output target; newer versions go
                // through take_photo, which then takes its MediaStore branch because SDK_INT is at
                // least 24.
                if (Build.VERSION.SDK_INT <= 23) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    if (type == 1) {
                        activity.startActivityForResult(intent, 10000);
                    } else {
                        fragment.startActivityForResult(intent, 10000);
                    }
                } else {
                    take_photo(activity, fragment, file);
                }
                dialog.dismiss();
            } else {
                dialog.dismiss();
                Toast.makeText(activity, "需要获取相机权限", Toast.LENGTH_SHORT).show();
            }

        });
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity, the transparent background and MATCH_PARENT width together make the
        // layout sit as a full-width sheet at the screen bottom.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置窗口大小
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }


    /**
     * 7.0以上调取相机拍照
     */
    public void take_photo(Activity activity, Fragment fragment, File photo_file) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without mounted external storage no EXTRA_OUTPUT is set, so the camera is launched with
        // no target file.
        if (hasSdcard()) {
            if (currentapiVersion < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photo_file));

            } else {
                // From API 24 the photo's absolute path is registered in MediaStore and the
                // returned content Uri is passed instead of a file Uri.
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA,
                        photo_file.getAbsolutePath());
                Uri uri = mContext
                        .getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }
        if (type == 1) {
            activity.startActivityForResult(intent, 10000); // 用户点击了从相机获取
        } else {
            fragment.startActivityForResult(intent, 10000); // 用户点击了从相机获取
        }
    }

    /**
     * 判断是否挂载了SD卡
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * 检查权限是否允许
     *
     * @param neededPermissions 检查的权限数组
     * @return 是否允许
     */
    public boolean checkPermissions(String[] neededPermissions) {
        // Runtime permissions start at API 23, so earlier versions report granted; an empty array
        // also returns true.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : neededPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

        }
        return true;
    }
}
