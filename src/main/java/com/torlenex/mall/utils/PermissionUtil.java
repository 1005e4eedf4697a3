package com.torlenex.mall.utils;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次申请多个权限，全部允许时 onGranted，否则 onDenied 给出被拒绝的权限
 */
public class PermissionUtil {

    public interface Callback {
        void onGranted();

        void onDenied(List<String> deniedList);
    }

    public static void request(FragmentActivity activity, Callback callback, String... permissions) {
        requestFrom(activity, callback, permissions, 0, new ArrayList<String>());
    }

    private static void requestFrom(final FragmentActivity activity, final Callback callback, final String[] permissions,
            final int index, final List<String> denied) {
        if (index == permissions.length) {
            if (denied.isEmpty()) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
            return;
        }
        com.torlenex.android.common.util.PermissionUtil.requestPermission(activity, permissions[index], null,
                new com.torlenex.android.common.util.PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        requestFrom(activity, callback, permissions, index + 1, denied);
                    }

                    @Override
                    public void onPermissionDenied() {
                        denied.add(permissions[index]);
                        requestFrom(activity, callback, permissions, index + 1, denied);
                    }
                });
    }
}
