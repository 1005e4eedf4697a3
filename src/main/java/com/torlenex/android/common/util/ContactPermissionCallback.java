/*
 * Continues a contact pick once READ_CONTACTS is decided. On grant it opens the system contact
 * picker, and the result goes to ContactResultHandler, which reaches the activity and the caller's
 * callback through this object. On denial it only shows a long toast, and the callback is not
 * called.
 */
package com.torlenex.android.common.util;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

final class ContactPermissionCallback implements PermissionUtil.PermissionCallback {
    final FragmentActivity activity;
    final ContactPicker.ContactCallback callback;

    ContactPermissionCallback(FragmentActivity activity, ContactPicker.ContactCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPermissionGranted() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_PICK);
        i.setData(ContactsContract.Contacts.CONTENT_URI);
        LifeCircleCallbackUtil.startActivityForResult(activity, i, new ContactResultHandler(this));
    }

    @Override
    public void onPermissionDenied() {
        Toast.makeText(activity, "未授予联系人读取权限，无法跳转到系统联系人选择页面", Toast.LENGTH_LONG).show();
    }
}
