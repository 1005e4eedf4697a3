/*
 * Starts WeChat authorization through the SDK and routes its one answer back to the caller. login
 * sends the request. If the send succeeds, login stores the callback and the request's state. The
 * callback activity later passes the SDK response to onResp through getInstance. onResp accepts
 * the response only when its state matches, clears the pending pair and dispatches to success,
 * cancel or failure.
 */
package com.torlenex.android.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlenex.android.common.util.ApplicationHolder;

/**
 * 微信授权登录：经微信 SDK 请求授权，结果由 WXEntryActivity 带回（成功时 SendAuth.Resp 带 code 和 state）
 */
public class WeChatLoginHelper {

    public interface Callback {
        void onSuccess(BaseResp baseResp);

        void onFailure(BaseResp baseResp);

        void onCancel();
    }

    private static final WeChatLoginHelper INSTANCE = new WeChatLoginHelper();

    /** 等待微信回传结果的登录 */
    private Callback pending;

    /** 本次登录请求生成的 state */
    private String pendingState;

    protected WeChatLoginHelper() {
    }

    public static WeChatLoginHelper getInstance() {
        return INSTANCE;
    }

    public void login(Callback callback) {
        Context context = ApplicationHolder.getApplication();
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConstants.WX_APP_ID, true);
        api.registerApp(ShareConstants.WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "trmall_" + System.currentTimeMillis();
        // When WeChat is missing or sendReq returns false, the failure is reported synchronously
        // with a built ERR_UNSUPPORT response, and nothing is left pending.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
            resp.errStr = "微信未安装或不可用";
            callback.onFailure(resp);
            return;
        }
        // Stored only after a successful send. A second login before the answer replaces both
        // values, so the earlier callback is never called.
        pendingState = req.state;
        pending = callback;
    }

    /**
     * 微信回传的授权结果（WXEntryActivity）
     */
    void onResp(BaseResp resp) {
        Callback callback = pending;
        if (callback == null) {
            return;
        }
        // Non-auth or mismatched responses are dropped without clearing, so the matching answer
        // can still complete the pending login.
        if (!(resp instanceof SendAuth.Resp) || pendingState == null
                || !pendingState.equals(((SendAuth.Resp) resp).state)) {
            return;
        }
        // Cleared before dispatch so the callback may start a new login, and a repeated answer
        // then finds nothing pending.
        pending = null;
        pendingState = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess(resp);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onFailure(resp);
        }
    }
}
