/*
 * Lets JS, under the module name TRCContactChooser, pick a phone number from the device contacts.
 * chooseContact opens ContactHelperActivity and, when a contact URI comes back, reads that row's
 * _id and then queries every phone row with that CONTACT_ID, normalising each number. A single
 * number is returned at once; with several, an AlertDialog lists them and the tapped one is
 * returned. JS receives the display name and the number as two callback arguments after a 250 ms
 * delay. Errors are reported to CrashReporter, and both cursors are closed in the finally block.
 */
package com.torlenex.mall.component.rn.handler;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obveren.base.activity.ContactHelperActivity;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.mall.component.rn.DelayedRunner;

public class Rn2NativeContactChooserHandler extends ReactContextBaseJavaModule {

    public Rn2NativeContactChooserHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCContactChooser";
    }

    @ReactMethod
    public void chooseContact(Callback callback) {
        ContactHelperActivity.start(getCurrentActivity(), new ContactHelperActivity.ContactPickCallback() {
            @Override
            public void onContactPicked(Uri uri) {
                Cursor cursor = null;
                Cursor phones = null;
                try {
                    ContentResolver contentResolver = getCurrentActivity().getContentResolver();
                    cursor = contentResolver.query(uri, null, null, null, null);
                    // A one-element array lets the anonymous Runnables read a name that is
                    // assigned inside the loop. It ends up holding the display name from the last
                    // phone row read.
                    String[] name = new String[1];
                    if (cursor.moveToFirst()) {
                        // The _id of the picked row is used as the CONTACT_ID filter for the phone
                        // query.
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                null,
                                null);
                        // The array is sized from the row count. With no phone rows, the method
                        // returns without a callback, and the finally block closes both cursors.
                        CharSequence[] numbers = new CharSequence[phones.getCount()];
                        if (numbers.length == 0) {
                            return;
                        }
                        for (int i = 0; phones.moveToNext(); i++) { //读取所有手机号，作为列表项显示
                            name[0] = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            // Spaces, dashes and every "+86" are removed: "+86 123-4567 8901"
                            // becomes "12345678901".
                            numbers[i] = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").replace("-", "").replace("+86", "");
                        }
                        phones.close();
                        // With exactly one number there is no dialog; it is returned directly.
                        if (numbers.length == 1) {
                            String number = numbers[0].toString();
                            DelayedRunner.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callback.invoke(name[0], number);
                                }
                            }, 250L);
                        } else {
                            // Tapping a list item returns that number. Dismissing the dialog
                            // without a tap never invokes the callback.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getCurrentActivity()).setItems(numbers, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String number = numbers[which].toString();
                                    DelayedRunner.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.invoke(name[0], number);
                                        }
                                    }, 250L);
                                }
                            });
                            AlertDialog dialogNo;
                            dialogNo = dialog.create();
                            dialogNo.show();
                        }
                    }
                    cursor.close();
                } catch (Throwable e) {
                    CrashReporter.report(e);
                } finally {
                    if (phones != null && !phones.isClosed()) {
                        phones.close();
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        });
    }
}
