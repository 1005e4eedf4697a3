/*
 * Inflates the header row above the disabled-goods section. Its bind method sets nothing, so the
 * row shows only what its layout defines.
 */
package com.obveren.shopping.component.order.confirm.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderCartBean;

public class DisabledGoodsHeadHolder extends CoreViewHolder {

    public DisabledGoodsHeadHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_confirm_disabled_goods_head, parent, false));


    }

    public void bindData(final int position, final OrderCartBean item) {


    }

}
