/*
 * A bare Dialog: the constructor only passes the context up and adds no view.
 */
package com.synono.pay.module.cardbag.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 输入支付密码的对话框
 */
public class EnterPayPwdDialog extends Dialog {

    public EnterPayPwdDialog(Context context) {
        super(context);
    }
}
