/*
 * Holds one share at a time in a singleton: with() resets the fields, the setters fill them, and
 * share() either sends to the only platform or shows a chooser whose pick calls shareTo. shareTo
 * routes by platform key, and every outcome goes through report, which toasts a message and calls
 * the callback when each is present. A WeChat share parks its platform and callback in wxPlatform
 * and wxCallback until onWeChatResp takes them, so a newer WeChat share replaces a pending one.
 */
package com.torlenex.android.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.ToastUtil;

import static com.torlenex.android.share.ShareConstants.EventType.SHARE_CANCEL_EVENT;
import static com.torlenex.android.share.ShareConstants.EventType.SHARE_FAIL_EVENT;
import static com.torlenex.android.share.ShareConstants.EventType.SHARE_SUCCESS_EVENT;
import static com.torlenex.android.share.ShareConstants.Platform.*;

/**
 * 分享：多个平台时弹出分享面板，选定（或只有一个）平台后分享，结果以提示和 ShareCallback 告知。
 * 微信经微信 SDK 分享，结果由 WXEntryActivity 带回；QQ、QQ空间、微博的分享服务在这里没有 SDK 可用：
 * 未安装该应用时答"未安装"，已安装时分享以取消结束。相册由调用方自行处理（只告知所选平台）。
 */
public class ShareManager {

    /**
     * Its order is the chooser's item order; with() and setPlatforms fall back to this shared
     * array.
     */
    static final String[] ALL_PLATFORMS = {WX_FRIEND, WX_TIMELINE, QQ, QZONE, WEIBO, CLIPBOARD, PHOTO_ALBUM};

    private static final ShareManager INSTANCE = new ShareManager();

    private Context context;
    private String title;
    private String content;
    private String url;
    private int icon;
    private String[] platforms = ALL_PLATFORMS;
    private ShareCallback callback;

    /** 等待微信回传结果的分享 */
    private String wxPlatform;
    /**
     * Kept apart from callback so a later with() reset cannot drop the callback of a WeChat share
     * still awaiting its response.
     */
    private ShareCallback wxCallback;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * 开始一次新的分享设置
     */
    public ShareManager with(Context context) {
        // All share state lives in this singleton, so call with() first for each share; fields not
        // set afterwards keep these reset values.
        this.context = context;
        title = content = url = null;
        icon = 0;
        platforms = ALL_PLATFORMS;
        callback = null;
        return this;
    }

    public ShareManager setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareManager setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareManager setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareManager setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public ShareManager setPlatforms(String... platforms) {
        // Null or an empty array means every platform; the given array is kept, not copied.
        this.platforms = platforms == null || platforms.length == 0 ? ALL_PLATFORMS : platforms;
        return this;
    }

    public ShareManager setCallback(ShareCallback callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        // A single platform skips the dialog, so context need not be an Activity in that case.
        if (platforms.length == 1) {
            shareTo(platforms[0]);
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context : ApplicationHolder.getCurrentActivity();
        if (activity == null) {
            // With no Activity to host the chooser, nothing is shared and no callback fires.
            return;
        }
        // labels[i] names choices[i]; shareTo still reads url, title and callback when the item is
        // clicked, so a with() before the click changes them.
        final String[] choices = platforms;
        String[] labels = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            labels[i] = label(choices[i]);
        }
        // Cancel has no listener, so dismissing the chooser reports nothing to the callback.
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, (dialog, which) -> shareTo(choices[which]))
                .setNegativeButton("取消", null)
                .show();
    }

    private static String label(String platform) {
        switch (platform) {
            case WX_FRIEND:
                return "微信好友";
            case WX_TIMELINE:
                return "微信朋友圈";
            case QQ:
                return "QQ好友";
            case QZONE:
                return "QQ空间";
            case WEIBO:
                return "新浪微博";
            case CLIPBOARD:
                return "复制链接";
            case PHOTO_ALBUM:
                return "保存到相册";
            default:
                return platform;
        }
    }

    private void shareTo(String platform) {
        switch (platform) {
            case WX_FRIEND:
            case WX_TIMELINE:
                shareToWeChat(platform);
                break;
            case QQ:
            case QZONE:
                // Both keys check the same package and produce the same outcomes.
                shareToApp(platform, "com.tencent.mobileqq", "QQ");
                break;
            case WEIBO:
                shareToApp(platform, "com.sina.weibo", "微博");
                break;
            case CLIPBOARD:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
                report(callback, SHARE_SUCCESS_EVENT, platform, "链接已复制");
                break;
            default:
                // Covers PHOTO_ALBUM and any unknown key: reported as success with no toast,
                // leaving the real work to the callback.
                report(callback, SHARE_SUCCESS_EVENT, platform, null);
                break;
        }
    }

    private void shareToWeChat(String platform) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConstants.WX_APP_ID, true);
        api.registerApp(ShareConstants.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            report(callback, SHARE_FAIL_EVENT, platform, "您还没有安装微信");
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = content;
        if (icon != 0) {
            message.setThumbImage(BitmapFactory.decodeResource(context.getResources(), icon));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // onWeChatResp never compares this id; it ties a response to the share only through
        // wxPlatform.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Every platform other than WX_TIMELINE, here WX_FRIEND, goes to a chat session.
        req.scene = WX_TIMELINE.equals(platform) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Stored before sendReq so a response can find them, and cleared again if the request is
        // refused, which reports failure at once.
        wxPlatform = platform;
        wxCallback = callback;
        if (!api.sendReq(req)) {
            wxPlatform = null;
            wxCallback = null;
            report(callback, SHARE_FAIL_EVENT, platform, "分享失败");
        }
    }

    private void shareToApp(String platform, String packageName, String appName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            report(callback, SHARE_FAIL_EVENT, platform, "您还没有安装" + appName);
            return;
        }
        // An installed app only yields a cancel report with its toast; nothing is sent to it.
        report(callback, SHARE_CANCEL_EVENT, platform, "分享已取消");
    }

    /**
     * 微信回传的分享结果（WXEntryActivity）
     */
    void onWeChatResp(BaseResp resp) {
        // Taken and cleared before reporting, so a share started from the callback keeps its own
        // pending state. Any code other than OK or user cancel counts as failure.
        String platform = wxPlatform;
        ShareCallback cb = wxCallback;
        wxPlatform = null;
        wxCallback = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            report(cb, SHARE_SUCCESS_EVENT, platform, "分享成功");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            report(cb, SHARE_CANCEL_EVENT, platform, "分享已取消");
        } else {
            report(cb, SHARE_FAIL_EVENT, platform, "分享失败");
        }
    }

    /**
     * A null message skips the toast and a null callback skips the event; the default share case
     * passes null and only calls back.
     */
    private static void report(ShareCallback callback, String eventType, String platform, String message) {
        if (message != null) {
            ToastUtil.show(message);
        }
        if (callback != null) {
            callback.onShare(new ShareEvent(eventType, platform));
        }
    }
}
