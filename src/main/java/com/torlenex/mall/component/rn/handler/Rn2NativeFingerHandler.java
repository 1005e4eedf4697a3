/*
 * Exposes fingerprint features to React Native under the module name "TRCTouchIDUtil".
 * authenticate reports a fingerprint check through JS callbacks, while authenticateEcardPay
 * reports through device events that sendEventToRn emits as fingerPrintSuccess or fingerPrintFail,
 * each with a "type" code in its map. When the stored finger status matches one specific value,
 * the e-card path switches to confirmEcardPwd, which opens a trade-password dialog and keeps it in
 * verifyFingerPrintDialog. JS then drives the rest through verifyFingerPrint: type "0" reopens the
 * password dialog, and "200" saves the new finger key and closes that stored dialog. isCashier
 * shows a one-time guide that links to the settings page.
 */
package com.torlenex.mall.component.rn.handler;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.obveren.base.account.UserConfig;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.fingerprint.FingerprintOpenDialog;
import com.obveren.base.fingerprint.TradePasswordDialog;
import com.obveren.base.utils.FingerprintUtils;
import com.torlenex.sdk.util.Md5Util;
import com.obveren.core.utils.ToastUtil;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.DeviceUtils;
import com.torlenex.amdroid.tools.SharedPreferencesUtils;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.router.Router;
import com.torlenex.mall.component.rn.DelayedRunner;

/**
 * RN 指纹验证模块
 */

public class Rn2NativeFingerHandler extends ReactContextBaseJavaModule {

    /**
     * Event name JS listens for on every failed or unusable fingerprint result; the map's "type"
     * field says which kind of failure it was.
     */
    private static String FINGETPRINT_FAIL = "fingerPrintFail";
    private static String FINGETPRINT_SUC = "fingerPrintSuccess";
    /**
     * Set each time confirmEcardPwd runs, and cleared only by the "200" branch of
     * verifyFingerPrint, which dismisses it and so expects it to have been set first.
     */
    TradePasswordDialog verifyFingerPrintDialog;

    public Rn2NativeFingerHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // Key under which JS finds this module in NativeModules.
        return "TRCTouchIDUtil";
    }


    /**
     * Shows the fingerprint guide only when no finger key token is stored, as judged by
     * CollectionUtils.isNotEmpty; it returns nothing to JS.
     */
    @ReactMethod
    public void isCashier() {
        if(!CollectionUtils.isNotEmpty(FingerprintUtils.getFingerKeyToken())){
            showGuideFingerprintOpen();
        }
    }
    @ReactMethod
    public void isSupported(Callback successCallback){
        // Reports whether a fingerprint is bound, as a single boolean argument to the callback.
        if (FingerprintUtils.isFingerprintBound()) {
            successCallback.invoke(true);
        } else {
            successCallback.invoke(false);
        }
    }
    /**
     * 指纹支付引导弹窗
     */
    private void showGuideFingerprintOpen() {
        // 引导弹窗只弹出一次
        if (SharedPreferencesUtils.getBooleanOrDefault(FingerprintOpenDialog.SHOW_OPEN_DIALGO, false))
            return;
        // The flag is written before the dialog is posted, so the guide is never offered again,
        // even if it later fails to show.
        SharedPreferencesUtils.putBoolean(FingerprintOpenDialog.SHOW_OPEN_DIALGO, true);
        DelayedRunner.post(new Runnable() {
            @Override
            public void run() {
                final FingerprintOpenDialog dialog = FingerprintOpenDialog.newInstance();
                dialog.setAccountCallback(new FingerprintOpenDialog.FingerprintOpenListener() {
                    @Override
                    public void onOpen() {//去开启
                        dialog.dismiss();
                        // Dismisses first, then routes the current activity to the settings page.
                        Router.from(getCurrentActivity()).open("trmall://setting");
                    }

                    @Override
                    public void onClose() {//我知道了
                        dialog.dismiss();
                    }

                    // Cancel is left empty: the dialog is not dismissed and nothing is reported.
                    @Override
                    public void onCancel() {

                    }
                });
                // Casts the current activity to FragmentActivity to reach its fragment manager, so
                // the caller must be hosted in one.
                dialog.show(((FragmentActivity) getCurrentActivity()).getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * 电子卡支付
     */

    @ReactMethod
    public void authenticateEcardPay(String params) {
        DelayedRunner.post(new Runnable() {
            @Override
            public void run() {
                // The params string from JS is not read; every outcome goes back as a device
                // event, not a callback.
                FingerprintDialog fingerprintDialog = new FingerprintDialog(getCurrentActivity(),
                        8, new FingerprintDialog.Callback() {
                    @Override
                    public void success() {
                        // For this finger status the fingerprint success is not reported at all;
                        // the user is sent to the password dialog instead.
                        if ("10xx2".equals(FingerprintUtils.getFingerStatus())) {
                            confirmEcardPwd();
                            return;
                        }
                        WritableMap map = Arguments.createMap();
                        try {
                            // With no stored token, a success still goes out as failure type "1".
                            // Otherwise it is a success with type "0", an empty password and the
                            // token as ciphertext.
                            if (TextUtils.isEmpty(FingerprintUtils.getFingerKeyToken())) {
                                map.putString("type", "1");
                                sendEventToRn(FINGETPRINT_FAIL, map);
                            } else {
                                map.putString("type", "0");
                                map.putString("password", "");
                                map.putString("ciphertext", FingerprintUtils.getFingerKeyToken());
                                sendEventToRn(FINGETPRINT_SUC, map);
                            }
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    }

                    @Override
                    public void fail(int code) {
                        WritableMap map = Arguments.createMap();
                        try {
                            // Failure codes map to event types: 1 and 2 give "1", 3 gives "2", and
                            // any other code, for example 5, gives "3".
                            switch (code) {
                                case 1:
                                case 2:
                                    map.putString("type", "1");
                                    sendEventToRn(FINGETPRINT_FAIL, map);
                                    break;
                                case 3:
                                    map.putString("type", "2");
                                    sendEventToRn(FINGETPRINT_FAIL, map);
                                    break;
                                default:
                                    map.putString("type", "3");
                                    sendEventToRn(FINGETPRINT_FAIL, map);
                                    break;
                            }
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }

                    }
                });
                fingerprintDialog.show();
            }
        });
    }

    private void confirmEcardPwd() {
        DelayedRunner.post(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built on every call and replaces the reference held in
                // verifyFingerPrintDialog.
                verifyFingerPrintDialog = new TradePasswordDialog(getCurrentActivity(), "设备已经变更，指纹支付暂时锁定，密码校验成功后将重新开启");
                verifyFingerPrintDialog.setCallback(new TradePasswordDialog.OnPasswordListener() {
                    @Override
                    public void onSubmit(String password) {
                        // The ciphertext is the MD5 of user id, device id and the current time in
                        // milliseconds joined together, so two submits a millisecond apart yield
                        // different tokens.
                        String tokenStr = UserConfig.getUserId() + DeviceUtils.getDeviceId() + System.currentTimeMillis();
                        String token = Md5Util.getMd5(tokenStr);
                        WritableMap rn_params = Arguments.createMap();
                        // Sent as a success event but with type "1", where the fingerprint path
                        // uses "0", and this time it carries the typed password.
                        rn_params.putString("type", "1");
                        rn_params.putString("password", password);
                        rn_params.putString("ciphertext", token);
                        // The dialog stays open after submit; it closes on cancel or when
                        // verifyFingerPrint receives type "200".
                        sendEventToRn(FINGETPRINT_SUC, rn_params);
                    }

                    @Override
                    public void onCancel() {
                        verifyFingerPrintDialog.dismiss();
                    }
                });
                verifyFingerPrintDialog.showWithTitle("请输入e卡支付密码");
            }
        });
    }

    /**
     * Accepts the call from JS and does nothing.
     */
    @ReactMethod
    public void setEcardPayPassword(String params) {
    }

    @ReactMethod
    public void verifyFingerPrint(final String type, final String value) {
        DelayedRunner.post(new Runnable() {
            @Override
            public void run() {
                // Dispatch on type: "1" shows value as a toast; "0" marks the key verified and
                // reopens the password dialog; "200" stores value as the finger key and closes the
                // dialog. Any other type, or an empty one, shows a failure toast.
                if (CollectionUtils.isNotEmpty(type)) {
                    if ("1".equals(type)) {
                        ToastUtil.showToast(value);
                    } else if ("0".equals(type)) {
                        FingerprintUtils.markFingerKeyVerified();
                        confirmEcardPwd();
                    } else if ("200".equals(type)) {
                        FingerprintUtils.saveFingerKey(value);
                        verifyFingerPrintDialog.dismiss();
                        verifyFingerPrintDialog = null;
                        ToastUtil.showToast("解锁成功");
                    } else {
                        ToastUtil.showToast("开启失败");
                    }
                } else {
                    ToastUtil.showToast("开启失败");
                }
            }
        });
    }

    /**
     * 向 RN 发送事件
     */
    public void sendEventToRn(String eventName, @Nullable WritableMap params) {
        // Emits through RCTDeviceEventEmitter, so JS receives it only via a listener registered
        // for eventName; params may be null.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    public void authenticate(final String params, final Callback successCallback, final Callback errorCallback) {
        DelayedRunner.post(new Runnable() {
            @Override
            public void run() {
                // Same dialog as the e-card path, but the results go to the one-shot JS callbacks
                // instead of device events.
                FingerprintDialog fingerprintDialog = new FingerprintDialog(getCurrentActivity(),
                        8, new FingerprintDialog.Callback() {
                    @Override
                    public void success() {
                        try {
                            successCallback.invoke();
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    }

                    @Override
                    public void fail(int code) {
                        try {
                            // Same code mapping as authenticateEcardPay, but passed as numbers: 1
                            // or 2 give 1, 3 gives 2, and any other code gives 3.
                            switch (code) {
                                case 1:
                                case 2:
                                    errorCallback.invoke(1);
                                    break;
                                case 3:
                                    errorCallback.invoke(2);
                                    break;
                                default:
                                    errorCallback.invoke(3);
                                    break;
                            }
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }

                    }
                });
                fingerprintDialog.show();
            }
        });
    }
}
