/*
 * Declares the payment endpoints as Retrofit GETs: payment status by payment number, and payment
 * intentions by order number, declared twice so the same reply can be parsed as either
 * PaymentOrderModel or PayResult.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.PaymentOrderModel;
import com.obveren.shopping.model.PaymentStatusModel;
import com.obveren.shopping.model.bean.PayResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 支付api
 */
public interface PaymentApi {

    @GET("payment/status")
    Observable<PaymentStatusModel> getPayStatus(@Query("payment_no") String paymentNo);

    @GET("payment/intentions")
    Observable<PaymentOrderModel> payIntentions(@Query("order_no") String orderNo);

    @GET("payment/intentions")
    Observable<PayResult> reqCompanyPaymentInfo(@Query("order_no") String orderNo);

}
