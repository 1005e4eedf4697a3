/*
 * Starts the analytics agent when the application starts, with the build's channel and with debug
 * mode following the test-mode setting. It also reports the current page as the URI that PageUtil
 * derives from the agent's current activity.
 */
package com.torlenex.mall.utils;

import android.app.Application;

import com.obveren.base.account.AppConfig;
import com.obveren.base.utils.ChannelUtils;
import com.torlenex.sdk.DcpAgent;
import com.torlenex.sdk.util.PageUtil;

/**
 * 页面信息统计：启动 DCP 埋点（页面、点击、崩溃事件），并给崩溃日志提供当前页面
 */
public class PageInfoTracker {

    public static void init(Application application) {
        DcpAgent.getInstance()
                .setConfig("YOUR_DCP_APP_KEY", ChannelUtils.getChannel(), "YOUR_DCP_APP_ID", "")
                .setDebug(AppConfig.isTestMode())
                .onAppStart(application);
    }

    /**
     * @return 当前显示页面的地址，没有页面显示时为空串
     */
    public static String currentPageInfo() {
        return PageUtil.getPageUri(DcpAgent.getInstance().getCurrentActivity());
    }
}
