/*
 * Routes an activity result or a permission answer to a callback instead of the activity. Each
 * request attaches a new view-less HolderFragment to the activity, stores the callback in it and
 * starts the request from that fragment, so the system delivers the answer to the fragment's
 * overrides. There the fragment takes its callback, schedules its own removal and then calls back,
 * so each fragment serves one request. PermissionUtil reaches requestPermission only after finding
 * the permission not yet held.
 */
package com.torlenex.android.common.util;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Activity results and permission answers delivered to a callback instead of to the activity,
 * through an invisible fragment that leaves once it has the answer.
 */
public class LifeCircleCallbackUtil {

    private static final int REQUEST_CODE = 0x7c01;

    /**
     * Attaching comes first: the fragment must already be attached before it can start an
     * activity, which is why attach commits synchronously.
     */
    public static void startActivityForResult(FragmentActivity activity, Intent intent, ResultCallback callback) {
        HolderFragment fragment = HolderFragment.attach(activity);
        fragment.resultCallback = callback;
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    static void requestPermission(FragmentActivity activity, String permission, PermissionUtil.PermissionCallback callback) {
        HolderFragment fragment = HolderFragment.attach(activity);
        fragment.permissionCallback = callback;
        // Only one permission is asked for, so only the first entry of grantResults is read when
        // the answer arrives.
        fragment.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    /**
     * The four-argument method is the one HolderFragment calls; overriding it gives access to the
     * result code, otherwise the call falls through to the three-argument form.
     */
    public abstract static class ResultCallback {
        /**
         * Called for every outcome; data is null when the started activity gave none.
         */
        abstract void onActivityResult(Fragment fragment, int requestCode, Intent data);

        /**
         * Called for every outcome with the result code; by default passes on to the method above.
         */
        void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
            onActivityResult(fragment, requestCode, data);
        }
    }

    public static class HolderFragment extends Fragment {
        ResultCallback resultCallback;
        PermissionUtil.PermissionCallback permissionCallback;

        /**
         * A fresh fragment for every request, added with no container and no tag so it has no
         * view; committing now lets the caller start the request right away, and allowing state
         * loss lets it be added after the activity saved its state.
         */
        static HolderFragment attach(FragmentActivity activity) {
            HolderFragment fragment = new HolderFragment();
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
            return fragment;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The callback is taken before leaving; the removal is only scheduled, so the fragment
            // passed to the callback is still attached while the callback runs.
            ResultCallback callback = resultCallback;
            leave();
            if (callback != null) {
                callback.onActivityResult(this, requestCode, resultCode, data);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionUtil.PermissionCallback callback = permissionCallback;
            leave();
            if (callback != null) {
                // An empty grantResults, which arrives when the request was interrupted, counts as
                // a denial, as does any answer other than PERMISSION_GRANTED.
                if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    callback.onPermissionGranted();
                } else {
                    callback.onPermissionDenied();
                }
            }
        }

        private void leave() {
            // The manager is null once the fragment is detached, and then there is nothing to
            // remove.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
