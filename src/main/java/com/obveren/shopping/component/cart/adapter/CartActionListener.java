/*
 * Callbacks that cart rows raise toward the screen hosting the cart. CartAdapter hands its one
 * listener to the shop, goods, gift, seckill, disabled and recommend holders, which report checks,
 * clicks, quantity changes, deletes and moves to favorites through these methods.
 */
package com.obveren.shopping.component.cart.adapter;

import com.obveren.shopping.model.cart.CartGoods;

public interface CartActionListener {
    //店铺全选按钮
    void onShopCheckChanged(String shopId, boolean checked);
    //点击店铺头部
    void onShopClick(String shopId, String channel);
    //领券
    void onGetShopCoupon(String shopId);
    //商品选中改变的回调
    void onGoodsCheckChanged(String skuId, String shopId, boolean checked, String groupPromotionId);
    //收藏操作
    void onMoveToCollect(String cartId, String extra, boolean isInvalid);
    //删除操作
    void onDeleteGoods(String cartId, boolean isInvalid);
    //加减数量
    void onGoodsNumChanged(String quantity, CartGoods goods);
    //选择换购商品
    void onSelectExchangeGoods(String shopId, String groupPromotionId);
    //刷新推荐
    void onLoadRecommend();
    //清空失效商品
    void onClearInvalidGoods();
    //修改规格
    void onChangeGoodsProperty(int position, String cartId, String itemId, String skuId, String image);
    //打开商品页之后，下次回来不刷新
    void onBuyNow(String itemId);
}
