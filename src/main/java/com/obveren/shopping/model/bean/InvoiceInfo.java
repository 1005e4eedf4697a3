/*
 * Reads an invoice id from invoice.result; invoice is null when that key is absent.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class InvoiceInfo {

    @SerializedName("invoice")
    public InvoiceDetail invoice;

    public static class InvoiceDetail {
        @SerializedName("result")
        public String invoiceId;
    }
}
