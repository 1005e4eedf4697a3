/*
 * Opens the QR scanner for React Native as "TRCEcardScanner". scanEcard starts the scanner through
 * a BridgeActivity and gets the result back in its callback; it then finishes the bridge and, only
 * on RESULT_OK, passes the "result_key" extra to JS after 250 ms. scan simply starts the scanner
 * and returns nothing.
 */
package com.torlenex.mall.component.rn.handler;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.synono.pay.module.qrcode.activity.QrCodeScanActivity;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeCallback;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.mall.component.rn.DelayedRunner;

/**
 * RN 扫码模块
 */

public class Rn2NativeScanHandler extends ReactContextBaseJavaModule {

    public Rn2NativeScanHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCEcardScanner";
    }

    /**
     * ecardScanner
     */
    @ReactMethod
    public void scanEcard(final Callback callback) {
        BridgeActivity.launch(QrCodeScanActivity.newIntent(getCurrentActivity()), new BridgeCallback() {
            @Override
            public void onResult(BridgeActivity activity, int resultCode, Intent data) {
                try {
                    // The bridge activity is finished first, whatever the result code.
                    activity.finish();
                    if (Activity.RESULT_OK == resultCode) {
                        // Read on the calling thread, before the delay; a cancelled or failed scan
                        // gives JS no callback at all.
                        final String resultKey = data.getStringExtra("result_key");
                        DelayedRunner.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callback.invoke(resultKey);
                                } catch (Exception e) {
                                    CrashReporter.report(e);
                                }
                            }
                        }, 250);
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
            }
        });
    }


    @ReactMethod
    public void scan() {
        // Fire-and-forget launch: there is no result handling, and the current activity must not
        // be null.
        getCurrentActivity().startActivity(QrCodeScanActivity.newIntent(getCurrentActivity()));
    }

}
