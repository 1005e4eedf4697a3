package com.obveren.shopping.api;

import com.obveren.base.http.HttpBodyBuilder;
import com.obveren.core.http.DefaultInstance;
import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.model.CartItemModel;
import com.obveren.shopping.model.CouponsBean;
import com.obveren.shopping.model.StatusModel;
import com.obveren.shopping.model.cart.ActionResult;
import com.obveren.shopping.model.cart.CartGoods;
import com.obveren.shopping.model.cart.CartRemoveResult;
import com.obveren.shopping.model.cart.CartResponse;
import com.obveren.shopping.model.cart.CartSummary;
import com.obveren.shopping.model.cart.GoodsSpecs;
import com.obveren.shopping.model.cart.RecommendGoods;
import com.obveren.shopping.urls.UrlConstants;

import java.util.List;

import io.reactivex.w;
import okhttp3.RequestBody;

/**
 * Static pass-throughs to CartApi. Only the removal, move-to-collection and coupon calls add
 * anything before delegating.
 */
public class CartRepository {

    public static final CartApi cartApi = RetrofitFactory.createService(UrlConstants.primaryHost, CartApi.class);

    public static w<CartItemModel> addShoppingCart(String itemId, String skuId, String quantity, String platform, String shopId, String extra){
        return cartApi.addShoppingCart(itemId, skuId, quantity, platform, shopId, extra);
    }

    public static w<CartResponse> getShoppingBagInfo(){
        return cartApi.getShoppingBagInfo();
    }

    public static w<List<RecommendGoods>> getRecommendItems(){
        return cartApi.getRecommendItems();
    }

    /**
     * num is a string form field, so callers convert the quantity to text themselves.
     */
    public static w<ActionResult> modifyShoppingCart(@org.jetbrains.annotations.c String num, @org.jetbrains.annotations.c String cartId) {
        return cartApi.modifyShoppingCart(num,cartId);
    }

    public static w<CartRemoveResult> removeShoppingCartRecord(@org.jetbrains.annotations.c List<String> cartIds) {
        // Sent as a request body under the key cart_ids rather than as form fields, matching
        // CartApi's @Body signature.
        RequestBody body = HttpBodyBuilder.create("cart_ids",cartIds).build();
        return cartApi.removeShoppingCartRecord(body);
    }

    /**
     * 批量将商品从购物车转移到收藏夹
     */
    public static w<DefaultInstance> moveToCollect(@org.jetbrains.annotations.c List<String> cartIds) {
        // Same body shape as removeShoppingCartRecord; only the target path differs.
        RequestBody body = HttpBodyBuilder.create("cart_ids",cartIds).build();
        return cartApi.moveToCollect(body);
    }

    public static w<CartRemoveResult> clearShoppingCartRecord() {
        return cartApi.clearShoppingCartRecord();
    }

    public static w<CartRemoveResult> clearShoppingCartTrash() {
        return cartApi.clearShoppingCartTrash();
    }

    public static w<List<CartGoods>> getExchangesList(@org.jetbrains.annotations.c String promotionId) {
        return cartApi.getExchangesList(promotionId);
    }

    public static w<CartSummary> getCouponsSuitShop(@org.jetbrains.annotations.c String shopId) {
        return cartApi.getCouponsSuitShop(shopId);
    }

    public static w<CouponsBean> obtainCoupon(String couponId, String source) {
        // description is always sent, with an empty value. Passing null instead would drop the
        // field from the form.
        return cartApi.obtainCoupon(couponId,source,"");
    }

    public static w<GoodsSpecs> getSaleAttributes(String itemId) {
        return cartApi.getSaleAttributes(itemId);
    }

    public static w<StatusModel> replaceSku(String cartId, String skuId) {
        return cartApi.replaceSku(cartId, skuId);
    }

    public static w<StatusModel> clearCart() {
        // Posts to the same cart/clear path as clearShoppingCartRecord, but the reply is parsed as
        // StatusModel.
        return cartApi.clear();
    }
}
