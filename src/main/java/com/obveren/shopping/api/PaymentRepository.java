/*
 * Gives static entry points to the payment endpoints through one PaymentApi built for the primary
 * host at class initialization; each method passes its argument straight to the matching service
 * call.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.model.PaymentOrderModel;
import com.obveren.shopping.model.PaymentStatusModel;
import com.obveren.shopping.model.bean.PayResult;
import com.obveren.shopping.urls.UrlConstants;

import io.reactivex.Observable;

/**
 * 支付数据仓库
 */
public class PaymentRepository {

    public static final PaymentApi paymentApi = RetrofitFactory.createService(UrlConstants.primaryHost, PaymentApi.class);

    /**
     * The order number goes out as the order_no query parameter of payment/intentions.
     */
    public static Observable<PaymentOrderModel> getPaymentIntentions(String orderNumber){
       return paymentApi.payIntentions(orderNumber);
    }

    public static Observable<PaymentStatusModel> getPayStatus(String paymentNo){
        // Takes a payment number, not an order number; it is sent as the payment_no query
        // parameter.
        return paymentApi.getPayStatus(paymentNo);
    }

    /**
     * Same payment/intentions request as getPaymentIntentions, parsed as PayResult. paymentnNo is
     * sent as order_no.
     */
    public static Observable<PayResult> getCompanyPaymentInfo(String paymentnNo) {
        return paymentApi.reqCompanyPaymentInfo(paymentnNo);
    }
}
