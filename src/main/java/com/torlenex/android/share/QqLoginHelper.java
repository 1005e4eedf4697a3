/*
 * Answers a login request on the main thread from one fact: whether the app package it checks is
 * installed. Installed gives onCancel; missing gives onFailure, which by default calls onError,
 * itself empty.
 */
package com.torlenex.android.share;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * QQ 授权登录。QQ 的登录服务在这里没有 SDK 可用（只是它的替身）：未安装 QQ 时答失败，已安装时授权以取消结束。
 * 结果在主线程回调。
 */
public class QqLoginHelper {

    public interface LoginListener {
        void onSuccess(String accessToken, String openIdOrExpiresIn);

        void onCancel();

        default void onError() {
        }

        /** 失败；未覆写时按 onError 处理 */
        default void onFailure() {
            onError();
        }
    }

    /**
     * @param scope 授权范围，null 为全部
     */
    public static void login(Activity activity, final LoginListener listener, String scope) {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean cancel = installed;
        // Posting defers the listener until after login returns and keeps it on the main looper
        // even when login is called from a background thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancel) {
                listener.onCancel();
            } else {
                listener.onFailure();
            }
        });
    }
}
