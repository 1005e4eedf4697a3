/*
 * Gives the rest of the app static entry points to the cart endpoints. A CartApi service built
 * once for the primary host backs each method, and each method passes its arguments straight
 * through. The exceptions are the calls that assemble a request body from a list of cart ids and
 * the coupon call that fills in a fixed field. Each method returns the service's Observable
 * unchanged.
 */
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

import io.reactivex.Observable;
import okhttp3.RequestBody;

public class CartRepository {

    /**
     * Created during class initialization, so the first call to any method of this class builds
     * the service, and every method then shares it.
     */
    public static final CartApi cartApi = RetrofitFactory.createService(UrlConstants.primaryHost, CartApi.class);

    public static Observable<CartItemModel> addShoppingCart(String itemId, String skuId, String quantity, String platform, String shopId, String extra){
        return cartApi.addShoppingCart(itemId, skuId, quantity, platform, shopId, extra);
    }

    public static Observable<CartResponse> getShoppingBag(){
        return cartApi.getShoppingBagInfo();
    }

    public static Observable<List<RecommendGoods>> getRecommendItems(){
        return cartApi.getRecommendItems();
    }

    public static Observable<ActionResult> modifyGoodsNum(@org.jetbrains.annotations.NotNull String num, @org.jetbrains.annotations.NotNull String cartId) {
        return cartApi.modifyShoppingCart(num,cartId);
    }

    public static Observable<CartRemoveResult> deleteGoods(@org.jetbrains.annotations.NotNull List<String> cartIds) {
        // Packs all the ids under the key cart_ids into one body, so many records go out in a
        // single request rather than one call per id.
        RequestBody body = HttpBodyBuilder.create("cart_ids",cartIds).build();
        return cartApi.removeShoppingCartRecord(body);
    }

    /**
     * 批量将商品从购物车转移到收藏夹
     */
    public static Observable<DefaultInstance> moveToCollect(@org.jetbrains.annotations.NotNull List<String> cartIds) {
        // Builds the body the same way as deleteGoods, under the same cart_ids key, but posts it
        // to cart/moveToCollect instead of cart/remove.
        RequestBody body = HttpBodyBuilder.create("cart_ids",cartIds).build();
        return cartApi.moveToCollect(body);
    }

    public static Observable<CartRemoveResult> clearShoppingCartRecord() {
        // Posts to cart/clear and parses the reply as CartRemoveResult; clearShoppingBag hits the
        // same path but expects a StatusModel.
        return cartApi.clearShoppingCartRecord();
    }

    public static Observable<CartRemoveResult> clearInvalidGoods() {
        // Targets cart/clearTrash, not cart/clear.
        return cartApi.clearShoppingCartTrash();
    }

    public static Observable<List<CartGoods>> getExchangesList(@org.jetbrains.annotations.NotNull String promotionId) {
        return cartApi.getExchangesList(promotionId);
    }

    public static Observable<CartSummary> getCouponsSuitShop(@org.jetbrains.annotations.NotNull String shopId) {
        return cartApi.getCouponsSuitShop(shopId);
    }

    public static Observable<CouponsBean> obtainCoupon(String couponId, String source) {
        // The description field is fixed to an empty string here; because it is not null, it is
        // still sent as a form field.
        return cartApi.obtainCoupon(couponId,source,"");
    }

    public static Observable<GoodsSpecs> getSaleAttributes(String itemId) {
        return cartApi.getSaleAttributes(itemId);
    }

    public static Observable<StatusModel> replaceSku(String cartId, String skuId) {
        return cartApi.replaceSku(cartId, skuId);
    }

    public static Observable<StatusModel> clearShoppingBag() {
        return cartApi.clear();
    }
}
