/*
 * Reports the outcome of a permission request as two lists of permission names, one granted and
 * one denied.
 */
package com.quavovik.tm_own_find.utils;

import java.util.List;

/**
 * The answer to a permission request.
 */
public interface OnRequestPermissionListener {

    void onGranted(List<String> grantedPermissions);

    void onDenied(List<String> deniedPermissions);
}
