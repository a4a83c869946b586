package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AndPermission (a runtime-permission helper that isn't served): it checks
 * permissions with the platform and asks for the missing ones through the activity it was given.
 */
public class AndPermission {

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    public static Request with(Fragment fragment) {
        return new Request(fragment.requireActivity());
    }

    /** A permission request: the permissions and the request code the activity answers with. */
    public static class Request {
        private final Context context;
        private final List<String> permissions = new ArrayList<>();
        private int requestCode;
        private PermissionListener listener;

        Request(Context context) {
            this.context = context;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            Collections.addAll(this.permissions, permissions);
            return this;
        }

        /** Several groups of permissions (Permission.LOCATION, ...) at once. */
        public Request permission(String[]... groups) {
            for (String[] group : groups) Collections.addAll(this.permissions, group);
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Asks for the permissions; only an activity can show the system's question. A callback
         * is told which of them are held once the question has been put.
         */
        public void start() {
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[0]), requestCode);
            }
            if (listener == null) return;
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                (hasPermission(context, permission) ? granted : denied).add(permission);
            }
            if (denied.isEmpty()) listener.onSucceed(requestCode, granted);
            else listener.onFailed(requestCode, denied);
        }
    }
}
