/*
 * Builds OkHttp requests against the installment server's base URL and passes them to
 * HttpHelper.execute, which returns the Call and reports the parsed reply to the given Callback.
 * One method reads dictionary entries with a GET, and the other posts the certified contacts as a
 * form.
 */
package com.synono.pay.module.installment.api;

import cn.velrara.velrara.installment.model.response.KeyValueListResponse;

import com.synono.pay.config.TrpayServerConfig;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 常用联系人相关接口
 */

public class ContactsApi {

    /**
     * 获取通讯录
     *
     * @return
     */
    public static Call queryContacts(String type, final Callback<KeyValueListResponse> callback) {
        // The type value is appended to the query string as is, without URL encoding, so it must
        // hold only characters that are valid in a query.
        final Request request = new Request.Builder().url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/auth/query/sysdict?type=" + type).build();
        return HttpHelper.execute(request, callback);
    }

    /**
     * 上传已经认证的通讯录
     *
     * @param contactsJson
     * @param callback
     * @return
     */
    public static Call certifiedContact(String contactsJson, final Callback<String> callback) {
        // The whole contacts JSON travels as one form field named reqJson, and posting a form
        // makes this a POST.
        FormBody body = new FormBody.Builder()
                .add("reqJson", contactsJson)
                .build();

        final Request request = new Request.Builder()
                .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/auth/apply/contact")
                .post(body)
                .build();
        return HttpHelper.execute(request, callback);
    }
}
