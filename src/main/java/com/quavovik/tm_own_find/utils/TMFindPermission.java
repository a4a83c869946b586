/*
 * Wraps AndPermission checks and runtime permission requests for activities and fragments, with a
 * per-permission-set cool-down. Each request stores the time it was made in shared preferences,
 * keyed by Arrays.toString of the permission array. A later request for the same array is skipped
 * for two days unless force is true. When the permissions are already granted, no request is made
 * and the listener is not called. When a fragment request is skipped by the cool-down, the
 * listener gets onDenied, but the activity version calls nothing. openPermissionSetting shows a
 * dialog whose confirm button opens this app's system settings page.
 */
package com.quavovik.tm_own_find.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.tools.TMSharedP;
import com.quavovik.permissionlib.RequestPermissionDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 权限工具类，提供常用的权限判断与申请
 */
public class TMFindPermission {

    /**
     * Created lazily on the first getInstance call; the class holds no other state, so every
     * instance behaves the same.
     */
    private static TMFindPermission INSTANCE;

    /** 两次权限询问间隔时间，默认两天 */
    private static final long REQUEST_PERMISSION_INTERVAL_TIME = 2 * 24 * 60 * 60 * 1000;

    private TMFindPermission() {
    }

    public static TMFindPermission getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TMFindPermission();
        }
        return INSTANCE;
    }

    /**
     * 检查权限是否已经赋予。
     * @param context
     * @param permission
     * @return
     */
    public boolean hasPermission(Context context, @NonNull String permission) {
        return AndPermission.hasPermission(context, permission);
    }

    /**
     * 检查权限是否已经赋予。
     * @param context
     * @param permissions
     * @return
     */
    public boolean hasPermission(Context context, @NonNull String[] permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * 检查权限是否已经赋予。
     * @param fragment
     * @param permission
     * @return
     */
    public boolean hasPermission(Fragment fragment, @NonNull String permission) {
        return AndPermission.hasPermission(Objects.requireNonNull(fragment.getContext()), permission);
    }

    /**
     * 检查权限是否已经赋予。
     * @param fragment
     * @param permissions
     * @return
     */
    public boolean hasPermission(Fragment fragment, @NonNull String[] permissions) {
        return AndPermission.hasPermission(Objects.requireNonNull(fragment.getContext()), permissions);
    }

    /**
     * 是否还没有权限
     * @param context
     * @param permission
     * @return
     */
    public boolean isPermissionDenied(Context context, @NonNull String permission) {
        // Always the opposite of isPermissionGranted for the same context and permission.
        return !AndPermission.hasPermission(context, permission);
    }

    /**
     * 是否已经拥有权限
     * @param context
     * @param permission
     * @return
     */
    public boolean isPermissionGranted(Context context, @NonNull String permission) {
        return AndPermission.hasPermission(context, permission);
    }

    /**
     * activity请求权限。默认两天内使用SP控制弹窗
     * @param activity
     * @param permission
     * @param onRequestPermissionListener
     * @param force 不考虑两天限制，强制弹出
     */
    public void requestPermission(Activity activity, @NonNull String permission, OnRequestPermissionListener onRequestPermissionListener, boolean force) {
        // Wraps the single permission in a one-element array, so its preference key is the same as
        // for that one-element array.
        requestPermission(activity, new String[] {permission}, onRequestPermissionListener, force);
    }

    /**
     * activity申请权限
     * @param activity
     * @param permissions
     * @param onRequestPermissionListener
     * @param force 不考虑两天限制，强制弹出
     */
    public void requestPermission(Activity activity, @NonNull String permissions[], OnRequestPermissionListener onRequestPermissionListener, boolean force) {

        //已有权限，不进行申请
        if (hasPermission(activity, permissions)) {
            // Returns without calling the listener, so callers must check hasPermission themselves
            // to learn that access is already granted.
            return;
        }

        // The key is the array's text form. For example, {"A","B"} gives "[A, B]", so the same
        // permissions in another order get a separate timer. A missing entry reads as 0, so the
        // first request always passes the interval check.
        long lastTime = TMSharedP.getLong(activity,  "tm_sp", Arrays.toString(permissions), 0);
        //无权限，两天后再次请求
        if (System.currentTimeMillis() - lastTime >= REQUEST_PERMISSION_INTERVAL_TIME
                || force) {
            // The timestamp below is written right after start(), before the user answers, so a
            // request that is denied or dismissed still starts the two-day wait.
            AndPermission.with(activity)
                    .permission(permissions)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            if (onRequestPermissionListener != null) {
                                onRequestPermissionListener.onGranted(grantPermissions);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            if (onRequestPermissionListener != null) {
                                onRequestPermissionListener.onDenied(deniedPermissions);
                            }
                        }
                    })
                    .start();

            //记录询问权限时间
            TMSharedP.putLong(activity,  "tm_sp", Arrays.toString(permissions), System.currentTimeMillis());
        }
    }

    /**
     * fragment请求权限
     * @param fragment
     * @param permission
     * @param onRequestPermissionListener
     * @param force
     */
    public void requestPermission(Fragment fragment, @NonNull String permission, OnRequestPermissionListener onRequestPermissionListener, boolean force) {
        requestPermission(fragment, new String[] {permission}, onRequestPermissionListener, force);
    }

    /**
     * fragment申请权限
     * @param fragment
     * @param permissions
     * @param onRequestPermissionListener
     * @param force
     */
    public void requestPermission(Fragment fragment, @NonNull String permissions[], OnRequestPermissionListener onRequestPermissionListener, boolean force) {
        // Already granted permissions return here without calling the listener, as in the activity
        // version.
        if (hasPermission(fragment.getContext(), permissions)) {
            //已有权限，不进行申请
            return;
        }

        //两天内不重复申请
        long lastTime = TMSharedP.getLong(Objects.requireNonNull(fragment.getContext()),  "tm_sp", Arrays.toString(permissions), 0);
        // Inside the cool-down without force, every requested permission is reported through
        // onDenied, even though no dialog was shown.
        if (System.currentTimeMillis() - lastTime < REQUEST_PERMISSION_INTERVAL_TIME
                && !force) {
            if (onRequestPermissionListener != null) {
                onRequestPermissionListener.onDenied(Arrays.asList(permissions));
            }
            return;
        }

        //无权限，两天后再次请求
        AndPermission.with(fragment)
                .permission(permissions)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (onRequestPermissionListener != null) {
                            onRequestPermissionListener.onGranted(grantPermissions);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (onRequestPermissionListener != null) {
                            onRequestPermissionListener.onDenied(deniedPermissions);
                        }
                    }
                })
                .start();

        //记录询问权限时间
        TMSharedP.putLong(fragment.getContext(),  "tm_sp", Arrays.toString(permissions), System.currentTimeMillis());
    }

    /**
     * 打开权限配置界面，让用户设置权限
     * @param context
     */
    public void openPermissionSetting(Context context) {
        // Only the confirm button acts; cancel closes the dialog and does nothing else.
        RequestPermissionDialog dialog = new RequestPermissionDialog(context, new RequestPermissionDialog.RequestCallBack() {
            @Override
            public void onSure() {
                Intent intent = new Intent();
                // NEW_TASK lets the settings screen start even when the context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The URI "package:<this app's package>" tells the system settings screen which
                // app's details to show.
                intent.setData(Uri.fromParts("package", context.getApplicationContext().getPackageName(), null));
                context.startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }
}
