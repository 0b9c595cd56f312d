// Stand-in for the RxPermissions library, which no registry serves here: asks the platform for
// runtime permissions through a headless androidx Fragment and answers with an Observable.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests for one activity, which must be a FragmentActivity. Call on the
 * main thread.
 */
public class RxPermissions {
    static final String FRAGMENT_TAG = "RxPermissionsFragment";

    private final FragmentActivity activity;

    public RxPermissions(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    /**
     * On subscription, emits true at once if every permission is granted. Otherwise asks the
     * platform for the missing ones and emits, once, whether all are granted after the answer.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return Observable.just(true);
            }
            return getFragment().request(missing.toArray(new String[0]));
        });
    }

    public boolean isGranted(String permission) {
        return isGranted(activity, permission);
    }

    static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionsFragment getFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionsFragment fragment =
                (PermissionsFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** Headless fragment that makes the platform request and receives its result. */
    public static class PermissionsFragment extends Fragment {
        /** Fragment request codes must fit in 16 bits. */
        private static final int MAX_REQUEST_CODE = 0xffff;

        private final SparseArray<PendingRequest> pending = new SparseArray<>();
        private int lastRequestCode;

        public PermissionsFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        Observable<Boolean> request(String[] permissions) {
            lastRequestCode = lastRequestCode % MAX_REQUEST_CODE + 1;
            PendingRequest request = new PendingRequest(permissions);
            pending.put(lastRequestCode, request);
            requestPermissions(permissions, lastRequestCode);
            return request.result;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PendingRequest request = pending.get(requestCode);
            if (request == null) {
                return;
            }
            pending.remove(requestCode);
            Context context = getContext();
            boolean allGranted = true;
            for (String permission : request.permissions) {
                if (!isAnsweredGranted(permission, permissions, grantResults)
                        && (context == null || !isGranted(context, permission))) {
                    allGranted = false;
                }
            }
            request.result.onNext(allGranted);
            request.result.onComplete();
        }

        /** An empty answer (the request was interrupted) grants nothing. */
        private static boolean isAnsweredGranted(String permission, String[] permissions,
                int[] grantResults) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])) {
                    return grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            return false;
        }
    }

    private static final class PendingRequest {
        final String[] permissions;
        /**
         * Keeps the answer for a late subscriber: the platform may answer inside
         * requestPermissions, for example while another request is still open.
         */
        final AsyncSubject<Boolean> result = AsyncSubject.create();

        PendingRequest(String[] permissions) {
            this.permissions = permissions;
        }
    }
}
