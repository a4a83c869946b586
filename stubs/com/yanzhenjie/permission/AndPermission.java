/*
 * There is no rationale step here, whereas AndPermission can show a rationale before asking again.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

        /** Who is told the answer: granted at once when all are held, else after the system's question. */
        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /** Asks for the permissions; only an activity can show the system's question. */
        public void start() {
            if (listener != null) {
                if (hasPermission(context, permissions.toArray(new String[0]))) {
                    listener.onSucceed(requestCode, permissions);
                } else if (context instanceof FragmentActivity) {
                    AnswerFragment fragment = new AnswerFragment();
                    fragment.request = this;
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .add(fragment, "AndPermission").commitNowAllowingStateLoss();
                    fragment.requestPermissions(permissions.toArray(new String[0]), requestCode & 0xffff);
                } else {
                    // With a callback but no FragmentActivity, the request fails at once here,
                    // where AndPermission would still put the question to the user.
                    listener.onFailed(requestCode, permissions);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[0]), requestCode);
            }
        }
    }

    /** Hears the system's answer for a request with a callback, and tells it. */
    public static class AnswerFragment extends Fragment {
        Request request;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
            }
            if (request != null) {
                if (denied.isEmpty()) {
                    request.listener.onSucceed(request.requestCode, granted);
                } else {
                    request.listener.onFailed(request.requestCode, denied);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
