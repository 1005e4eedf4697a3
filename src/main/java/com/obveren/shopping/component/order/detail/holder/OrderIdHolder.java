/*
 * Shows an order's number with a copy-to-clipboard action, plus up to four timestamps: created,
 * paid, consigned and received. bindOrderId writes the number, installs a new copy listener for
 * this order, then shows each timestamp row only when its string is non-empty. Timestamps are
 * shown exactly as received; nothing here parses or formats them.
 */
package com.obveren.shopping.component.order.detail.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderTimeBean;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;

public class OrderIdHolder extends CoreViewHolder {
    private TextView orderId;  //tvOrderId
    private TextView orderIdCopy; //tvOrderIdCopy
    private TextView createTime; //tvOrderCreateTime
    /**
     * Each timestamp has a LinearLayout holding its label and value; the layout, not the TextView,
     * is what gets hidden.
     */
    private LinearLayout createTimeLayout; //llOrderCreateTime
    private TextView payTime; //tvOrderPayTime
    private LinearLayout payTimeLayout; //llOrderPayTime
    private LinearLayout sendGoodsTimeLayout; //llOrderSenGoodsTime
    private TextView sendGoodsTime; //tvOrderSenGoodsTime
    private LinearLayout dealTimeLayout; //llOrderDealTime
    private TextView dealTime; //tvOrderDealTime

    public OrderIdHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_id_info, parent, false));
        orderId = (TextView) findViewById(R.id.tvOrderId);
        orderIdCopy = (TextView) findViewById(R.id.tvOrderIdCopy);
        createTime = (TextView) findViewById(R.id.tvOrderCreateTime);
        createTimeLayout = (LinearLayout) findViewById(R.id.llOrderCreateTime);
        payTime = (TextView) findViewById(R.id.tvOrderPayTime);
        payTimeLayout = (LinearLayout) findViewById(R.id.llOrderPayTime);
        sendGoodsTimeLayout =  (LinearLayout) findViewById(R.id.llOrderSenGoodsTime);
        sendGoodsTime = (TextView) findViewById(R.id.tvOrderSenGoodsTime);
        dealTimeLayout =  (LinearLayout) findViewById(R.id.llOrderDealTime);
        dealTime = (TextView) findViewById(R.id.tvOrderDealTime);
    }

    /**
     * time must be non-null, and it is final because the anonymous copy listener captures it.
     */
    public void bindOrderId(int position, final OrderTimeBean time) {
        orderId.setText(time.orderNo);
        // A new listener replaces the old one on every bind, so the copy action always uses the
        // order number of the item currently bound, not one from an earlier bind.
        orderIdCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is plain text labelled "id" holding orderNo; the toast shows only after
                // setPrimaryClip.
                ClipData cd = ClipData.newPlainText("id", time.orderNo);
                manager.setPrimaryClip(cd);
                ToastUtil.show("复制成功");
            }
        });
        // The four blocks below follow one pattern: a null or empty value hides the whole row, and
        // a later non-empty value restores it. For example, an order with an empty payedAt shows
        // no pay-time row.
        if (CollectionUtils.isNotEmpty(time.createdAt)) {
            createTime.setText(time.createdAt);
            createTimeLayout.setVisibility(View.VISIBLE);
        } else {
            createTimeLayout.setVisibility(View.GONE);
        }
        if (CollectionUtils.isNotEmpty(time.payedAt)) {
            payTime.setText(time.payedAt);
            payTimeLayout.setVisibility(View.VISIBLE);
        } else {
            payTimeLayout.setVisibility(View.GONE);
        }
        if (CollectionUtils.isNotEmpty(time.consignedAt)) {
            sendGoodsTime.setText(time.consignedAt);
            sendGoodsTimeLayout.setVisibility(View.VISIBLE);
        } else {
            sendGoodsTimeLayout.setVisibility(View.GONE);
        }
        if (CollectionUtils.isNotEmpty(time.receivedAt)) {
            dealTime.setText(time.receivedAt);
            dealTimeLayout.setVisibility(View.VISIBLE);
        } else {
            dealTimeLayout.setVisibility(View.GONE);
        }
    }
}
