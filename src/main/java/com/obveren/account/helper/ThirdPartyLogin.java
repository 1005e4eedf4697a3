/*
 * Runs WeChat and QQ sign-in from a login fragment. Each entry point first checks that the client
 * app is installed and offers an app-store link if not. It then shows the caller's dialog, starts
 * the SDK authorisation and passes the returned credentials to a handler. For WeChat, a null
 * callback leads to binding WeChat to the account. With a callback, a server response without a
 * token goes to LoginCallback, while a response with one saves the session and closes the
 * activity. Numbered EventBus posts are sent during QQ authorisation and after a successful bind.
 */
package com.obveren.account.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seaway.android.common.widget.dialog.DialogHelper;
import com.obveren.account.http.model.LoginResultModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.base.BaseFragment;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.eventbus.EventBus;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.torlenex.amdroid.tools.AppUtils;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.share.QqLoginHelper;
import com.torlenex.android.share.WeChatLoginHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持三方登录相关，支持微信和QQ
 */

public class ThirdPartyLogin {

    /**
     * Receives the account details when the WeChat server login returns no token, along with the
     * dialog.
     */
    public interface LoginCallback {
        void onLoginResult(String loginAcctName, Dialog dialog, String userName, String avatar);
    }

    /**
     * These package names are used both for the install check and for the app-store link.
     */
    public static final String wechatPackageName = "com.tencent.mm";
    public static final String qqPackageName = "com.tencent.mobileqq";


    /**
     * 检验手机是否安装QQ或微信
     */
    public static boolean isClientAvailable(final Activity activity, final String packageName) {
        // Any package other than WeChat's is treated as QQ, for both the label and the install
        // check.
        String packageNameSmall
                = packageName.equals(wechatPackageName) ? "微信" : "QQ";
        boolean isInstalled
                = packageName.equals(wechatPackageName)
                ? AppUtils.isAppInstalled(wechatPackageName)
                : AppUtils.isAppInstalled(qqPackageName);
        if (!isInstalled) {
            DialogHelper.showConfirmDialog(activity, "抱歉，您尚未安装" + packageNameSmall + "或" + packageNameSmall + "版本过低", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.currentDialog.dismiss();
                            DialogHelper.currentDialog = null;
                        }
                    }, "安装", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("market://details?id=" + packageName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            DialogHelper.currentDialog.dismiss();
                            DialogHelper.currentDialog = null;
                        }
                    }
            );
        }
        // Returns straight away without waiting on the dialog; callers simply stop when this is
        // false.
        return isInstalled;
    }

    /**
     * 调起微信并处理回调。
     * 该方法会回调onLoginResult
     */
    public static void wechatLogin(
            final Dialog dialog,
            final BaseFragment fragment,
            final LoginCallback callback) {

        // Returns before dialog.show(), so nothing needs to be dismissed when the client is
        // missing.
        if (!isClientAvailable(fragment.getActivity(), wechatPackageName)) {
            return;
        }

        dialog.show();
        WeChatLoginHelper.getInstance().login(new WeChatLoginHelper.Callback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                dialog.dismiss();
                try {
                    // The response is serialised with Gson and reparsed so code and state can be
                    // read by field name; a missing field throws JSONException, which is only
                    // logged.
                    Gson gson = new GsonBuilder().create();
                    String wechatBaseResp = gson.toJson(baseResp);
                    JSONObject json = new JSONObject(wechatBaseResp);
                    // A null callback sends the code to the bind flow; otherwise it goes to the
                    // login flow that reports through the callback.
                    if (callback == null) {
                        bindWeChat(json.getString("code"), json.getString("state"), fragment, dialog);
                    } else {
                        Logger.e("weChatLogin", "auth response received");
                        handleWeChatCodeWithCallback(json.getString("code"), json.getString("state"), fragment, dialog, callback);
                    }
                } catch (JSONException e) {
                    Logger.e(e);
                }
            }

            @Override
            public void onFailure(BaseResp baseResp) {
                // Failure and cancel only dismiss the dialog and show a toast; the callback is
                // never invoked.
                dialog.dismiss();
                ToastUtil.show("微信授权登录发生错误，请稍后再试");
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                ToastUtil.show("您已取消登录授权");
            }

        });
    }

    /**
     * 调起QQ并处理回调。
     * 该方法会回调onLoginResult
     */
    public static void qqLogin(
            final Dialog dialog,
            final BaseFragment fragment,
            final LoginCallback callback) {

        if (!isClientAvailable(fragment.getActivity(), qqPackageName)) {
            return;
        }
        dialog.show();
        // Code 2002 is posted false before authorisation and on cancel or error, and true on
        // success.
        EventBus.getInstance().post(2002, false);
        QqLoginHelper.login(fragment.getActivity(), new QqLoginHelper.LoginListener() {
            @Override
            public void onSuccess(String accessToken, String open_id) {
                Logger.e("QQ", "expires_in:" + open_id);
                EventBus.getInstance().post(2002, true);
                // As with WeChat, whether a callback is present decides which handler receives the
                // access token and open id.
                if (callback == null) {
                    handleWeChatCode(accessToken, open_id, fragment, dialog);
                } else {
                    handleQqCodeWithCallback(accessToken, open_id, fragment, dialog, callback);
                }

            }

            @Override
            public void onCancel() {
                EventBus.getInstance().post(2002, false);
                dialog.dismiss();
                ToastUtil.show("您已取消登录授权");
            }

            @Override
            public void onError() {
                EventBus.getInstance().post(2002, false);
                dialog.dismiss();
                ToastUtil.show("QQ登录发生错误，请稍后再试");
            }
        }, null);
    }

    public static void loginWithToken(final String code, final String state, final Dialog dialog) {
    }

    public static void loginWithTokenAndCallback(final String code, final String state, final Dialog dialog, final LoginCallback callback) {
    }

    private static void handleWeChatCode(final String code, final String state, final BaseFragment fragment, final Dialog dialog) {
    }

    private static void handleQqCodeWithCallback(final String code, final String state, final BaseFragment fragment, final Dialog dialog, final LoginCallback callback) {
    }

    /**
     * Logs in with the WeChat code through fragment.run. On success it records the Umeng
     * "Login_count" event and refreshes the cached profile before choosing a branch.
     */
    private static void handleWeChatCodeWithCallback(final String code, final String state, final BaseFragment fragment, final Dialog dialog, final LoginCallback callback) {
        dialog.show();
        fragment.run(AccountApi.loginByWeChat(code), new HttpCallback<LoginResultModel>() {

            @Override
            public void onSuccess(LoginResultModel result) {

                dialog.dismiss();
                MobclickAgent.onEvent(fragment.getActivity(), "Login_count");
                UserProfileCache.refreshUserProfile();

                // The branch is true when the token is missing: the account name, user name and
                // avatar go to the callback. A token such as "t" instead saves the session and
                // finishes the hosting activity.
                if (!CollectionUtils.isNotEmpty(result.token)) {
                    callback.onLoginResult(result.loginAcctName, dialog, result.userName, result.avatar);
                } else {
                    LoginSession.saveLoginSession(fragment.getActivity(), result);
                    fragment.getActivity().finish();
                }
            }

            @Override
            public void onError(ServerResultCode code, String message) {
                // The server's message is dropped and a fixed toast is shown.
                dialog.dismiss();
                ToastUtil.show("微信登录发生错误，请稍后再试");
            }
        });
    }

    /**
     * Logs in with the code first and, if the response has no token, binds WeChat to the returned
     * account name.
     */
    public static void bindWeChat(final String code, final String state, final BaseFragment fragment, final Dialog dialog) {
        dialog.show();
        fragment.run(AccountApi.loginByWeChat(code), new HttpCallback<LoginResultModel>() {

            @Override
            public void onSuccess(LoginResultModel result) {
                // A missing token with no account name ends in an error toast; a missing token
                // with an account name triggers the bind request.
                if (!CollectionUtils.isNotEmpty(result.token)) {
                    if (!CollectionUtils.isNotEmpty(result.loginAcctName)) {
                        dialog.dismiss();
                        ToastUtil.show("微信绑定发生错误，请稍后再试");
                    } else {
                        //绑定微信
                        fragment.run(AccountApi.bindWeChat(result.loginAcctName), new HttpCallback<DefaultInstance>() {

                            @Override
                            public void onSuccess(DefaultInstance result1) {
                                dialog.dismiss();
                                ToastUtil.show("微信绑定成功");
                                // After a successful bind, code 2003 is posted and listeners are
                                // told the user is logged in.
                                EventBus.getInstance().post(2003, false);
                                LoginStateNotifier.notifyLoginState(true);
                            }

                            @Override
                            public void onError(ServerResultCode code, String message) {
                                dialog.dismiss();
                                ToastUtil.show("微信绑定发生错误，请稍后再试");
                            }
                        });
                    }
                } else {
                    // A token in the response ends the flow with no bind request and no message.
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(ServerResultCode code, String message) {
                dialog.dismiss();
                ToastUtil.show("微信登录发生错误，请稍后再试");
            }

        });
    }
}
