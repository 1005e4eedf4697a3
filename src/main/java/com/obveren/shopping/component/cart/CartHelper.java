/*
 * Turns a cart response into the flat, typed row list that CartAdapter shows, and turns that row
 * list back into checkout request items. buildCartItems walks shops, then each shop's promotions,
 * then each promotion's goods and gifts. It emits sections whose title picks the row type and
 * whose tag and extra carry salesman and commission ids, and it also edits the model objects in
 * place (enabled, badge, hint, reason, checked). buildSettlementItems reads those same titles,
 * payloads, tag and extra, so it expects a list built by buildCartItems. The remaining methods are
 * view and text helpers: shop label sizing and icons, a move-to-favorite confirm dialog, and price
 * formatting.
 */
package com.obveren.shopping.component.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.shopping.R;
import com.obveren.shopping.model.cart.CartGoods;
import com.obveren.shopping.model.cart.CartItem;
import com.obveren.shopping.model.cart.CartResponse;
import com.obveren.shopping.model.cart.CartSection;
import com.obveren.shopping.model.cart.GiftGoods;
import com.obveren.shopping.model.cart.GiftInfo;
import com.obveren.shopping.model.cart.Promotion;
import com.obveren.shopping.model.cart.PromotionRef;
import com.obveren.shopping.model.cart.SalesmanPromotion;
import com.obveren.shopping.model.cart.SettlementItem;
import com.obveren.shopping.model.cart.ShopCart;
import com.obveren.shopping.model.cart.ShopInfo;
import com.obveren.shopping.model.cart.ShopPromotion;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.DensityUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps no state: every member is static and works only on its arguments.
 */
public class CartHelper {
    /**
     * Rows come out in a fixed order. First a SHOP header. Then, per promotion, an optional
     * PROMOTION header, followed by each goods as one SECKILL or GOODS row directly followed by
     * its GIFTS rows. After all shops come one DISABLED_HEAD row and one DISABLED row per unusable
     * item. A null response gives an empty list.
     */
    public static List<CartSection> buildCartItems(CartResponse cartResponse) {
        List<CartSection> items = new ArrayList<>();

        if (cartResponse == null) {
            return items;
        }
        for (ShopCart shopCart : cartResponse.shopCarts) {
            if (shopCart != null) {
                CartSection container = new CartSection();
                container.payload = shopCart;
                // subtitle holds the shop id; title is the key that CartAdapter.getItemViewType
                // maps to a view type.
                container.subtitle = shopCart.shopInfo.shopId;
                container.title = "SHOP";
                items.add(container);
            }

            for (ShopPromotion shopPromotion : shopCart.promotions) {
                // Promotions of type Common get no header row, so their goods sit directly under
                // the shop header. The shop's attr is copied onto the promotion as its note.
                if (shopPromotion != null && CollectionUtils.isNotEmpty(shopPromotion.type) && !"Common".equals(shopPromotion.type)) {
                    shopPromotion.note = shopCart.shopInfo.attr;
                    CartSection containers = new CartSection();
                    containers.payload = shopPromotion;
                    containers.subtitle = shopPromotion.shopId;
                    containers.title = "PROMOTION";
                    items.add(containers);
                }
                for (CartGoods goods : shopPromotion.cartGoods) {
                    // The shop attr stored in each goods' subtitle later becomes the settlement
                    // remark in buildSettlementItems; badge carries the promotion type for the
                    // row.
                    goods.subtitle = shopCart.shopInfo.attr;
                    goods.badge = shopPromotion.type;
                    // Inside a non-Common promotion, only goods whose skuId equals the last goods'
                    // skuId are left as they were; every other one is set disabled. Example: goods
                    // A, B, C gives A and B enabled=false and leaves C untouched. Nothing here
                    // ever sets enabled back to true.
                    if (!"Common".equals(shopPromotion.type)) {
                        if (!goods.skuId.equals(shopPromotion.cartGoods.get(shopPromotion.cartGoods.size() - 1).skuId)) {
                            goods.enabled = false;
                        }
                    }
                    // A reason other than "0" disables the goods. This check runs before the
                    // ExchangeBuy branch below writes reason "1", so that write does not disable
                    // the goods in this pass.
                    if (CollectionUtils.isNotEmpty(goods.reason) && !goods.reason.equals("0")) {
                        goods.enabled = false;
                    }

                    if (goods.giftBuyPromotion != null) {
                        if (CollectionUtils.isNotEmpty(goods.giftBuyPromotion.gifts)) {
                            goods.enabled = false;
                        }
                    }
                    // SecKill single promotions get their own row type instead of GOODS, so
                    // buildSettlementItems, which reads only GOODS rows, leaves them out of the
                    // settlement list.
                    if (goods.singlePromotion != null && "SecKill".equals(goods.singlePromotion.type)) {
                        CartSection containers = new CartSection();
                        containers.payload = goods;
                        containers.subtitle = goods.shopId;
                        containers.title = "SECKILL";
                        // tag and extra hold the salesman and commission ids that
                        // buildSettlementItems copies into SalesmanPromotion.
                        containers.tag = goods.cartNameCardSalesmanId;
                        containers.extra = goods.cartCommissionUcenterId;
                        items.add(containers);
                    } else {
                        //商品
                        if ("ExchangeBuy".equals(shopPromotion.type)) {
                            // Every goods in an ExchangeBuy promotion is hinted
                            // main_exchange_good, and the last one by skuId also gets reason "1".
                            goods.hint = "main_exchange_good";
                            if (goods.skuId.equals(shopPromotion.cartGoods.get(shopPromotion.cartGoods.size() - 1).skuId)) {
                                goods.reason = "1";
                            }

                        }
                        CartSection containers = new CartSection();
                        containers.payload = goods;
                        containers.subtitle = goods.shopId;
                        containers.title = "GOODS";
                        containers.tag = goods.cartNameCardSalesmanId;
                        containers.extra = goods.cartCommissionUcenterId;
                        items.add(containers);
                    }
                    //商品的赠品
                    if (goods.giftBuyPromotion != null && CollectionUtils.isNotEmpty(goods.giftBuyPromotion.gifts)) {
                        for (GiftGoods giftGoods : goods.giftBuyPromotion.gifts) {
                            if (giftGoods != null) {
                                // Each gift row is tied back to its goods: tag is the goods skuId,
                                // and shopId and note (the goods quantity) are copied from it.
                                giftGoods.tag = goods.skuId;
                                giftGoods.shopId = goods.shopId;
                                giftGoods.note = goods.quantity;
                                // Only gifts whose skuId matches the last gift's skuId are marked
                                // checked; the others keep their existing checked value.
                                if (giftGoods.skuId.equals(goods.giftBuyPromotion.gifts.get(goods.giftBuyPromotion.gifts.size() - 1).skuId)) {
                                    giftGoods.checked = true;
                                }
                                CartSection container = new CartSection();
                                container.payload = giftGoods;
                                container.subtitle = giftGoods.shopId;
                                container.title = "GIFTS";
                                container.tag = goods.cartNameCardSalesmanId;
                                container.extra = goods.cartCommissionUcenterId;
                                items.add(container);
                            }
                        }
                    }
                }
            }
        }

        //增加无效项
        if (cartResponse.unableItems != null && cartResponse.unableItems.size() > 0) {
            // The head row carries the whole unableItems list as its payload, which CartAdapter
            // passes to DisabledGoodsHeadHolder.bindData.
            CartSection disableContainer = new CartSection();
            disableContainer.payload = cartResponse.unableItems;
            disableContainer.title = "DISABLED_HEAD";
            items.add(disableContainer);
            for (CartItem cartItem : cartResponse.unableItems) {
                if (cartItem != null) {
                    CartSection containers = new CartSection();
                    containers.payload = cartItem;
                    containers.title = "DISABLED";
                    items.add(containers);
                }
            }
        }
        return items;
    }


    //构建提交订单的请求参数
    public static List<SettlementItem> buildSettlementItems(List<CartSection> items) {
        // Only GOODS rows that are pending or hinted exchange_good become settlement items;
        // SECKILL, GIFTS and other rows are skipped. Each item's extra is either a GiftInfo, when
        // the goods has gifts, or a SalesmanPromotion, holding the promotion references found for
        // it.
        List<SettlementItem> cartItems = new ArrayList<>();
        try {
            for (CartSection cItem : items) {
                if (cItem.title.equals("GOODS")) {
                    //goods
                    CartGoods cartGoods = (CartGoods) cItem.payload;
                    if (cartGoods.pending || cartGoods.hint.equals("exchange_good")) {
                        SettlementItem cartItem = new SettlementItem<>();
                        cartItem.skuId = cartGoods.skuId;
                        cartItem.itemId = cartGoods.itemId;
                        cartItem.quantity = cartGoods.quantity;
                        cartItem.cartId = cartGoods.cartId;
                        cartItem.createdAt = cartGoods.createdAt;
                        // remark takes the goods subtitle, which buildCartItems filled with the
                        // shop's attr.
                        cartItem.remark = cartGoods.subtitle;
                        GiftInfo giftPromotion = new GiftInfo();
                        SalesmanPromotion salesmanPromotion = new SalesmanPromotion();
                        //拿到促销商品和赠品之间的关系
                        boolean giftOrGoods = false;//true代表赠品，false代表商品
                        //商品的促销
                        if (cartGoods.singlePromotion != null) {
                            // Refs for the single and gift-buy promotions always go into
                            // giftPromotion. They reach the request only when giftOrGoods ends up
                            // true, because otherwise salesmanPromotion is attached instead.
                            Promotion promotion = cartGoods.singlePromotion;
                            PromotionRef promotionRef = new PromotionRef();
                            promotionRef.promotionId = promotion.singlePromotionId;
                            promotionRef.role = "main_good";
                            promotionRef.type = promotion.type;
                            giftPromotion.promotions.add(promotionRef);
                        }
                        if (cartGoods.giftBuyPromotion != null) {
                            PromotionRef promotionRef = new PromotionRef();
                            promotionRef.promotionId = cartGoods.giftBuyPromotion.singlePromotionId;
                            promotionRef.role = "main_good";
                            promotionRef.type = cartGoods.giftBuyPromotion.type;
                            giftPromotion.promotions.add(promotionRef);
                            // giftOrGoods turns true only when the gift-buy promotion actually
                            // lists gifts.
                            if (CollectionUtils.isNotEmpty(cartGoods.giftBuyPromotion.gifts)) {
                                giftOrGoods = true;
                            }
                        }
                        // Rescans the whole row list for PROMOTION rows with the same shop id and
                        // group promotion id, so the cost grows with goods count times row count.
                        // shopPromotion.shopId and groupPromotionId are dereferenced, so a null
                        // there throws and the catch below empties the result.
                        for (CartSection aItem : items) {
                            if ("PROMOTION".equals(aItem.title)) {
                                ShopPromotion shopPromotion = (ShopPromotion) aItem.payload;
                                if (shopPromotion.shopId.equals(cartGoods.shopId)) {
                                    if (shopPromotion.groupPromotionId.equals(cartGoods.groupPromotionId)) {
                                        PromotionRef promotionRef = new PromotionRef();
                                        promotionRef.promotionId = shopPromotion.groupPromotionId;
                                        promotionRef.role = "main_good";
                                        // Only OptionBuy, FullDiscount, FullMinus and ExchangeBuy
                                        // set a type; any other promotion type leaves type as
                                        // PromotionRef creates it. For ExchangeBuy the role is
                                        // main_good for goods hinted main_exchange_good and
                                        // exchange_good otherwise.
                                        if ("OptionBuy".equals(shopPromotion.type)) {
                                            promotionRef.type = "OptionBuy";
                                        } else if ("FullDiscount".equals(shopPromotion.type)) {
                                            promotionRef.type = "FullDiscount";
                                        } else if ("FullMinus".equals(shopPromotion.type)) {
                                            promotionRef.type = "FullMinus";
                                        } else if ("ExchangeBuy".equals(shopPromotion.type)) {
                                            promotionRef.type = "ExchangeBuy";
                                            if ("main_exchange_good".equals(cartGoods.hint)) {
                                                promotionRef.role = "main_good";
                                            } else {
                                                promotionRef.role = "exchange_good";
                                            }
                                        }
                                        // The group ref follows the goods: it goes into
                                        // giftPromotion when the goods has gifts and into
                                        // salesmanPromotion otherwise.
                                        if (giftOrGoods) {
                                            giftPromotion.promotions.add(promotionRef);
                                        } else {
                                            salesmanPromotion.promotions.add(promotionRef);
                                        }
                                    }
                                }
                            }
                        }
                        if (giftOrGoods) {
                            cartItem.setExtra(giftPromotion);
                        } else {
                            // Missing salesman or commission ids are sent as "0" rather than as
                            // empty text.
                            if (!TextUtils.isEmpty(cItem.tag)) {
                                salesmanPromotion.nameCardSalesmanId = cItem.tag;
                            } else {
                                salesmanPromotion.nameCardSalesmanId = "0";
                            }
                            if (!TextUtils.isEmpty(cItem.extra)) {
                                salesmanPromotion.commissionUcenterId = cItem.extra;
                            } else {
                                salesmanPromotion.commissionUcenterId = "0";
                            }
                            cartItem.setExtra(salesmanPromotion);
                        }
                        cartItems.add(cartItem);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while casting payloads or comparing fields lands here, including
            // ClassCastException and NullPointerException.
            e.printStackTrace();
            // No partial list: the caller asks for a refresh when the list is empty.
            cartItems.clear();
        }
        return cartItems;
    }

    /**
     * Shows the shop's alias, else its name, else empty text; then sizes the view and sets the
     * left shop icon with an optional right arrow. shopInfo must be non-null and tv must already
     * have layout params, since both are dereferenced.
     */
    public static void bindPriceLabel(TextView tv, ShopInfo shopInfo) {
        //设置tv的内容
        if (CollectionUtils.isNotEmpty(shopInfo.alias)) {
            tv.setText(shopInfo.alias);
        } else if (CollectionUtils.isNotEmpty(shopInfo.name)) {
            tv.setText(shopInfo.name);
        } else {
            tv.setText("");
        }
        // Width is measured with a new Paint that carries only the view's text size, not its
        // typeface, so the value approximates the drawn width.
        Paint mTextPaint = new Paint();
        mTextPaint.setTextSize(tv.getTextSize());
        float mTextWidth = mTextPaint.measureText(tv.getText().toString());
        ViewGroup.LayoutParams lp = tv.getLayoutParams();

        //设置tv的宽和高
        if (mTextWidth > DensityUtil.dpToPx(150.0F)) {
            lp.width = (int) DensityUtil.dpToPx(150.0F);
            lp.height = (int) DensityUtil.dpToPx(40.0F);
            tv.setLayoutParams(lp);
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = (int) DensityUtil.dpToPx(40.0F);
            tv.setLayoutParams(lp);

        }
        //店铺的四个icon的展示 注意setCompoundDrawables与 setCompoundDrawablesWithIntrinsicBounds 设置方向的区别 一种是在setBounds后用 一种是直接替代方法
        if (shopInfo.shopIcon != null) {
            if ("icon_biz".equals(shopInfo.shopIcon)) {
                if ("1".equals(shopInfo.isOpen)) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_biz, 0, R.drawable.shopping_shop_arrow, 0);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_biz, 0, 0, 0);
                }
            } else if ("icon_good".equals(shopInfo.shopIcon)) {
                if ("1".equals(shopInfo.isOpen)) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_good, 0, R.drawable.shopping_shop_arrow, 0);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_good, 0, 0, 0);
                }
            } else if ("icon_self".equals(shopInfo.shopIcon)) {
                if ("1".equals(shopInfo.isOpen)) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_self, 0, R.drawable.shopping_shop_arrow, 0);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_self, 0, 0, 0);
                }
            } else if ("icon_business".equals(shopInfo.shopIcon)) {
                if ("1".equals(shopInfo.isOpen)) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, R.drawable.shopping_shop_arrow, 0);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, 0, 0);
                }
            }
            else {
                if ("1".equals(shopInfo.isOpen)) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, R.drawable.shopping_shop_arrow, 0);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, 0, 0);
                }
            }

        } else {
            if ("1".equals(shopInfo.isOpen)) {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, R.drawable.shopping_shop_arrow, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, 0, 0);
            }
        }
    }

    //显示加入收藏的Dialog弹框
    public static void showMoveToFavoriteDialog(Context context, DialogInterface.OnClickListener confirmListener) {
        // The negative button has no listener, so it only dismisses; only the positive button runs
        // confirmListener.
        new AlertDialog.Builder(context).setMessage("你确定要移入收藏？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", confirmListener).show();
    }

    /**
     * Rounds to two decimals, then strips trailing zeros. For example 12.5 gives "12.5", 3.0 gives
     * "3", 0.456 gives "0.46". The formatted text is read back with Double.parseDouble, so it is
     * always formatted with '.' as its decimal separator.
     */
    public static String formatPrice(double price) {
        // The '#' integer part drops the zero before the point, so 0.456 first becomes ".46", and
        // stripTrailingZeros parses that back and returns "0.46". DecimalFormat rounds with its
        // default HALF_EVEN mode.
        String pri = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(price);
        return stripTrailingZeros(pri);
    }

    public static String formatPriceText(String price) {
        // Works like formatPrice but takes text. A null or non-numeric price throws from
        // Double.parseDouble, and nothing here catches it.
        String pri = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(price));
        return stripTrailingZeros(pri);
    }

    //去掉小数位后面的0
    public static String stripTrailingZeros(String number) {
        // BigDecimal.valueOf goes through Double.toString, and toPlainString avoids exponent form:
        // "12.50" gives "12.5", and "100.00" gives "100" rather than "1E+2".
        return BigDecimal.valueOf(Double.parseDouble(number)).stripTrailingZeros().toPlainString();
    }
}
