/*
 * Keeps the signed-in user's local state in step with the server and the SDKs. saveLoginSession
 * stores the id, names and token in UserConfig and registers the user id with push, analytics and
 * customer chat. updateProfile merges only non-empty profile fields. logout resets UserConfig,
 * removes the push alias, clears cookies in both web view cookie stores and logs out of chat.
 * uploadAvatar chains an image upload to a profile update and reports through UploadCallback,
 * using a static field to carry the URL between the two steps.
 */
package com.obveren.account.helper;

import android.app.Activity;
import android.os.Build;

import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.model.FileUploadModel;
import com.obveren.account.http.model.LoginResultModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.account.UserConfig;
import com.obveren.base.http.HttpBodyBuilder;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.ErrorConvertor;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;
import com.torlenex.push.PushHelper;
import com.torlenex.sdk.DcpAgent;
import com.obveren.crm.CustomerChatUtils;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;

/**
 * 登录持久化信息
 */
public class LoginSession {

    /**
     * Both methods run on the Android main thread, because the uploadAvatar chain switches to the
     * main thread before flatMap and subscribe.
     */
    public interface UploadCallback {
        void onSuccess(String avatarUrl);

        void onError(String message);
    }

    /**
     * Written in the flatMap step and read in onSuccess, because onSuccess reads the URL from here
     * rather than from the update response.
     */
    private static String uploadedAvatarUrl = "";

    public static void logout() {
        // The alias is removed using the current user id, so this must run before the id is
        // cleared on the next line.
        PushHelper.removeAlias(ApplicationHolder.getApplication(), UserConfig.getUserId());
        UserConfig.setUserId("");
        UserConfig.setUserAvatar("");
        UserConfig.setUserName("");
        UserConfig.setUserToken("");
        UserConfig.setLoginAcctName("");
        UserConfig.setUserBirthday("");
        UserConfig.setUserMotto("");
        UserConfig.setUserRealName("");
        UserConfig.setUserSex("");
        UserConfig.setMyAccountRedPoint("");
        // The flags return to their logged-out defaults rather than all being cleared: amount
        // display, special custom and the guide flag go back to true, and the shopping bag flag
        // goes to false.
        UserConfig.setShoppingBagInfo(false);
        UserConfig.setShowAmount(true);
        UserConfig.setSpecialCustom(true);
        UserConfig.setAuthenGuide(true);  // 重置引导登录标记位.
        UserConfig.setBjcgMsgNotice(0);

        //退出登出的时候要把指纹信息都清空
        UserConfig.setFingerprintUnlock(false); //指纹手势解锁
        UserConfig.setFingerprintPayLianlian("");  //连连指纹支付
        UserConfig.setFingerprintPayBjcg("");
        UserConfig.setFingerprintPayEcard(""); //电子卡指纹支付
        UserConfig.setFingerprintPayGuide(true); //指纹引导登录标记位


        // 清除Cookie.
        clearCookies();

        // Clears the analytics user id, so events recorded after logout carry no user.
        DcpAgent.getInstance().setUserId("");

        // 清除客服系统
        CustomerChatUtils.logout();
    }

    // 清除所有缓存Cookies.
    @SuppressWarnings("deprecation")
    public static void clearCookies() {
        // Below API 21 the synchronous removeAllCookie is used, and from API 21 the asynchronous
        // removeAllCookies. Both the Tencent X5 cookie manager and the platform one are cleared,
        // since each keeps its own cookies.
        if (Build.VERSION.SDK_INT < 21) {
            CookieManager.getInstance().removeAllCookie();
            android.webkit.CookieManager.getInstance().removeAllCookie();
        } else {

            CookieManager.getInstance().removeAllCookies(new ValueCallback() {

                @Override
                public void onReceiveValue(Object arg0) {
                    // Logs the Boolean outcome that the cookie manager reports once removal
                    // finishes.
                    Logger.e((Boolean) arg0);
                }
            });

            android.webkit.CookieManager.getInstance().removeAllCookies(new ValueCallback() {

                @Override
                public void onReceiveValue(Object value) {
                    Logger.e((Boolean) value);
                }
            });
        }
    }

    /**
     * A null or empty token is ignored, so a stored token survives a response without one.
     */
    public static void saveToken(String token) {
        if (token != null && !token.isEmpty()) {
            UserConfig.setUserToken(token);
        }
    }

    /**
     * Uploads the file, then sets the returned fileId as the profile avatar. onSuccess receives
     * the URL from the upload response, not from the profile update.
     */
    public static void uploadAvatar(final File file, final UploadCallback callback) {
        // The upload runs on an io thread. If it returns a non-empty accessURL, the fileId is sent
        // as the new avatar and the URL is stashed. For example, an upload that returns accessURL
        // "a" and fileId "f" sends avatar=f, and onSuccess later receives "a".
        AccountApi.uploadImage(file)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Function<FileUploadModel, ObservableSource<DefaultInstance>>() {
                    @Override
                    public ObservableSource<DefaultInstance> apply(FileUploadModel result) throws Exception {
                        if (result != null && CollectionUtils.isNotEmpty(result.accessURL)) {
                            uploadedAvatarUrl = result.accessURL;
                            return AccountApi.updateMemberInfo(HttpBodyBuilder.create()
                                    .put("avatar", result.fileId)
                                    .build())
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                        } else {
                            callback.onError("上传图片失败");
                        }
                        // Reached only on failure; the empty Observable completes without
                        // emitting, so neither subscribe consumer runs and onError is not reported
                        // a second time.
                        return io.reactivex.Observable.<DefaultInstance>empty();
                    }
                }).subscribe(new Consumer<DefaultInstance>() {
            @Override
            public void accept(DefaultInstance response) throws Exception {
                callback.onSuccess(uploadedAvatarUrl);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any throwable from either the upload or the update ends up here and is turned
                // into a message by ErrorConvertor.
                ErrorConvertor.ErrorResult error = ErrorConvertor.convert(throwable);
                callback.onError(error.message);
            }
        });
    }

    /**
     * Login listeners are notified only after the id, names and token are stored, so anything they
     * read from UserConfig is already current.
     */
    public static void saveLoginSession(Activity activity, LoginResultModel model) {
        UserConfig.setUserId(model.userId);
        PushHelper.resetAlias(ApplicationHolder.getApplication(), model.userId);
        UserConfig.setLoginAcctName(model.loginAcctName);
        UserConfig.setUserName(model.userName);
        saveToken(model.token);
        LoginStateNotifier.notifyLoginState(true);
        DcpAgent.getInstance().setUserId(model.userId);

        // 在线客服接入
        WebChatHelper.getInstance().initChat(CustomerChatUtils.getTargetId(), CustomerChatUtils.getUserName(), CustomerChatUtils.getUserPhone());
    }

    /**
     * Only non-empty fields overwrite stored values. For example, a model with userName "x" and no
     * avatar updates the name and keeps the old avatar.
     */
    public static void updateProfile(AccountUserProfileModel model) {
        if (CollectionUtils.isNotEmpty(model.loginAcctName)) {
            UserConfig.setLoginAcctName(model.loginAcctName);
        }
        if (CollectionUtils.isNotEmpty(model.userName)) {
            UserConfig.setUserName(model.userName);
        }
        if (CollectionUtils.isNotEmpty(model.avatar)) {
            UserConfig.setUserAvatar(model.avatar);
        }
        if (CollectionUtils.isNotEmpty(model.userId)) {
            UserConfig.setUserId(model.userId);
        }
    }

}
