/*
 * WeChat pay callback activity whose behaviour all comes from WxPayCallbackActivity.
 */
package com.torlenex.mall.wxapi;

import com.synono.pay.common.WxPayCallbackActivity;

public class WXPayEntryActivity extends WxPayCallbackActivity {

    /**
     * Declares success and failure callbacks for a payment result; nothing in this activity calls
     * them.
     */
    public interface PayResultListener {
        void onSuccess();

        void onFailure();
    }
}
