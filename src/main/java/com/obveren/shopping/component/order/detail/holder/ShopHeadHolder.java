/*
 * Shows an order's shop header: a display name, a shop-type icon, an enter-shop arrow and a
 * service button. bindShop picks the name and icon from the ShopInfo and attaches listeners that
 * capture that shop. The name and the arrow both go through openStore, which routes to the shop's
 * home page only when isOpen is "1".
 */
package com.obveren.shopping.component.order.detail.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.cart.ShopInfo;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ClickUtil;
import com.torlenex.android.router.Router;

public class ShopHeadHolder extends CoreViewHolder{
    private ImageView shopIcon; //ivShopIcon
    private TextView shopName;  //tvShopName
    private ImageView goShopIcon; //ivGoShop
    private ImageView customerServiceIcon;//ivCustomerService

    public ShopHeadHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_detail_shop_head, parent, false));
        shopIcon = (ImageView) findViewById(R.id.ivShopIcon);
        shopName = (TextView) findViewById(R.id.tvShopName);
        goShopIcon = (ImageView) findViewById(R.id.ivGoShop);
        customerServiceIcon = (ImageView) findViewById(R.id.ivCustomerService);
    }

    /**
     * shop and its isOpen must be non-null, because isOpen.equals is called on the field directly.
     */
    public void bindShop(int position, final ShopInfo shop) {
        // alias is used when non-empty; otherwise name is shown, even if it is empty.
        if (CollectionUtils.isNotEmpty(shop.alias)) {
            shopName.setText(shop.alias);
        } else {
            shopName.setText(shop.name);
        }
        if (shop.isOpen.equals("1")) {
            goShopIcon.setVisibility(View.VISIBLE);
        } else {
            goShopIcon.setVisibility(View.GONE);
        }
        // Three shopIcon keys map to their own drawables; any other key, or null, gets the
        // fallback drawable.
        if ("icon_biz".equals(shop.shopIcon)) {
            shopIcon.setImageResource(R.drawable.shopping_ic_qyg_logo);
        } else if ("icon_good".equals(shop.shopIcon)) {
            shopIcon.setImageResource(R.drawable.shopping_icon_good);
        } else if ("icon_self".equals(shop.shopIcon)) {
            shopIcon.setImageResource(R.drawable.shopping_icon_self);
        } else {
            shopIcon.setImageResource(R.drawable.shopping_icon_busiess);
        }
        // The name stays clickable even for a closed shop, but openStore then does nothing; only
        // the arrow's visibility tells the two cases apart.
        shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(shop.isOpen, shop.infoId);
            }
        });
        goShopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(shop.isOpen, shop.infoId);
            }
        });
        customerServiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view and a 500 ms delay are passed to ClickUtil.setDelayedClickable
                // before routing with a fixed targetId parameter.
                ClickUtil.setDelayedClickable(v, 500L);
                Router.from(mContext).withParam("targetId", "3101").route("trmall://customer_service_chat");
            }
        });
    }

    /**
     * Routes to the web store home with infoId as the shop parameter; any isOpen other than "1",
     * including null, is ignored.
     */
    private void openStore(String isOpen, String infoId) {
        if ("1".equals(isOpen)) {
            Router.from(mContext).route(UrlConstants.webBaseUrl + "/store/home?shop=" + infoId);
        }
    }
}
