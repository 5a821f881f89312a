/**
 * Replacement for RxPermissions (a small working replacement, not the real library): emits a
 * Permission per name on RxJava 1, at once for those already granted, after asking the system
 * through a headless fragment for the others.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** The granted names come first, the others when the system answers; then it completes. */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> granted = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        for (String name : permissions) {
            if (mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                granted.add(new Permission(name, true));
            } else {
                ask.add(name);
            }
        }
        if (ask.isEmpty()) {
            return Observable.from(granted);
        }
        PermissionsFragment fragment = new PermissionsFragment();
        fragment.mNames = ask.toArray(new String[ask.size()]);
        fragment.mSubject = ReplaySubject.create();
        mActivity.getFragmentManager().beginTransaction().add(fragment, TAG).commit();
        return Observable.from(granted).concatWith(fragment.mSubject);
    }

    /** Asks the system once created and emits the answers; kept across configuration changes. */
    public static class PermissionsFragment extends Fragment {
        private String[] mNames;
        private ReplaySubject<Permission> mSubject;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mSubject == null) {
                // Restored after the process died: nobody listens any more.
                getFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            setRetainInstance(true);
            requestPermissions(mNames, REQUEST_CODE);
        }

        /** An interrupted request comes back with no results: its names count as denied. */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < mNames.length; i++) {
                boolean granted = i < grantResults.length
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                mSubject.onNext(new Permission(mNames[i], granted));
            }
            mSubject.onCompleted();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
