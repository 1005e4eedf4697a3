/*
 * Base for rows bound from a single product and its position; the bean-level bind does nothing.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.view.View;

import com.obveren.shopping.model.bean.ProductListBean;

public abstract class ItemHolder extends ChannelHolder {

    public ItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ProductListBean data) {}

    public abstract void bindItem(int position, ProductListBean.ProductItem item);
}
