/*
 * Runs a Geetest captcha check and reports the server's code through VerifyCallback.
 * startVerification builds the challenge URL and hands off to verifyWithGeetest, which returns at
 * once while the static verifyState gate is busy and otherwise opens the SDK dialog with a
 * listener. The listener carries state between SDK callbacks: the first result is parsed into
 * resultModel, the dialog result combines it with the dialog's challenge, seccode and validate
 * into secondResult, which gt3SecondResult hands back, and the success result is parsed for the
 * final code.
 */
package com.obveren.account.helper;

import android.support.v4.app.FragmentActivity;

import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.google.gson.Gson;
import com.obveren.account.constant.ApiUrls;
import com.obveren.account.http.model.BaseResponseModel;
import com.obveren.account.http.model.GeetestResultModel;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GeetestVerifier {

    /**
     * Shared gate for all verifications: 1 means idle, any other value means a run is active and
     * new calls are dropped.
     */
    static int verifyState = 1;

    /**
     * Second-step URL given to the SDK alongside the challenge URL.
     */
    private static final String verifyUrl = ApiUrls.captchaApiUrl + "gee/verifyLogin/form";

    public static void startVerification(@org.jetbrains.annotations.NotNull String phone, @org.jetbrains.annotations.NotNull FragmentActivity activity, VerifyCallback callback) {
        // The phone value is sent as the addressIp query parameter, next to the client type and
        // app id.
        String url = ApiUrls.captchaApiUrl + "gee/getChallenge?addressIp=" + phone + "&clientType=ANDROID&appId=" + "YOUR_APP_ID";
        verifyWithGeetest(url, phone, activity, callback);
    }

    public static void verifyWithGeetest(@org.jetbrains.annotations.NotNull String url, final String addressIp, @org.jetbrains.annotations.NotNull FragmentActivity activity, final VerifyCallback callback) {
        // 已有验证在进行中时不再重复发起
        if (verifyState != 1) {
            return;
        }
        // Moves the gate from 1 to 2; it stays busy until one of the listener callbacks sets it
        // back to 1.
        verifyState++;
        final GT3GeetestUtilsBind gt3GeetestUtils = new GT3GeetestUtilsBind(activity);
        gt3GeetestUtils.setDialogTouch(true);
        gt3GeetestUtils.getGeetest(activity, url, verifyUrl, null, new GT3GeetestBindListener() {
            GeetestResultModel resultModel;
            Map<String, String> secondResult;

            @Override
            public void gt3CloseDialog(int int_num1) {
                super.gt3CloseDialog(int_num1);
                // Closing the dialog is reported as an error with an empty message.
                callback.onError("");
                verifyState = 1;
            }

            @Override
            public void gt3FirstResult(JSONObject jsonObject) {
                super.gt3FirstResult(jsonObject);
                resultModel = new Gson().fromJson(jsonObject.toString(), GeetestResultModel.class);
            }

            @Override
            public Map<String, String> gt3SecondResult() {
                // Null until gt3GetDialogResult fills it, and again after a success or error
                // clears it.
                return secondResult;
            }

            @Override
            public void gt3GetDialogResult(String result) {
                // A missing geetest_* key makes getString throw, and a null resultModel fails at
                // serverStatus; either way onError gets a fixed message and secondResult may be
                // left partly filled.
                try {
                    JSONObject obj = new JSONObject(result);
                    secondResult = new HashMap<>();
                    secondResult.put("addressIp", addressIp);
                    secondResult.put("challenge", obj.getString("geetest_challenge"));
                    secondResult.put("seccode", obj.getString("geetest_seccode"));
                    secondResult.put("appId", "YOUR_APP_ID");
                    secondResult.put("clientType", "ANDROID");
                    secondResult.put("serverStatus", "" + resultModel.serverStatus);
                    secondResult.put("validate", obj.getString("geetest_validate"));

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("验证数据获取不到");
                }
                // The gate opens here whether or not building the map failed, before the success
                // callback arrives.
                verifyState = 1;
            }

            @Override
            public void gt3DialogSuccessResult(String result) {
                try {
                    if (CollectionUtils.isNotEmpty(result)) {
                        BaseResponseModel response = new Gson().fromJson(result, BaseResponseModel.class);
                        // Only a body.status of "success" reaches onSuccess. Every other outcome
                        // closes the dialog without calling the callback.
                        if ("success".equals(response.body.status)) {
                            gt3GeetestUtils.gt3TestFinish();
                            if (null != callback) {
                                // The server's secretCode becomes the gtToken handed to the
                                // caller.
                                callback.onSuccess(response.body.secretCode);
                            }

                        } else {
                            gt3GeetestUtils.gt3TestClose();
                        }
                    } else {
                        gt3GeetestUtils.gt3TestClose();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    gt3GeetestUtils.gt3TestClose();
                }
                // Reset on every path, including a thrown parse error, so the next run starts with
                // an open gate and empty listener state.
                verifyState = 1;
                resultModel = null;
                secondResult = null;
            }

            @Override
            public void gt3DialogOnError(String error) {
                // Pending SDK work is cancelled before the error text is passed on.
                gt3GeetestUtils.cancelAllTask();
                if (null != callback) {
                    callback.onError(error);
                }
                verifyState = 1;
                resultModel = null;
                secondResult = null;
            }

            @Override
            public boolean gt3SetIsCustom() {
                return false;
            }
        });

    }

    public interface VerifyCallback {

        void onSuccess(String gtToken);

        void onError(String error);
    }

}
