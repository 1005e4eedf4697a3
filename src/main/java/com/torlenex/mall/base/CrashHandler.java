/*
 * Installs a process-wide uncaught-exception handler. In test mode it only logs the throwable.
 * Otherwise it builds a text report of the exception type and message, the Base64-encoded account
 * name when logged in, the current page info and the stack trace. That report is logged for
 * HttpLogInfoException and sent to Umeng for anything else, and an HttpErrorException with code
 * "401" also sends a logout broadcast carrying the report. In both modes the throwable is then
 * saved to a file.
 */
package com.torlenex.mall.base;

import com.obveren.base.account.AppConfig;
import com.obveren.base.account.UserConfig;
import com.obveren.core.utils.Base64Util;
import com.obveren.core.http.HttpErrorException;
import com.obveren.core.http.HttpLogInfoException;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.exception.LocalLoginBroadCastReceiver;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Logger;
import com.torlenex.mall.utils.PageInfoTracker;
import com.umeng.analytics.MobclickAgent;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;

public class CrashHandler {

    /**
     * 安装自定义未捕获异常处理器
     */
    public static void install() {
        CrashReporter.setUncaughtHandler((t, e) -> {
            if (AppConfig.isTestMode()) {
                Logger.e("Error", e);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(e.getClass().getName()).append("---").append(e.getMessage()).append('\n');
                if (UserConfig.isLoggedIn()) {
                    sb.append("").append(Base64Util.encode(UserConfig.getLoginAcctName())).append('\n');

                }
                sb.append("pageInfo:").append(PageInfoTracker.currentPageInfo());
                sb.append("ErrorLog").append("：").append(android.util.Log.getStackTraceString(e));
                Throwable t1 = e;
                // Walks the whole cause chain down to the root, so a chain with more than one
                // UnknownHostException gets each of their messages appended, outermost first.
                while (t1.getCause() != null) {
                    t1 = t1.getCause();
                    // getStackTraceString(e) above already holds the causes' traces (it is empty only for
                    // a chain with an UnknownHostException, whose message is added here).
                    if (t1 instanceof UnknownHostException) {
                        sb.append(t1.getMessage());
                    }
                }
                // HttpLogInfoException reports go only to the local log: they are never sent to
                // Umeng and never trigger the logout path.
                if (e instanceof HttpLogInfoException) {
                    Logger.e(sb.toString());
                } else {
                    // UM 错误报告
                    MobclickAgent.reportError(ApplicationHolder.getApplication(), sb.toString());

                    // 登陆态过期退出
                    if (e instanceof HttpErrorException && ((HttpErrorException) e).code.equals("401")) {
                        // The report text travels with the logout broadcast, so the receiver sees
                        // the same string that was sent to Umeng.
                        LocalLoginBroadCastReceiver.sendLogoutBroadcast("", sb.toString(), null, false);
                    }
                }
            }
            // Runs after either branch. The file name is the crash time formatted to the second
            // plus ".txt", so two crashes in the same second map to the same name.
            Logger.saveToFile(e,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()) + ".txt",
                    ApplicationHolder.getApplication());
        });
    }
}
