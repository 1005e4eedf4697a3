package com.synono.pay.common;

import android.content.Context;

import com.torlenex.mall.widget.LoadingDialog2;

/**
 * 支付页的加载框：即应用的加载框
 */
public class LoadingDialog extends LoadingDialog2 {

    public LoadingDialog(Context context) {
        super(context);
    }
}
