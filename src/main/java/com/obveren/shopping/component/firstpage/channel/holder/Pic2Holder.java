/*
 * Shows the channel's images side by side in the inflated container, sizing the row from the item
 * count and channel ratio, and opens an item's link when its image is tapped. bind tags each child
 * with its item, and the listener attached to every child in the constructor reads that tag back.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.widget.img.ImgView;
import com.obveren.core.widget.ratiosupport.FixRatioLinearLayout;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.android.router.Router;

public class Pic2Holder extends ChannelHolder implements View.OnClickListener {
    FixRatioLinearLayout container;
    private ProductListBean channel;

    public Pic2Holder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_pic2_holder, parent, false));
        container = (FixRatioLinearLayout) itemView;
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void bind(ProductListBean data) {
        if (data == null) return;
        // The same data arriving again leaves the loaded images untouched.
        if (data.equals(channel)) return;
        channel = data;

        // With 3 items and ratio 0.5 the value is 1 / 1.5, about 0.67.
        float ratio = 1.f / (channel.items.size() * channel.ratio);
        container.setRatio(true, ratio);

        // fill data
        for (int i = 0; i < channel.items.size(); i++) {
            ImgView child = (ImgView) container.getChildAt(i);
            ProductListBean.ProductItem item = channel.items.get(i);
            child.loadImage(item.imgSrc, true);
            child.setTag(item);
            // Every image shows the ripple, whatever its link holds.
            child.setShowForegroundRipple(true);
        }
    }

    @Override
    public void onClick(View view) {
        ProductListBean.ProductItem item = (ProductListBean.ProductItem) view.getTag();
        Router.from(itemView.getContext()).to(item.link);
    }
}
