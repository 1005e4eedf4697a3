/*
 * Handles a tap in the phone-number dialog: which indexes the number array, and names[0] supplies
 * the same contact name whichever number is chosen.
 */
package com.torlenex.android.common.util;

import android.content.DialogInterface;

class ContactSelectListener implements DialogInterface.OnClickListener {
    final ContactResultHandler resultHandler;
    final CharSequence[] sequences;
    final String[] names;

    ContactSelectListener(ContactResultHandler resultHandler, CharSequence[] sequences, String[] names) {
        this.resultHandler = resultHandler;
        this.sequences = sequences;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phoneNumber = sequences[which].toString();
        resultHandler.permissionCallback.callback.onContactPicked(names[0], phoneNumber);
    }
}
