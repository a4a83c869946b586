package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions (not served): emits true when every permission asked for is granted.
 * Missing ones are asked for through the platform from a headless fragment, which emits the
 * answer.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public RxPermissions(Fragment fragment) {
        this(fragment.requireActivity());
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        boolean granted = true;
        for (String permission : permissions) granted &= isGranted(permission);
        // With no permissions at all this yields true, whereas RxPermissions throws for an empty
        // request.
        if (granted) return Observable.just(true);
        FragmentManager manager = activity.getSupportFragmentManager();
        AskFragment ask = (AskFragment) manager.findFragmentByTag(TAG);
        if (ask == null) {
            ask = new AskFragment();
            manager.beginTransaction().add(ask, TAG).commitNow();
        }
        PublishSubject<Boolean> answer = PublishSubject.create();
        // The question goes out now rather than on subscribe as in RxPermissions. A second ask
        // before the answer replaces the first subject, which then never emits.
        ask.ask(permissions, answer);
        return answer;
    }

    /** Asks the platform and hands on its answer. */
    public static class AskFragment extends Fragment {
        private PublishSubject<Boolean> answer;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void ask(String[] permissions, PublishSubject<Boolean> answer) {
            this.answer = answer;
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (answer == null) return;
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            answer.onNext(granted);
            answer.onComplete();
            answer = null;
        }
    }
}
