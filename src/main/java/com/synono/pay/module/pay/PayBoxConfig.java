/*
 * Keeps the pay box config in one static field, loaded first from the local DataCache and then
 * from the server. It answers from that field whether the H5 pay desk and the H5 card list are
 * switched on, and which URLs they use. Until a config arrives, every switch reads false and every
 * URL reads the error placeholder. init starts the load, and each server reply replaces both the
 * field and the cached copy.
 */
package com.synono.pay.module.pay;

import android.text.TextUtils;

import com.synono.pay.http.FoundsApi;
import com.synono.pay.module.cardbag.model.EcardConfigModel;
import com.synono.pay.util.http.Callback;
import com.torlenex.android.common.util.DataCache;

import java.net.URLEncoder;

/**
 * 支付相关配置
 */
public class PayBoxConfig {

    /**
     * The switch fields must equal this value to count as on; the checks below compare against the
     * same literal.
     */
    public static final String SWITCH_ON = "ON";

    /**
     * Null until the cache or the server yields a config; every reader shares it, and the async
     * callbacks write it.
     */
    private static EcardConfigModel sConfigModel;


    public static boolean useH5PayDesk() {
        if (sConfigModel != null) {
            return "ON".equals(sConfigModel.checkstandH5);
        } else {
            return false;
        }

    }

    /**
     * 获取支付相关链接地址
     *
     * @param payId
     * @return
     */
    public static String getH5PayDeskUrl(String payId, String periods, String callUrl) {
        // Example: a checkstandUrl X with payId 7, periods 3 and callUrl C gives
        // X?payId=7&loanPeriods=3&successUrl=<C encoded>&from=trc.
        if ((sConfigModel != null) && !TextUtils.isEmpty(sConfigModel.checkstandUrl)) {
            String url = sConfigModel.checkstandUrl;
            String paramUrl;
            // Picks ? or & so that payId joins any query the configured URL already has.
            if (!url.contains("?")) {
                paramUrl = url + "?payId=" + payId;
            } else {
                paramUrl = url + "&payId=" + payId;
            }
            // loanPeriods is left out when periods is null or empty.
            if (!TextUtils.isEmpty(periods)) {
                paramUrl += "&loanPeriods=" + periods;
            }
            // URLEncoder.encode throws on null, so callUrl must not be null. Only callUrl is
            // encoded; payId and periods go in raw.
            paramUrl += "&successUrl=" + URLEncoder.encode(callUrl);
            paramUrl += "&from=trc";
            return paramUrl;
        } else {
            // Returned when no config or no URL is known, so callers always get a non-null string.
            return "http://error";
        }
    }


    /**
     * 获取钱包相关链接地址
     *
     * @return
     */
    public static String getH5EcardListUrl() {
        if ((sConfigModel != null) && !TextUtils.isEmpty(sConfigModel.ecardListPageUrl)) {
            return sConfigModel.ecardListPageUrl;
        } else {
            return "http://error";
        }
    }


    public static boolean useH5EcardList() {
        if (sConfigModel != null) {
            return "ON".equals(sConfigModel.ecardListPageH5);
        } else {
            return false;
        }
    }

    public static void init() {
        // Reads under the same key that update writes.
        DataCache.get(new DataCache.CacheCallback<EcardConfigModel>() {
            @Override
            public void onResult(EcardConfigModel result) {
                // A cache miss keeps whatever is already in the field.
                if (result != null) {
                    sConfigModel = result;
                }

                // Runs whether or not a cached copy existed, so the server is asked after every
                // cache read.
                update();
            }
        }, "PAY_BOX_CONFIG");
    }

    /**
     * Fetches the config from the server; a new one replaces the current one and the cached copy,
     * a failure keeps both.
     */
    public static void update() {
        FoundsApi.requestPayBoxConfig(new Callback<EcardConfigModel>() {
            @Override
            public void onSuccess(EcardConfigModel data) {
                // A null reply keeps both the current config and the cached copy.
                if (data != null) {
                    sConfigModel = data;
                    DataCache.put("PAY_BOX_CONFIG", data);
                }
            }

            @Override
            public void onFail(int errCode, String des) {
            }
        });
    }
}
