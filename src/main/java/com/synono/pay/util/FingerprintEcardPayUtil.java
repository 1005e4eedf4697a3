/*
 * Deprecated helper that chooses between fingerprint and fallback flows for e-card pay. When a
 * fingerprint is available and a stored e-card fingerprint entry exists, it shows a
 * FingerprintDialog whose failure codes post the failure callback. Otherwise it posts the error
 * callback at once. The static shouldStorePaypwd flag records which branch ran, and any reader of
 * the class can see it.
 */
package com.synono.pay.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obveren.base.account.UserConfig;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.utils.FingerprintUtils;
import com.torlenex.android.common.util.ToastUtil;

/**
 * <p> 指纹支付 e卡
 */

@Deprecated
public class FingerprintEcardPayUtil {


    /**
     * Set on every selectPayStyle call: true for the fingerprint branch, false otherwise.
     */
    public static boolean shouldStorePaypwd = false;

    public static void selectPayStyle(Context context, Runnable refreshUi, Runnable errorCallback) {

        if (FingerprintUtils.isFingerprintAvailable() && !TextUtils.isEmpty(UserConfig.getFingerprintPayEcard())) {
            shouldStorePaypwd = true;
            fingerprintPayVerify(context, refreshUi, errorCallback);
        } else {
            shouldStorePaypwd = false;
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.post(errorCallback);
        }
    }

    private static void fingerprintPayVerify(Context context, final Runnable refreshUi, final Runnable runnableFailed) {
        FingerprintDialog fingerprintDialog = new FingerprintDialog(context, 8,
                new FingerprintDialog.Callback() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void fail(int code) {
                        // Codes 1 and 3 post runnableFailed and show a mismatch toast, code 2
                        // posts it without a toast, and any other code does nothing.
                        switch (code) {
                            case 1:
                            case 3:
                                Handler handler = new Handler();
                                handler.post(runnableFailed);
                                ToastUtil.show("指纹不匹配");
                                break;
                            case 2:
                                Handler handler2 = new Handler();
                                handler2.post(runnableFailed);
                                break;
                        }
                    }
                });
        fingerprintDialog.show();
    }
}
