/*
 * Entry point for picking a phone contact: it asks for READ_CONTACTS with an explanatory message,
 * then hands the outcome to ContactPermissionCallback.
 */
package com.torlenex.android.common.util;

import android.Manifest;
import android.support.v4.app.FragmentActivity;

public class ContactPicker {

    public static void pickContact(FragmentActivity activity, ContactCallback callback) {
        PermissionUtil.requestPermission(activity, Manifest.permission.READ_CONTACTS, "选择联系人需要APP获取联系人读取的权限", new ContactPermissionCallback(activity, callback));
    }

    public interface ContactCallback {
        void onContactPicked(String name, String phoneNumber);
    }

}
