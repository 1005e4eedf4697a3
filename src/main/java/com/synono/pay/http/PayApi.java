package com.synono.pay.http;

import com.synono.pay.config.TrpayServerConfig;
import com.synono.pay.model.FingerPrintOpenModel;
import com.synono.pay.model.PwdStatusModel;
import com.obveren.base.http.HttpBodyBuilder;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class PayApi {
    /**
     * SERVICE and SERVICE1 share one interface but use different bases. Call passwordCheck only on
     * SERVICE and fingerprintOpen only on SERVICE1, or the path resolves to the wrong URL.
     */
    public static final PayService SERVICE = HttpPayService.getRetrofitService(TrpayServerConfig.PAY_CHECK_OR_VERIFY, PayService.class);
    public static final PayService SERVICE1 = HttpPayService.getRetrofitService(TrpayServerConfig.FOUNDS_HOST_V1, PayService.class);

    public static Observable<PwdStatusModel> passwordCheck() {
        return SERVICE.passwordCheck();
    }

    /**
     * 开启指纹支付
     */

    public static Observable<FingerPrintOpenModel> fingerprintOpen(String newPwd, String fingerprintPassword) {
        // Both passwords are sent in one body built by HttpBodyBuilder.
        RequestBody body = HttpBodyBuilder.create("payPassword", newPwd)
                .add("fingerprintPassword", fingerprintPassword)
                .build();
        return SERVICE1.fingerprintOpen(body);
    }


}
