/*
 * Collects gift items and purchase details into one request body and posts it through a
 * GiftService proxy created once on the primary host, returning the Observable unsubscribed.
 */
package com.obveren.shopping.api;

import com.obveren.base.http.HttpBodyBuilder;
import com.obveren.shopping.model.bean.GiftCustomModel;
import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.urls.UrlConstants;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;

public class GiftApi {

    public static final GiftService giftService = RetrofitFactory
            .createService(UrlConstants.primaryHost, GiftService.class);

    public static Observable<String> submitGiftInfo(List<GiftCustomModel> items, String deliveryTime,
            String purchaseTime, String purchaseContact, String purchasePhone, String remark) {
        // The body starts with the item list under items, each put then adds one named field, and
        // build must come last to produce the RequestBody.
        RequestBody body = HttpBodyBuilder.of("items", items).put("delivery_time", deliveryTime)
                .put("purchase_time", purchaseTime).put("purchase_contact", purchaseContact)
                .put("purchase_phone", purchasePhone).put("remark", remark).build();

        return giftService.upLoadGiftInfo(body);
    }
}
