/*
 * Runs captcha checks for React Native as "TRCReactVerificationUtil". getVerificationResult hops
 * to the UI thread and runs the first-stage puzzle through GT3GeetestUtilsBind, which fetches its
 * data from captchaURL. The result string goes to JS with a leading "1", and errors go to
 * errorCallback. JS then calls getVerificationResultWithAPI with the challenge and validate
 * values, which GeetestVerifier checks in a second stage.
 */
package com.torlenex.mall.component.rn.handler;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.obveren.account.helper.GeetestVerifier;
import com.obveren.shopping.urls.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class Rn2NativeVerificationUtilHandler extends ReactContextBaseJavaModule {
    public Rn2NativeVerificationUtilHandler (ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Built once from UrlConstants.primaryHost when the class loads.
     */
    private static final String captchaURL = UrlConstants.primaryHost + "promotion/getRandCaptcha";//用于获取拼图验证码数据
    private static final String validateURL = "";//用于向服务器发送二次验证请求

    @Override
    public String getName() {
        return "TRCReactVerificationUtil";
    }

    //一次验证
    @ReactMethod
    public void getVerificationResult(final Callback callback, final Callback errorCallback) {
        // Moves to the UI thread because the captcha shows a dialog; the current activity must not
        // be null here.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verification(callback, errorCallback);
            }
        });
    }

    //二次验证
    @ReactMethod
    public void getVerificationResultWithAPI(final String challenge, final String validate, final Callback callback, final Callback errorCallback) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verificationWithApi(challenge, validate, callback, errorCallback);
            }
        });
    }

    /**
     * 一次验证
     */
    private void verification(final Callback callback, final Callback errorCallback) {
        // A fresh helper is built on every call, tied to the current activity.
        final GT3GeetestUtilsBind gt3GeetestUtils = new GT3GeetestUtilsBind(getCurrentActivity());
        gt3GeetestUtils.setDialogTouch(true);
        gt3GeetestUtils.getGeetest(getCurrentActivity(), captchaURL, validateURL, null, new GT3GeetestBindListener() {
            @Override
            public void gt3CloseDialog(int num) {
                // Both overrides only delegate to the default behaviour.
                super.gt3CloseDialog(num);
            }

            @Override
            public boolean gt3SetIsCustom() {
                return super.gt3SetIsCustom();
            }

            @Override
            public void gt3GetDialogResult(String result) {
                // Passes the raw dialog result to JS as the second of three arguments, with "1"
                // first and an empty string last.
                callback.invoke("1", result, "");
            }

            @Override
            public void gt3DialogSuccessResult(String result) {

                // Decides how the dialog ends. A status of "success" finishes it, and any other
                // status, such as {"status":"fail"}, closes it. A missing or empty result also
                // closes it. Unparseable JSON, or no status key (getString throws), finishes it.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            gt3GeetestUtils.gt3TestFinish();
                        } else {
                            gt3GeetestUtils.gt3TestClose();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        gt3GeetestUtils.gt3TestFinish();
                    }
                } else {
                    gt3GeetestUtils.gt3TestClose();
                }
            }

            @Override
            public void gt3DialogOnError(String error) {
                // Pending captcha tasks are cancelled before the error text is handed to JS.
                gt3GeetestUtils.cancelAllTask();
                errorCallback.invoke(error);
            }
        });
    }

    /**
     * 二次验证
     */
    private void verificationWithApi(String challenge, String validate, final Callback successCallback, final Callback errorCallback) {
        // Casts the current activity to FragmentActivity. Both callbacks are invoked without
        // arguments, so the message string s never reaches JS.
        GeetestVerifier.verifyWithGeetest(challenge, validate, (FragmentActivity) getCurrentActivity(), new GeetestVerifier.VerifyCallback() {
            @Override
            public void onSuccess(String s) {
                successCallback.invoke();
            }

            @Override
            public void onError(String s) {
                errorCallback.invoke();
            }
        });
    }
}
