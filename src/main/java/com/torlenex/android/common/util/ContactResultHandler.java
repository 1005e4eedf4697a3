/*
 * Turns the picker's result into a name and phone number. It looks up the picked contact's id and
 * queries all of its phone rows, then either reports the single number at once or shows a dialog
 * listing every number to choose from. Any exception, such as one from a null result intent, is
 * printed and swallowed, so the callback is simply not called.
 */
package com.torlenex.android.common.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

class ContactResultHandler extends LifeCircleCallbackUtil.ResultCallback {
    final ContactPermissionCallback permissionCallback;

    ContactResultHandler(ContactPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    void onActivityResult(Fragment fragment, int requestCode, Intent data) {
        try {
            ContentResolver reContentResolverol = permissionCallback.activity.getContentResolver();
            Cursor cursor = reContentResolverol.query(data.getData(), null, null, null, null);
            // A one-element array so that ContactSelectListener can read the name after the dialog
            // is tapped. It ends up holding the display name from the last phone row read.
            final String[] contactName = new String[1];
            if (cursor.moveToFirst()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phones = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                final CharSequence[] stringArray = new CharSequence[phones.getCount()];
                // A contact with no phone number ends the pick silently, without calling the
                // callback.
                if (stringArray.length == 0) {
                    phones.close();
                    cursor.close();
                    return;
                }
                int index = 0;
                while (phones.moveToNext()) {
                    contactName[0] = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // Numbers are normalised, so "+86 138-0000-0000" becomes "13800000000".
                    stringArray[index] = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").replace("-", "").replace("+86", "");
                    index++;
                }
                phones.close();
                if (stringArray.length == 1) {
                    String phoneNumber = stringArray[0].toString();
                    permissionCallback.callback.onContactPicked(contactName[0], phoneNumber);
                } else {
                    new AlertDialog.Builder(permissionCallback.activity).setItems(stringArray, new ContactSelectListener(this, stringArray, contactName)).create().show();
                }
            }
            cursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
