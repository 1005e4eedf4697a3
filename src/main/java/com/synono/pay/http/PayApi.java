/*
 * Payment-security calls. Two PayService proxies share one interface but resolve its relative
 * paths against different roots: the password path and the v1 funds path. requestPayResult builds
 * an OkHttp GET itself and hands it to HttpHelper.
 */
package com.synono.pay.http;

import android.net.Uri;

import com.synono.pay.config.TrpayServerConfig;
import com.synono.pay.model.FingerPrintOpenModel;
import com.synono.pay.model.PwdStatusModel;
import com.synono.pay.module.pay.pandora.PayResult;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;
import com.obveren.base.http.HttpBodyBuilder;

import io.reactivex.Observable;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PayApi {
    public static final PayService SERVICE = HttpPayService.getRetrofitService(TrpayServerConfig.PAY_CHECK_OR_VERIFY, PayService.class);
    /**
     * Only fingerprintOpen goes through this proxy; passwordCheck uses SERVICE.
     */
    public static final PayService SERVICE1 = HttpPayService.getRetrofitService(TrpayServerConfig.FOUNDS_HOST_V1, PayService.class);

    public static Observable<PwdStatusModel> passwordCheck() {
        return SERVICE.passwordCheck();
    }

    /**
     * 开启指纹支付
     */

    public static Observable<FingerPrintOpenModel> fingerprintOpen(String newPwd, String fingerprintPassword) {
        // Both values go into the body that SERVICE1 posts to security/fingerprint/open under the
        // v1 funds root.
        RequestBody body = HttpBodyBuilder.create("payPassword", newPwd)
                .add("fingerprintPassword", fingerprintPassword)
                .build();
        return SERVICE1.fingerprintOpen(body);
    }

    /**
     * H5 收银台上这笔支付的结果
     */
    public static Call requestPayResult(String payId, Callback<PayResult> callback) {
        Request request = new Request.Builder()
                .url(TrpayServerConfig.TRPAY_HOST + TrpayServerConfig.V3 + "checkstand/result?payId=" + Uri.encode(payId))
                .build();
        return HttpHelper.execute(request, callback);
    }
}
