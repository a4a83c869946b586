/*
 * An AlertDialog whose fixed title and message and two buttons forward the user's choice to a
 * RequestCallBack: the positive button calls onSure and the negative calls onCancel.
 */
package com.quavovik.permissionlib;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user a permission was refused and offers the app's settings to grant it.
 */
public class RequestPermissionDialog extends AlertDialog {

    public interface RequestCallBack {
        void onSure();

        void onCancel();
    }

    /**
     * callBack is called without a null check when a button is tapped, so it must be non-null.
     */
    public RequestPermissionDialog(Context context, final RequestCallBack callBack) {
        super(context);
        setTitle("权限申请");
        setMessage("所需权限已被拒绝，请到设置中开启");
        setButton(BUTTON_POSITIVE, "去设置", (dialog, which) -> callBack.onSure());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> callBack.onCancel());
    }
}
