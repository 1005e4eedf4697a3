/*
 * Receives WeChat SDK intents and forwards each response, then closes. Authorization results go to
 * WeChatLoginHelper and all others to ShareManager. onCreate and onNewIntent both pass the current
 * intent to handleIntent with this activity as handler, which leads to onReq or onResp. An intent
 * the SDK does not handle finishes the activity at once.
 */
package com.torlenex.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页（应用包名下的 wxapi.WXEntryActivity 继承它）：把授权结果交给 WeChatLoginHelper，
 * 把分享结果交给 ShareManager，然后关闭
 */
public class WxBaseCallBackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ShareConstants.WX_APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WeChatLoginHelper.getInstance().onResp(resp);
        } else {
            ShareManager.getInstance().onWeChatResp(resp);
        }
        finish();
    }
}
