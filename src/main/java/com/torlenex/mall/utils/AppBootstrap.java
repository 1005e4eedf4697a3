/*
 * Runs the app's startup network checks and applies their results. initUpgrade registers a fetcher
 * with UpgradeManager that turns the server's version response into an UpgradeInfo. It then starts
 * the cache-clearing, remote-strings and hot-fix requests, each delivered through
 * HttpSubscriber.subscribeIoThenMain. showVersion asks UpgradeManager for the latest info and uses
 * compareVersion to choose the label text. The shared state is the static remoteStrings list and
 * the preference keys that record which server clear tokens have already been handled.
 */
package com.torlenex.mall.utils;

import android.app.Application;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obveren.account.helper.LoginSession;
import com.obveren.base.account.AppConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.PrefsUtil;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.FileUtil;
import com.torlenex.android.common.util.Logger;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.StorageUtils;
import com.torlenex.mall.api.repository.MallRepository;
import com.torlenex.mall.model.ClearCacheConfig;
import com.torlenex.mall.model.HotfixConfig;
import com.torlenex.mall.model.UpdateInfo;
import com.torlenex.upgrade.UpdateInfoFetcher;
import com.torlenex.upgrade.UpdateResultCallback;
import com.torlenex.upgrade.UpgradeInfo;
import com.torlenex.upgrade.UpgradeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppBootstrap {

    /**
     * 远程配置项,默认为个空列表
     */
    public static List<String> remoteStrings = new ArrayList<>();

    /**
     * 检查更新
     *
     * @param application 应用的Application
     */
    public static void initUpgrade(Application application) {
        // UpgradeManager calls fetch whenever it needs update info; the callback receives either
        // success with the mapped UpgradeInfo or failure with null.
        UpgradeManager.init(application, new UpdateInfoFetcher() {

            @Override
            public void fetch(UpdateResultCallback callback) {

                HttpSubscriber.subscribeIoThenMain(MallRepository.getVersionUpdater(), new HttpCallback<UpdateInfo>() {
                    @Override
                    public void onSuccess(UpdateInfo updateInfo) {
                        // A null body returns without calling the callback, so that fetch never
                        // reports a result.
                        if (updateInfo == null) {
                            return;
                        }

                        UpgradeInfo upgradeInfo = new UpgradeInfo();
                        upgradeInfo.content = updateInfo.content;
                        upgradeInfo.title = updateInfo.title;
                        upgradeInfo.url = updateInfo.url;
                        upgradeInfo.version = updateInfo.version;

                        // Codes 0, 1 and 2 pass through unchanged, and any other code, such as 7
                        // or -1, becomes 3.
                        switch (updateInfo.updateType) {
                            case 0:
                                upgradeInfo.updateType = 0;
                                break;
                            case 1:
                                upgradeInfo.updateType = 1;
                                break;
                            case 2:
                                upgradeInfo.updateType = 2;
                                break;
                            default:
                                upgradeInfo.updateType = 3;
                                break;
                        }

                        if (callback != null) {
                            callback.onResult(true, upgradeInfo);
                        }
                    }

                    @Override
                    public void onError(ServerResultCode errCode, String errMsg) {
                        Logger.e(getClass().getSimpleName(), errMsg);
                        // A failure is reported as (false, null), which showVersion treats the
                        // same as having no model.
                        callback.onResult(false, null);
                    }
                });
            }
        });


        // These three requests start right after the fetcher is registered and run independently;
        // none waits for another or for the update check.
        clearCaches();
        loadRemoteStrings();
        applyHotFix();
    }

    public static void dismissUpgradeDialog() {
        UpgradeManager.dismissUpgradeDialog();
    }

    /**
     * 显示当前的版本号
     *
     * @param textView                           需要显示版本号的TextView
     * @param dismissAutoUpgradeDialogIfNeeded   有新版本时, true:隐藏更新弹窗, false:不隐藏
     */
    public static void showVersion(TextView textView, boolean dismissAutoUpgradeDialogIfNeeded) {
        final String curVersion = AppConfig.getVersionName();
        // The lambda runs once UpgradeManager has a result; a null model shows the current version
        // whatever isSuccess says.
        UpgradeManager.queryUpgradeInfo((isSuccess, model) -> {

            if (model != null) {
                // An equal or newer local version shows v plus the version name; for example,
                // local 2.3 against server 2.3.0 compares as 0, so v2.3 is shown.
                if (compareVersion(curVersion, model.version) >= 0) {
                    if (textView != null) {
                        textView.setText("v" + AppConfig.getVersionName());
                    }
                } else {
                    if (textView != null) {
                        textView.setText("有新版本");
                    }

                    // The dialog is dismissed only when the server version is newer and the caller
                    // asked for that.
                    if (dismissAutoUpgradeDialogIfNeeded) {
                        UpgradeManager.dismissUpgradeDialog();
                    }
                }
            } else if (textView != null) {
                textView.setText("v" + curVersion);
            }
        });
    }

    /**
     * Returns negative, zero or positive as a is older than, equal to or newer than b. Both
     * strings are split on dots and the shorter one is padded with 0 segments. Numeric segments
     * compare as longs, and any segment pair that fails to parse falls back to string order.
     * Examples: 1.10 vs 1.9 compares 10 with 9 and is positive; 1.2 vs 1.2.0 pads to 0 vs 0 and
     * returns 0; 1.2a vs 1.2b compares the strings 2a and 2b and is negative.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            // The first differing segment decides the result, and later segments are never read.
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 清除缓存
     */
    public static void clearCaches() {
        //清除登录，清除WebView缓存，清除WebView Cookie，清除原生缓存
        HttpSubscriber.subscribeIoThenMain(MallRepository.clearCache(), new HttpCallback<ClearCacheConfig>() {
            @Override
            public void onSuccess(ClearCacheConfig clearCacheConfig) {
                if (clearCacheConfig == null) {
                    return;
                }

                // Each of the four server tokens is compared with the value last stored under the
                // same preference key. Its action runs only when the token differs, so a repeated
                // token does nothing on later calls. An exception skips the remaining steps for
                // this response and is only logged.
                try {

                    //1、登录状态
                    if (!clearCacheConfig.clearLoginStatus.equals(PrefsUtil.getString("clearLoginStatus"))) {
                        LoginSession.logout();
                        LoginStateNotifier.notifyLoginState(false);
                        // The token is stored after the logout and the notification, so the same
                        // token is not acted on again.
                        PrefsUtil.putString("clearLoginStatus", clearCacheConfig.clearLoginStatus);
                    }

                    //2、WebView的缓存清除
                    if (!clearCacheConfig.clearWebViewCache.equals(PrefsUtil.getString("clearWebViewCache"))) {
                        // The WebView is created only to call clearCache, and the true argument
                        // asks for disk files to be included as well.
                        WebView iWebView = new WebView(ApplicationHolder.getApplication());
                        iWebView.clearCache(true);
                        PrefsUtil.putString("clearWebViewCache", clearCacheConfig.clearWebViewCache);
                    }

                    //3、WebView cookie的清除
                    if (!clearCacheConfig.clearWebViewCookie.equals(PrefsUtil.getString("clearWebViewCookie"))) {
                        LoginSession.clearCookies();
                        PrefsUtil.putString("clearWebViewCookie", clearCacheConfig.clearWebViewCookie);
                    }

                    //4、native 缓存清除
                    if (!clearCacheConfig.clearNativeCache.equals(PrefsUtil.getString("clearNativeCache"))) {
                        // Unlike the other steps, this token is saved before the deletions run, so
                        // it is already recorded even if a deletion throws.
                        PrefsUtil.putString("clearNativeCache", clearCacheConfig.clearNativeCache);

                        //Glide 的缓存清除
                        Glide.get(ApplicationHolder.getApplication()).clearMemory();
                        // The external cache, external files, internal cache and internal files
                        // directories are each passed to FileUtil.deleteFiles;
                        // getExternalFilesDir(null) is the app's top-level external files
                        // directory.
                        FileUtil.deleteFiles(ApplicationHolder.getApplication().getExternalCacheDir());
                        FileUtil.deleteFiles(ApplicationHolder.getApplication().getExternalFilesDir(null));
                        FileUtil.deleteFiles(ApplicationHolder.getApplication().getCacheDir());
                        FileUtil.deleteFiles(ApplicationHolder.getApplication().getFilesDir());
                    }
                } catch (Exception e) {
                    Logger.e("AppBootstrap", "clearCaches error: " + e);
                }
            }

            // Errors are ignored and the stored tokens stay unchanged, so the next call checks
            // them again.
            @Override
            public void onError(ServerResultCode errCode, String errMsg) {

            }
        });
    }

    /**
     * 加载网络配置文字
     */
    public static void loadRemoteStrings(){
        HttpSubscriber.subscribeIoThenMain(MallRepository.getNoCacheResult(), new HttpCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                // A null or empty response keeps the earlier list, so remoteStrings stays the
                // empty default until a non-empty response arrives.
                if (CollectionUtils.isNotEmpty(strings)) {
                    remoteStrings = strings;
                }
            }

            @Override
            public void onError(ServerResultCode errCode, String errMsg) {

            }
        });
    }

    public static void applyHotFix() {
        HttpSubscriber.subscribeIoThenMain(MallRepository.checkHotFix(), new HttpCallback<HotfixConfig>() {
            @Override
            public void onSuccess(HotfixConfig hotFixModle) {
                if (hotFixModle == null) {
                    Logger.e("----HotFixModle==null");
                    return;
                }
                Logger.e("----HotFixModle");
                // The patch is saved as patch.jar in a robust folder under StorageUtils' root
                // path; a finished download is only logged.
                FileDownloader.downloadWithRetrofit(hotFixModle.patchUrl, StorageUtils.getRootPath() + File.separator + "robust" + File.separator, "patch.jar", new DownloadObserver<File>() {
                    @Override
                    public void onResult(File file) {
                        Logger.e("----onDownloadSuccess");
                    }

                    @Override
                    public void onProgress(int progress, long totalSize) {

                    }

                    @Override
                    public void onFail(Throwable throwable) {

                    }
                });
            }

            @Override
            public void onError(ServerResultCode errCode, String errMsg) {

            }
        });
    }
}
