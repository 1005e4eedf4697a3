package com.obveren.base.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.torlenex.mall.widget.LoadingDialog;

/**
 * The loading dialog that screens show while a request runs.
 */
public class LoadingDialogFactory {

    public static Dialog createLoadingDialog(Activity activity) {
        return new LoadingDialog(activity);
    }
}
