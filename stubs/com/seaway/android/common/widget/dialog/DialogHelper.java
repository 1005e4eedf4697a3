package com.seaway.android.common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the seaway common-widget dialogs (com.seaway.android.common.widget.dialog), which no registry
 * serves: a confirm dialog that shows the message (and a title) with a left and a right button. A button
 * calls its listener and leaves the dialog open, as the callers dismiss it themselves through the static
 * {@code dialog} or {@code currentDialog} (both hold the dialog shown last). The subclasses are the same
 * dialog under the other names the callers use.
 */
public class DialogHelper {
    public static AlertDialog dialog;
    public static AlertDialog currentDialog;

    public static void show(Activity activity, String message, String left, View.OnClickListener leftListener,
                            String right, View.OnClickListener rightListener) {
        showConfirmWithTitle(activity, null, message, left, leftListener, right, rightListener);
    }

    public static void showConfirm(Activity activity, String message, String left, View.OnClickListener leftListener,
                                   String right, View.OnClickListener rightListener) {
        showConfirmWithTitle(activity, null, message, left, leftListener, right, rightListener);
    }

    public static void showConfirmDialog(Activity activity, String message, String left, View.OnClickListener leftListener,
                                         String right, View.OnClickListener rightListener) {
        showConfirmWithTitle(activity, null, message, left, leftListener, right, rightListener);
    }

    public static void showConfirmWithTitle(Activity activity, String title, String message, String left,
                                            View.OnClickListener leftListener, String right, View.OnClickListener rightListener) {
        AlertDialog shown = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton(left, null).setPositiveButton(right, null).setCancelable(false).show();
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(leftListener);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(rightListener);
        dialog = shown;
        currentDialog = shown;
    }
}
