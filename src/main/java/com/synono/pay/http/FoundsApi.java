/*
 * Client calls for the e-card, red-packet and score endpoints on the funds server. SERVICE is a
 * Retrofit proxy rooted at the e-card base URL and returns RxJava Observables. The other methods
 * build OkHttp requests themselves and hand each one, with its callback, to HttpHelper.execute.
 * They return the Call so a screen can pass it to addCall and have it cancelled later.
 */
package com.synono.pay.http;

import com.google.gson.Gson;
import com.synono.pay.config.TrpayServerConfig;
import com.synono.pay.module.cardbag.model.EcardConfigModel;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;
import com.synono.pay.module.redpackets.ui.model.BusinessNoModel;
import com.synono.pay.module.redpackets.ui.model.IntegralDetailModel;
import com.synono.pay.module.redpackets.ui.model.ReceiveRedEnvelopeModel;
import com.synono.pay.module.redpackets.ui.model.TrpayUnclaimedRedModel;
import com.synono.pay.module.redpackets.ui.model.WaitNumModel;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;
import com.obveren.base.http.ApiResponse;
import com.obveren.base.http.HttpClientProvider;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class FoundsApi {

    /**
     * Created when the class first loads, so its base URL is fixed from then on. Retrofit requires
     * a base URL that ends with a slash, which "ecard-dew/" provides.
     */
    public static final FoundsService SERVICE = getRetrofitService(TrpayServerConfig.FOUNDS_HOST_V3_ECARD, FoundsService.class);

    /**
     * Differs from HttpPayService.getRetrofitService only in using the ApiResponse converter
     * factory instead of plain Gson.
     */
    public static <T> T getRetrofitService(String baseUrl, Class<T> serviceClass) {
        return new Retrofit.Builder()
                .client(HttpClientProvider.getClient())
                .baseUrl(baseUrl)
                .addConverterFactory(ApiResponse.defaultConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }

    public static Observable<EcardListModel> getEcardData() {
        // Same endpoint as requestEcardList, delivered as an Observable instead of through a
        // callback.
        return SERVICE.getEcardData();
    }

    public static Call requestEcardList(Callback<EcardListModel> callback) {
        // No method is set on the builder, so this is a GET.
        Request request = new Request.Builder().url(TrpayServerConfig.FOUNDS_HOST_V3_ECARD + "card/account/info").build();
        return HttpHelper.execute(request, callback);
    }

    /**
     * 支付配置：H5 收银台与e卡列表页的地址和开关
     */
    public static Call requestPayBoxConfig(Callback<EcardConfigModel> callback) {
        Request request = new Request.Builder().url(TrpayServerConfig.FOUNDS_HOST_V3_ECARD + "card/config").build();
        return HttpHelper.execute(request, callback);
    }

    public static Call reqIntegralDetail(Callback<IntegralDetailModel> callback) {
        // The score endpoint sits on the v3 funds path, not under the e-card prefix.
        Request request = new Request.Builder().url(TrpayServerConfig.FOUNDS_HOST_V3 + "score/home/user/score").build();
        return HttpHelper.execute(request, callback);
    }

    public static Call requestAmountRedPackets(Callback<WaitNumModel> callback) {
        Request request = new Request.Builder().url(TrpayServerConfig.FOUNDS_HOST_V3_ECARD + "redpacket/receive/wait/num").build();
        return HttpHelper.execute(request, callback);
    }

    public static Call requestunclaimedRed(Callback<TrpayUnclaimedRedModel> callback) {
        // The same path is repeated in the url query parameter.
        Request request = new Request.Builder().url(TrpayServerConfig.FOUNDS_HOST_V3 + "gateway/redpacket/receive/wait/list?url=gateway/redpacket/receive/wait/list").build();
        return HttpHelper.execute(request, callback);
    }

    public static Call requestReceiveRedEnvelope(ArrayList<BusinessNoModel> list, Callback<ReceiveRedEnvelopeModel> callback) {
        // The whole list is sent as a single form field that holds its JSON array.
        RequestBody formBody =  new FormBody.Builder()
                .add("businessBody" , new Gson().toJson(list))
                .build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(TrpayServerConfig.FOUNDS_HOST_V3 + "ecard-dew/redpacket/receive/transfer")
                .build();
        return HttpHelper.execute(request, callback);
    }

    /**
     * 校验支付密码，此方法已经废弃
     * @param passwordStr 支付密码
     */
    @Deprecated
    public static Call checkPaymentPassword(String passwordStr, Callback<String> callback) {
        // The request is a POST form body to the v3 funds account path rather than the e-card one.
        RequestBody formBody =  new FormBody.Builder()
                .add("payPassword" , passwordStr)
                .build();
        Request request = new Request.Builder()
                .url(TrpayServerConfig.FOUNDS_HOST_V3 + "funds/account/password/verify")
                .post(formBody)
                .build();
        return HttpHelper.execute(request, callback);
    }

}
