/*
 * Has one method, so a lambda can receive a payment's PayResult.
 */
package com.synono.pay.module.pay.pandora;

/**
 * 支付结果回调
 */
public interface PayCallback {
    void onResult(PayResult result);
}
