/*
 * Application entry point that starts the app's libraries in a fixed order in onCreate. The order
 * runs through debug tooling, the X5 web core and hot-fix loading, then common libs and the
 * test-mode flag and cached version from preferences. Crash handling, analytics, logging, HTTP,
 * the service callbacks, payment (for a user already logged in), push, routing, Bugly and customer
 * chat follow. Push setup stores the device token and sends notification clicks through the in-app
 * router, using a URL taken from the message's custom JSON. The hot-fix, push and click-handler
 * steps catch failures and hand them to CrashReporter, so those SDKs cannot stop startup.
 */
package com.torlenex.mall.base;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.stetho.Stetho;
import com.synono.pay.module.pay.pandora.PayBox;
import com.obveren.base.account.AppConfig;
import com.obveren.base.account.UserConfig;
import com.obveren.base.utils.ChannelUtils;
import com.obveren.core.utils.PrefsUtil;
import com.obveren.core.widget.img.ImageCacheConfig;
import com.obveren.crm.CustomerChatUtils;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.ToolsConfig;
import com.torlenex.android.common.CommonLib;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.component.hybrid.WebCookieSetup;
import com.torlenex.mall.component.router.RouterConfigurator;
import com.torlenex.mall.utils.PageInfoTracker;
import com.torlenex.mall.utils.http.HttpSetup;
import com.torlenex.push.PushHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动入口Application
 */
public class MallApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stetho is enabled only when the installed APK carries the debuggable flag, which is read
        // from the ApplicationInfo flag bits.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Stetho.initializeWithDefaults(this);
        }
        ToolsConfig.init(this);
        initX5();
        // Runs before setTestMode below, so its isTestMode check reads whatever AppConfig holds at
        // that point, not the stored switch.
        loadHotfixPatch();
        CommonLib.init(this);
        // Test mode comes from the stored "IS_DEBUG_SWITCH" preference and defaults to false.
        // Logger.init and ServiceInitializer.init read it later in this method, so it must be set
        // before them.
        AppConfig.setTestMode(PrefsUtil.getBooleanOrDefault("IS_DEBUG_SWITCH", false));
        AppConfig.setMemoryCache(PrefsUtil.getStringOrDefault("APP_VERSION", "2.5.5.0"));
        CrashHandler.install();
        PageInfoTracker.init(this);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "", ChannelUtils.getChannel()));
        Logger.init(AppConfig.isTestMode(), "TrMall");

        ImageCacheConfig.setCacheDir(getExternalCacheDir());
        HttpSetup.init();
        // Creates and starts every AppCallback service. In test mode it also checks event codes,
        // which can throw and stop startup.
        ServiceInitializer.init(this);
        ViewTarget.setTagId(R.id.glide_tag);
        // Payment is set up only if a user is already logged in at launch, using that account name
        // and token.
        if (UserConfig.isLoggedIn())
            PayBox.init(this, UserConfig.getLoginAcctName(), "", "", "", "YOUR_PAY_APP_ID", UserConfig.getUserToken());
        initPush(this);
        // Installs the URL transformer and fallback and starts the asynchronous route-table fetch.
        RouterConfigurator.register(this);
        CrashReport.initCrashReport(this, "", false);

       CustomerChatUtils.initWebChat(this);
    }

    private void loadHotfixPatch() {
        try {
            if (!AppConfig.isTestMode()) {
                // Skipped in test mode. Any Throwable from querying or loading a patch is reported
                // instead of ending startup.
                SophixManager.getInstance().queryAndLoadNewPatch();
            }
        } catch (Throwable throwable) {
            CrashReporter.report(throwable);
        }
    }

    private void initHybridWebView() {
        WebView webkitIgnoreWarning = new WebView(this);
        // Cookie setup runs after a WebView has been constructed with this Application as context.
        WebCookieSetup.initWebCookies(this);
    }

    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核加載完成
                Logger.e("trmall", " onViewInitFinished is " + isX5Core);
                // Hybrid web setup waits for the X5 view init callback, not for onCreate, because
                // initX5Environment finishes asynchronously.
                initHybridWebView();
                initHybridWebView();
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void initPush(Context context) {
        try {
            MobclickAgent.setDebugMode(false);
            PushAgent mPushAgent =  PushAgent.getInstance(context);
            //注册推送服务
            mPushAgent.register(new IUmengRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                    // The device token is kept in AppConfig. A failed registration is ignored, so
                    // the push id then keeps its earlier value.
                    AppConfig.setPushId(deviceToken);
                    Logger.e("deviceToken",deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {

                }
            });
            PushHelper.registerVendorChannels(this);
            mPushAgent.setNotificationPlaySound(0);
            mPushAgent.setNotificationPlayLights(0);
            mPushAgent.setNotificationPlayVibrate(0);
            setNotificationClickHandler(mPushAgent);
            initMessageHandler(mPushAgent);
        } catch (Throwable throwable) {
            CrashReporter.report(throwable);
        }
    }

    private void setNotificationClickHandler(PushAgent mPushAgent) {
        try {
            mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {

                @Override
                public void dealWithCustomAction(Context context, UMessage msg) {
                    String value = "";
                    String customStr = msg.custom;
                    JSONObject json;
                    if (CollectionUtils.isNotEmpty(customStr)) {
                        try {
                            json = new JSONObject(customStr);
                            if (!json.isNull("trmall://")) {
                                value = json.getString("trmall://");
                            } else if (!json.isNull("url_web")) {
                                value = json.getString("url_web");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(value)) {
                        // The chosen value goes through Router, so RouterConfigurator's
                        // transformer can still rewrite it into an in-app route.
                        Router.from(context).go(value);
                    }
                }
            });
            mPushAgent.setDisplayNotificationNumber(10);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    private void initMessageHandler(PushAgent mPushAgent) {
        // Both overrides only call super, so messages and notifications keep the SDK's default
        // handling. Any exception here is caught by the caller's try in initPush.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);

            }

            @Override
            public Notification getNotification(Context context, UMessage oldMsg) {

                return super.getNotification(context, oldMsg);

            }
        });
    }
}
