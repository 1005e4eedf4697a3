/*
 * Shows the invoice block of an order detail in one of four layouts. With no invoice it shows only
 * a title; otherwise it shows a type row plus the fields that belong to that invoice type. The
 * constructor caches every label and value view. bindInvoice shows or hides each optional view in
 * every branch, so any layout can follow any other when the holder is rebound.
 */
package com.obveren.shopping.component.order.detail.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderInvoiceBean;
import com.torlenex.amdroid.tools.CollectionUtils;

public class InvoiceInfoHolder extends CoreViewHolder {
    private TextView invoiceTitle;  //tvInvoiceTilte1
    private TextView invoiceType;  //tvInvoiceType
    private TextView invoiceTypeHint;//tvInvoiceTypeHint
    private TextView invoiceName; //tvInvoiceName
    private TextView invoiceNameHint; //tvInvoiceNameHint
    private TextView invoiceContentHint; //tvInvoiceContentHint
    private TextView invoiceContent; //tvInvoiceContent
    private TextView invoiceEmailHint; //tvInvoiceEmailHint
    private TextView invoiceEmail; //tvInvoiceEmail
    private TextView companyNameHint; //tvInvoiceCompanyNameHint
    private TextView companyName; //tvInvoiceCompanyName
    private TextView receiveAddressHint; //tvInvoiceReciveAdressHint
    private TextView receiveAddress; //tvInvoiceReciveAdress
    /**
     * Divider that is shown only in the type "1" layout.
     */
    private View line;
    /**
     * Divider under the title, shown only in the no-invoice layout.
     */
    private View titleLine;

    public InvoiceInfoHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_detail_invoice_info, parent, false));
        invoiceTitle = (TextView) findViewById(R.id.tvInvoiceTilte1);
        titleLine = findViewById(R.id.VLine1);
        invoiceType = (TextView) findViewById(R.id.tvInvoiceType);
        invoiceTypeHint = (TextView) findViewById(R.id.tvInvoiceTypeHint);
        invoiceName = (TextView) findViewById(R.id.tvInvoiceName);
        invoiceNameHint = (TextView) findViewById(R.id.tvInvoiceNameHint);
        invoiceContentHint = (TextView) findViewById(R.id.tvInvoiceContentHint);
        invoiceContent = (TextView) findViewById(R.id.tvInvoiceContent);
        invoiceEmailHint = (TextView) findViewById(R.id.tvInvoiceEmailHint);
        invoiceEmail = (TextView) findViewById(R.id.tvInvoiceEmail);
        companyNameHint = (TextView) findViewById(R.id.tvInvoiceCompanyNameHint);
        companyName = (TextView) findViewById(R.id.tvInvoiceCompanyName);
        receiveAddressHint = (TextView) findViewById(R.id.tvInvoiceReciveAdressHint);
        receiveAddress = (TextView) findViewById(R.id.tvInvoiceReciveAdress);
        line = findViewById(R.id.VLine);
    }

    public void bindInvoice(int position, OrderInvoiceBean invoice) {
        // A null invoice and an empty type are handled the same way: only the title text and its
        // divider stay visible.
        if (invoice == null || !CollectionUtils.isNotEmpty(invoice.type)) {
            invoiceTitle.setText("不开发票");
            invoiceTitle.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            setGone(invoiceContentHint, invoiceContent,
                    invoiceName, invoiceNameHint,
                    invoiceTypeHint,
                    invoiceEmailHint, invoiceEmail,
                    companyNameHint, invoiceType,
                    companyName, receiveAddressHint,
                    receiveAddress, line);
        } else {
            invoiceTitle.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            // The type row is visible for every non-empty type; the branches below only choose its
            // text and the extra fields.
            setVisiable(invoiceType, invoiceTypeHint);
            // Type "1" puts invoice.title in invoiceName and a fixed content label in
            // invoiceContent. It is the only layout that shows the line divider.
            if ("1".equals(invoice.type)) {
                invoiceType.setText("普通发票");
                setVisiable(invoiceNameHint, invoiceName,
                        invoiceContentHint, invoiceContent, line);
                setGone(invoiceEmailHint, invoiceEmail,
                        companyNameHint, companyName,
                        receiveAddressHint,
                        receiveAddress);
                invoiceName.setText(invoice.title);
                invoiceContent.setText("明细");
            } else if ("2".equals(invoice.type)) {
                invoiceType.setText("增值税发票");
                setVisiable(companyNameHint, companyName,
                        receiveAddressHint,
                        receiveAddress);
                setGone(invoiceNameHint, invoiceName,
                        invoiceContentHint, invoiceContent,
                        invoiceEmailHint, invoiceEmail, line);
                companyName.setText(invoice.unitName);
                receiveAddress.setText(invoice.info.receiveAddress);
            } else {
                invoiceType.setText("电子发票");
                setVisiable(invoiceNameHint, invoiceName,
                        invoiceContentHint, invoiceContent,
                        invoiceEmailHint, invoiceEmail);
                setGone(companyNameHint, companyName,
                        receiveAddressHint,
                        receiveAddress, line);
                invoiceName.setText(invoice.title);
                invoiceContent.setText("明细");
                invoiceEmail.setText(invoice.info.email);
            }
        }
    }
}
