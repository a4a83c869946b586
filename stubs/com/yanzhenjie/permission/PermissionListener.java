package com.yanzhenjie.permission;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Stand-in for AndPermission's PermissionListener (not served): the answer to a request.
 */
public interface PermissionListener {
    void onSucceed(int requestCode, @NonNull List<String> grantPermissions);

    void onFailed(int requestCode, @NonNull List<String> deniedPermissions);
}
