/*
 * Gson target for a response whose "invoice" key holds a UserInvoiceModel.
 */
package com.obveren.shopping.model.invoice;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回
 */
public class InvoiceResponse {
    @SerializedName("invoice")
    public UserInvoiceModel invoice;
}
