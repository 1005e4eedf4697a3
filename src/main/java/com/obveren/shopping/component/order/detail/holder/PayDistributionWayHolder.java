/*
 * Turns an order's payType and shippingType codes into a payment label and a delivery label.
 */
package com.obveren.shopping.component.order.detail.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderTypeBean;

public class PayDistributionWayHolder extends CoreViewHolder {
    private TextView payWay; //tvPayWay
    private TextView expressWay; //tvExpressWay
    public PayDistributionWayHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_detail_pay_distribution_way, parent, false));
        payWay = (TextView) findViewById(R.id.tvPayWay);
        expressWay = (TextView) findViewById(R.id.tvExpressWay);
    }

    public void bindPayWay(int position, OrderTypeBean type) {
        // Only payType "20" gives the offline label. "10", any other value and null all get the
        // online label, since equals is called on the literal.
        if ("10".equals(type.payType)) {
            payWay.setText("线上支付");
        } else if ("20".equals(type.payType)) {
            payWay.setText("线下支付");
        } else {
            payWay.setText("线上支付");
        }
        // Only shippingType "20" gives the pickup label; everything else, including null, gets the
        // express label.
        if ("20".equals(type.shippingType)) {
            expressWay.setText("自提");
        } else {
            expressWay.setText("快递");
        }
    }
}
