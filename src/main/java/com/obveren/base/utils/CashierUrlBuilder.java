/*
 * Builds the deep link that opens the cashier desk for a payment, joining fixed app keys and
 * platform code, the caller's pay and org ids, and the logged-in user's token and account name
 * read from UserConfig at call time.
 */
package com.obveren.base.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obveren.base.account.UserConfig;

/**
 * 支付网关（收银台）URL构造器
 */
public class CashierUrlBuilder {


    public static String buildCashierUrl(@NonNull String payId, @NonNull String orgId, @Nullable String loanPeriods, String from) {
        String url = "trmall://pay_by_cashier_desk?" +
                "appKey=" + "YOUR_APP_KEY" +
                "&appId=" + "YOUR_APP_ID" +
                "&wechatAppId=" + "YOUR_WECHAT_APP_ID" +
                "&appPlatformCode=" + "trc" +
                "&payId=" + payId +
                "&orgId=" + orgId +
                "&token=" + UserConfig.getUserToken() +
                "&phone=" + UserConfig.getLoginAcctName();

        // Optional keys are appended only when non-empty, so a null or empty loanPeriods or from
        // leaves the key out entirely.
        if (!TextUtils.isEmpty(loanPeriods)) {
            url = url + "&loanPeriods=" + loanPeriods;
        }

        if (!TextUtils.isEmpty(from)) {
            url = url + "&from=" + from;
        }

        return url;
    }

    /**
     * Short form for callers with no loan periods or source; both optional keys are omitted.
     */
    public static String buildCashierUrl(@NonNull String payId, @NonNull String orgId) {
        return buildCashierUrl(payId, orgId, null, null);
    }
}
