/*
 * Turns WeChat's payment answer into a PayResult event and then closes itself. onCreate and
 * onNewIntent hand the launching intent to the WeChat API, which calls back onReq or onResp.
 * onResp posts the result on the event bus and finishes, while a request, or an intent the API
 * can't handle, closes the page at once.
 */
package com.synono.pay.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.synono.pay.config.Actions;
import com.synono.pay.module.pay.pandora.PayResult;
import com.synono.pay.module.pay.pandora.ResultCode;
import com.obveren.core.eventbus.EventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页（应用包名下的 wxapi.WXPayEntryActivity 继承它）：把微信的支付结果作为
 * PayResult 发到事件 10004（PayBox.payByWechat 在等它），然后关闭
 */
public class WxPayCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PayInfo.wxAppId must already be set when WeChat opens this page; the false turns off the
        // SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, PayInfo.wxAppId, false);
        // handleIntent returns false when the intent carries no WeChat message, so there is
        // nothing to wait for and the page closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch before it is handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The event is posted before finish, so the waiting payment flow gets its result while the
        // page closes.
        EventBus.getInstance().post(Actions.WECHAT_RESPONSE, toPayResult(resp.errCode));
        finish();
    }

    /**
     * WeChat's errCode: 0 paid, -2 cancelled by the user, anything else failed.
     */
    static PayResult toPayResult(int errCode) {
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            return new PayResult(ResultCode.WECHAT_PAY_SUCCESS, "支付成功");
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            return new PayResult(ResultCode.WECHAT_PAY_CANCEL, "支付取消");
        }
        // Any code other than 0 and -2, for example -1, ends up here as a failure.
        return new PayResult(ResultCode.WECHAT_PAY_FAIL, "支付失败");
    }
}
