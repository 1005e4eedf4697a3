/*
 * Shows a shop's header on the order-confirm list, binding a display name and a logo chosen from
 * the shopIcon code of a ShopInfoBean.
 */
package com.obveren.shopping.component.order.confirm.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.ShopInfoBean;
import com.torlenex.amdroid.tools.CollectionUtils;

public class ShopHeadViewHolder extends CoreViewHolder {
    private ImageView shopIcon;
    private TextView shopName;

    public ShopHeadViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .shopping_recycle_item_order_confirm_shop_head, parent, false));
        shopIcon = (ImageView) findViewById(R.id.ivShopIcon);
        shopName = (TextView) findViewById(R.id.tvShopName);
    }

    public void bindShop(int position, ShopInfoBean bean) {
        // The alias takes precedence over the name. When neither passes
        // CollectionUtils.isNotEmpty, the text is set to empty rather than left alone, so a reused
        // holder never shows the previous shop's name.
        if (CollectionUtils.isNotEmpty(bean.alias)) {
            shopName.setText(bean.alias);
        } else {
            if (CollectionUtils.isNotEmpty(bean.name)) {
                shopName.setText(bean.name);
            } else {
                shopName.setText("");
            }
        }

        // Icon codes are matched by exact string, and icon_self selects the self logo. Any
        // unrecognized code, including null, falls back to the check logo.
        if ("icon_biz".equals(bean.shopIcon)) {
            shopIcon.setImageResource(R.drawable.shopping_ic_qyg_logo);
        } else if ("icon_good".equals(bean.shopIcon)) {
            shopIcon.setImageResource(R.drawable.shopping_ic_liangpin_logo);
        } else if ("icon_self".equals(bean.shopIcon) || "icon_biz".equals(bean.shopIcon)) {
            shopIcon.setImageResource(R.drawable.shopping_icon_self);
        } else {
            shopIcon.setImageResource(R.drawable.shopping_ic_check_logo);
        }

    }


}
