package com.torlenex.android.common.util;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

public class PermissionUtil {

    /**
     * Calls back at once when the permission is held; otherwise asks the user, showing the
     * rationale first when the system says it should be shown, and calls back with the answer.
     */
    public static void requestPermission(FragmentActivity activity, String permission, String rationale, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
            return;
        }
        if (!TextUtils.isEmpty(rationale) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        }
        LifeCircleCallbackUtil.requestPermission(activity, permission, callback);
    }

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
