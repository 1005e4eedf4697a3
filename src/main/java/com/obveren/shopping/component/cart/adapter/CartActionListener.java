package com.obveren.shopping.component.cart.adapter;

import com.obveren.shopping.model.cart.CartGoods;

/**
 * Callbacks raised by the cart rows. CartAdapter hands this one listener to every holder except
 * DiscountsHeadHolder and the not-logged-in row.
 */
public interface CartActionListener {
    //加减数量
    void onQuantityUpdated(String shopId, String quantity);
    //全选按钮
    void onSelectAllChanged(String shopId,boolean checked);
    //店铺选中删除全选改变的回调
    void onShopCheckChanged(String shopId,String shopName, boolean checked,String shopType);
    //点击店铺头部
    void onShopClicked(String gotoUrl);
    //点击商品的回调
    void onGoodsClicked(int type, String itemId, String skuId, String shopId, String skuStatus);
    //点击购物车中的商品，修改该selection
    void onGoodsSelected(String itemId, CartGoods selection);
    //商品选中删除全选改变的回调
    void onItemCheckChanged(String itemId,String itemName, boolean checked);
    void onCheckout();
    //删除操作
    void onDeleteItem(String shopId);
    //收藏操作
    void onCollectToggled(String skuId, boolean collect);
    //购物车刷新操作
    void onCartChanged();
    //更换sku刷新操作
    void onSkuChanged(String shopId,String skuId);
}
