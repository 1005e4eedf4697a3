package com.seaway.android.common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the seaway common-widget dialogs (see DialogHelper): a dialog with the message and one
 * button; the button calls its listener and closes the dialog, and back closes it without a call.
 */
public class ConfirmDialog {

    public static void show(Activity activity, String message, String button, final View.OnClickListener listener) {
        final AlertDialog shown = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, null).show();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                shown.dismiss();
            }
        });
    }
}
