/*
 * Binds a shop header row in the cart. bind shows the title through CartHelper.bindPriceLabel,
 * syncs the select-all checkbox with the shop's selected flag, and shows the coupon entry only
 * outside edit mode. It also formats the VIP discount and then attaches this holder as click
 * handler. onClick passes checkbox, coupon and title taps to the CartActionListener with the shop
 * id from the last bind that got past the null check.
 */
package com.obveren.shopping.component.cart.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.component.cart.CartHelper;
import com.obveren.shopping.component.cart.adapter.CartActionListener;
import com.obveren.shopping.model.cart.ShopCart;
import com.obveren.shopping.model.cart.ShopInfo;

public class ShopHeadHolder extends CoreViewHolder {

    private CheckBox checkAll;
    private TextView shopTitle;
    private TextView couponView;
    private View vipView;
    private TextView discountText;
    /**
     * Held for onClick; it keeps its previous value when bind returns early.
     */
    private ShopInfo shop;
    private CartActionListener listener;
    private boolean selectable = false;

    public ShopHeadHolder(ViewGroup parent, CartActionListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_shop_head, parent, false));
        this.mContext = parent.getContext();
        this.listener = listener;

        checkAll = findViewById(R.id.cbCheckShopAllGoods);
        shopTitle = findViewById(R.id.tvShopTitle);
        couponView = findViewById(R.id.tvGetShopCoupon);
        vipView = findViewById(R.id.shopVipView);
        discountText = findViewById(R.id.tvShopDiscount);
    }

    public void bind(int pos, ShopCart shopCart, boolean editMode) {
        // A missing cart or shop info leaves every view and listener from any earlier bind
        // unchanged.
        if (shopCart == null || shopCart.shopInfo == null) {
            return;
        }
        this.shop = shopCart.shopInfo;

        CartHelper.bindPriceLabel(shopTitle, shop);

        // Only an isOpen of "1" lets a title click reach onShopClick.
        selectable = "1".equals(shop.isOpen);

        //选中
        if (shop.selected) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }

        if (!editMode && shop.showCoupons) {
            couponView.setVisibility(View.VISIBLE);
        } else {
            couponView.setVisibility(View.GONE);
        }

        //VIP discount
        if (shop.vipDiscount == 0) {
            vipView.setVisibility(View.GONE);
        } else {
            vipView.setVisibility(View.VISIBLE);
            String discount = String.valueOf(shop.vipDiscount);
            if (discount.length() >= 2) {
                //小数位不全零才拼上小数点显示
                if (discount.substring(discount.length() - 1, discount.length()).equals("0")) {
                    discount = discount.substring(0, 1);
                } else {
                    double discountDouble = Double.parseDouble(discount) / 10;
                    discount = discountDouble + "";
                }
            }
            discountText.setText("会员" + discount + "折");
        }


        // Listeners are attached only after the null check passes, so onClick never runs with a
        // null shop.
        checkAll.setOnClickListener(this);
        couponView.setOnClickListener(this);
        shopTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cbCheckShopAllGoods) {
            if (listener != null) {
                // The checkbox has already toggled when onClick runs, so its current state is the
                // new selection sent for the shop.
                if (checkAll.isChecked()) {
                    listener.onShopCheckChanged(shop.shopId, true);
                } else {
                    listener.onShopCheckChanged(shop.shopId, false);
                }
            }
        } else if (v.getId() == R.id.tvGetShopCoupon) {
            if (listener != null) {
                listener.onGetShopCoupon(shop.shopId);
            }
        } else if (v.getId() == R.id.tvShopTitle) {
            if (selectable && listener != null) {
                listener.onShopClick(shop.shopId, shop.channel);
            }

        }
    }

}
