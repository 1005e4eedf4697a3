/*
 * Computes the cart's item count, amount and promotion discounts from a flat list of sections
 * titled "GOODS" or "PROMOTION". summarizeGoods totals the pending non-exchange goods and then
 * hands the same result to applyPromotions. For each promotion, applyPromotions gathers the
 * pending goods of the same shop and group, adds a discount to bizDiscount or comDiscount
 * according to the promotion's note, and writes a description back onto the promotion. ExchangeBuy
 * promotions either add the exchange goods' value to the total or queue their SKUs, which
 * removeExchangeGoods then deletes from the list in place. The input list and its payloads are
 * therefore changed by these calls.
 */
package com.obveren.shopping.component.cart;

import com.obveren.shopping.util.NumberFormatter;
import com.obveren.shopping.model.cart.CartGoods;
import com.obveren.shopping.model.cart.CartSection;
import com.obveren.shopping.model.cart.ExchangeLimit;
import com.obveren.shopping.model.cart.FullDiscountRule;
import com.obveren.shopping.model.cart.FullMinusRule;
import com.obveren.shopping.model.cart.GiftGoods;
import com.obveren.shopping.model.cart.OptionBuyRule;
import com.obveren.shopping.model.cart.ShopPromotion;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CartSummarizer {

    /**
     * 商品模块价格统计
     *
     * @param cartSectionList 商品列表
     * @return 统计维度对象
     */
    public static StatisticalResult summarize(List<CartSection> cartSectionList) {
        // With an empty mainGroupId, an ExchangeBuy promotion is applied only when its own
        // groupPromotionId equals that same empty string, and no goods can become the main
        // exchange hit.
        return summarizeGoods(cartSectionList, "");
    }

    /**
     * 商品模块活动价统计
     *
     * @param cartSectionList 商品列表
     * @return 统计维度对象
     */
    public static StatisticalResult summarizeGoods(List<CartSection> cartSectionList, String mainGroupId) {
        // Parsing errors in this loop are not caught here and propagate to the caller, unlike
        // those in applyPromotions.
        StatisticalResult result = new StatisticalResult();
        for (CartSection section : cartSectionList) {
            if (section.title.equals("GOODS")) {
                // A section titled "GOODS" is assumed to carry a CartGoods payload; any other
                // payload makes the cast throw.
                CartGoods goods = (CartGoods) section.payload;
                int count = Integer.parseInt(goods.quantity);
                if(goods.giftBuyPromotion != null && CollectionUtils.isNotEmpty(goods.giftBuyPromotion.gifts)){
                    for(GiftGoods goodsl : goods.giftBuyPromotion.gifts){
                        // Each gift's note is overwritten with the parent goods' quantity string,
                        // so it stays in step with the quantity on every summary run.
                        goodsl.note = goods.quantity;
                    }
                }
                // Exchange goods are left out here; applyPromotions adds their value only once an
                // ExchangeBuy threshold is met.
                if(goods.pending && !goods.hint.equals("exchange_good")){
                    result.totalCount += count;
                    double price;
                    // A positive single-promotion price replaces sellPrice. For example, sellPrice
                    // "20", promotion price "15" and quantity 2 add 30 to totalAmount.
                    if (goods.singlePromotion != null && CollectionUtils.isNotEmpty(goods.singlePromotion.price) && Double.parseDouble(goods.singlePromotion.price) > 0) {
                        price = Double.parseDouble(goods.singlePromotion.price);
                    } else {
                        price = Double.parseDouble(goods.sellPrice);
                    }
                    result.totalAmount += (price * count);
                }
            }
        }
        // The same result object is filled further and returned.
        return applyPromotions(result, cartSectionList, mainGroupId);
    }


    /**
     * 应用各类营销活动
     *
     * @param result          统计结果维度
     * @param cartSectionList 商品列表
     * @param mainGroupId     兑换换购组id
     * @return 统计维度对象
     */
    public static StatisticalResult applyPromotions(StatisticalResult result, List<CartSection> cartSectionList, String mainGroupId) {
        try {
            // SKUs are collected across all promotions and removed only after the loop, so the
            // list is not shrunk while the nested loops are still walking it.
            List<String> removeSkus = new ArrayList<>();
            for (CartSection section : cartSectionList) {
                if (section.title.equals("PROMOTION")) {
                    int promoCount = 0;
                    double promoAmount = 0;
                    ShopPromotion promotion = (ShopPromotion) section.payload;
                    // The description is cleared first, so a promotion that no longer qualifies
                    // shows no text.
                    promotion.description = "";
                    //用于组合优惠符合条件的单价集合
                    List<Double> priceList = new ArrayList<>();
                    //兑换换购
                    List<String> exchageSkus = new ArrayList<>();
                    CartGoods hitGoods = null;
                    double exchange = 0.0 ;
                    // Every promotion rescans the whole list, so the work grows with promotions
                    // times sections.
                    for (CartSection cartSection : cartSectionList) {
                        if (cartSection.title.equals("GOODS")) {
                            CartGoods goods = (CartGoods) cartSection.payload;
                            //同一优惠分组下的商品才计入分组优惠
                            if (promotion.shopId.equals(goods.shopId) && promotion.groupPromotionId.equals(goods.groupPromotionId) && goods.pending ) {
                                int count = Integer.parseInt(goods.quantity);
                                promoCount += count;
                                double price ;
                                // A non-empty displayName is parsed as the unit price and takes
                                // precedence over both the promotion price and sellPrice.
                                if (CollectionUtils.isNotEmpty(goods.displayName)) {
                                    price = Double.parseDouble(goods.displayName);
                                } else if (goods.singlePromotion != null && CollectionUtils.isNotEmpty(goods.singlePromotion.price) && Double.parseDouble(goods.singlePromotion.price) > 0) {
                                    price = Double.parseDouble(goods.singlePromotion.price);
                                } else {
                                    price = Double.parseDouble(goods.sellPrice);
                                }
                                promoAmount += (count * price);
                                // One entry per unit is added, so OptionBuy can rank individual
                                // items by price.
                                for (int i = 0; i < count; i++) {
                                    priceList.add(price);
                                }
                            }if("main_exchange_good".equals(goods.hint)
                                    &&goods.groupPromotionId.equals(mainGroupId)
                                    && !"".equals(goods.reason)){
                                // The last matching goods in list order wins if several qualify.
                                hitGoods = goods;
                            }
                            // The goods are matched on group only, whatever their shop and pending
                            // flag; their full sellPrice times quantity builds the value added on
                            // a successful exchange.
                            if(goods.hint.equals("exchange_good")
                                    && goods.groupPromotionId.equals(promotion.groupPromotionId)){
                                exchange += Double.parseDouble(goods.sellPrice) * Integer.parseInt(goods.quantity);
                                int exCountlimit = Integer.parseInt(goods.quantity) ;
                                exchageSkus.add(goods.skuId);
                            }
                        }
                    }
                    if ("FullMinus".equals(promotion.type)) {
                        double minus = 0;
                        double minusMoney = 0;
                        FullMinusRule selectedRule = null;
                        // The rules are walked in list order and the loop stops at the first
                        // threshold not reached. With ascending thresholds, selectedRule ends as
                        // the highest one met.
                        for (FullMinusRule rule : promotion.rules.fullMinusRules) {
                            if (promoAmount >= Double.parseDouble(rule.limitMoney)) {
                                selectedRule = rule;
                                // When calcType is "0", the deduction repeats per full threshold.
                                // For example, amount 250, limit 100 and deduct 10 give times 2,
                                // minus 20 and minusMoney 200. A later met rule overwrites these
                                // values.
                                if ("0".equals(promotion.rules.calcType)) {
                                    double times = Math.floor(promoAmount / Double.parseDouble(rule.limitMoney));
                                    minus = times * Double.parseDouble(rule.deductMoney);
                                    minusMoney = times * Double.parseDouble(rule.limitMoney);
                                }
                            } else {
                                break;
                            }
                        }
                        if (selectedRule != null) {
                            // Without a repeated deduction, the selected rule's deductMoney is
                            // applied once.
                            if (minus > 0) {
                                // A note of "3" routes the discount to bizDiscount; any other note
                                // routes it to comDiscount. The same split is used by every
                                // promotion type below.
                                if("3".equals(promotion.note)){
                                    result.bizDiscount += minus;
                                }else{
                                    result.comDiscount += minus;
                                }
                            } else {
                                if("3".equals(promotion.note)) {
                                    result.bizDiscount += Double.parseDouble(selectedRule.deductMoney);
                                }else {
                                    result.comDiscount += Double.parseDouble(selectedRule.deductMoney);
                                }
                            }
                            if ("0".equals(promotion.rules.calcType)) {
                                promotion.description = "已购满" + NumberFormatter.formatTrimmed(minusMoney) + "元，已减" + NumberFormatter.formatTrimmed(minus) + "元";
                            } else {
                                promotion.description = "已购满" + NumberFormatter.formatDecimalString(selectedRule.limitMoney) + "元，已减" + NumberFormatter.formatDecimalString(selectedRule.deductMoney) + "元";
                            }
                        }

                    } else if ("FullDiscount".equals(promotion.type)) {
                        FullDiscountRule selectedRule = null;
                        for (FullDiscountRule rule : promotion.rules.fullDiscountRules) {
                            // Thresholds here are item counts, not money, and the loop uses the
                            // same stop-at-first-miss scan as FullMinus.
                            if (promoCount >= Integer.parseInt(rule.full)) {
                                selectedRule = rule;
                            } else {
                                break;
                            }
                        }
                        if (selectedRule != null) {
                            if("3".equals(promotion.note)){
                                // percent is the share still paid. For example, amount 200 with
                                // percent "80" gives a discount of 200 × (1 − 0.8) = 40.
                                result.bizDiscount += (promoAmount * (1 - Double.parseDouble(selectedRule.percent) / 100));
                            }else {
                                result.comDiscount += (promoAmount * (1 - Double.parseDouble(selectedRule.percent) / 100));
                            }
                            promotion.description = "已购满" + selectedRule.full + "件，已减" + CartHelper.formatPrice(promoAmount * (1 - Double.parseDouble(selectedRule.percent) / 100)) + "元";
                        }
                    } else if ("OptionBuy".equals(promotion.type)) {
                        OptionBuyRule optionBuyRule = promotion.rules.optionBuyRule;
                        // The rule sets a fixed amount for a given number of items. It applies
                        // only when the group holds at least that many units.
                        if (optionBuyRule != null && promoCount >= Integer.parseInt(optionBuyRule.quantity)) {
                            //降序排序后取前 quantity 个单价相加
                            Collections.sort(priceList);
                            // Sorting ascending and then reversing leaves the prices highest
                            // first.
                            Collections.reverse(priceList);
                            double amount = 0;
                            for (int i = 0; i < priceList.size(); i++) {
                                if (i < Integer.parseInt(optionBuyRule.quantity)) {
                                    amount += priceList.get(i);
                                } else {
                                    break;
                                }
                            }
                            // For example, unit prices 30, 20 and 10 with quantity "2" and amount
                            // "40" sum the top two to 50, giving a discount of 10.
                            if("3".equals(promotion.note)) {
                                result.bizDiscount += (amount - Double.parseDouble(optionBuyRule.amount));
                            }else {
                                result.comDiscount += (amount - Double.parseDouble(optionBuyRule.amount));
                            }
                            promotion.description = "已购满" + optionBuyRule.quantity + "件，已减" + CartHelper.formatPrice(amount - Double.parseDouble(optionBuyRule.amount)) + "元";
                        }
                    }else if ("ExchangeBuy".equals(promotion.type)){
                        if(!promotion.groupPromotionId.equals(mainGroupId)){
                            // This continue moves on to the next promotion, so ExchangeBuy
                            // promotions outside the main group keep an empty description.
                            continue;
                        }
                        ExchangeLimit exchangeLimit = promotion.rules.exchangeLimit ;
                        if(exchangeLimit == null){
                            continue;
                        }
                        if(promoAmount >= Double.parseDouble(exchangeLimit.exchangeFull)){
                            // The promotion's tags hold the SKUs of the exchange goods currently
                            // in the cart.
                            promotion.tags = exchageSkus ;
                            if(exchageSkus.size() > 0){
                                promotion.description = "已购满" + exchangeLimit.exchangeFull + "元，已换购" + exchageSkus.size() + "件热销商品";
                                //总金额加上满足金额的条件才加上商品金额
                                result.totalAmount += exchange ;
                            }else {
                                promotion.description = "已购满" + exchangeLimit.exchangeFull + "元，可换购" + exchangeLimit.exchangeCount + "件热销商品";
                                if(hitGoods != null && "1".equals(hitGoods.reason)){
                                    // A hit goods marked "1" by a failed threshold becomes "2"
                                    // once the threshold is met with no exchange goods yet chosen.
                                    hitGoods.reason = "2" ;
                                }
                            }
                        }else {
                            if (exchageSkus.size() > 0) {
                                // The exchange goods are queued for removal from the cart.
                                removeSkus.addAll(exchageSkus);
                            }
                            if (hitGoods != null && hitGoods.groupPromotionId.equals(mainGroupId)) {
                                hitGoods.reason = "1" ;
                            }
                            // The tags are cleared together with the failed threshold.
                            promotion.tags = null ;
                        }
                    }
                }
            }
            // Removal runs once, after every promotion has been evaluated.
            removeExchangeGoods(removeSkus,cartSectionList);
        } catch (Exception e) {
            // Descriptions, reasons, tags and gift notes already changed before the exception are
            // kept; only the totals are reset.
            e.printStackTrace();
            //发生异常不渲染数据
            result.totalAmount = 0 ;
            result.comDiscount = 0;
            result.bizDiscount = 0;
            result.totalCount = 0 ;
            result.bizAmount = 0 ;
            result.bizCount = 0 ;
        }
        return result;
    }

    /**
     * For each SKU, this deletes every exchange-goods section with that skuId, whatever its shop
     * or group. The list is changed in place.
     */
    public static void removeExchangeGoods(List<String> skus,List<CartSection> cartSectionList){
        // There is nothing to delete when the SKU list is empty.
        if(!CollectionUtils.isNotEmpty(skus)){
            return;
        }
        //删除 不满足换购的商品
        for (String sku : skus){
            for(int j = 0 ; j < cartSectionList.size() ; j++){
                if(cartSectionList.get(j).title.equals("GOODS")){
                    CartGoods goods = (CartGoods)cartSectionList.get(j).payload ;
                    if(goods.hint.equals("exchange_good")
                            && sku.equals(goods.skuId) ){
                        cartSectionList.remove(j);
                        // Stepping back makes the loop re-check the element that shifted into the
                        // removed slot.
                        j--;
                    }
                }
            }
        }
    }

    /**
     * This deletes every exchange-goods section that matches both the shop id and the group key,
     * editing the list in place with the same index step-back.
     */
    public static void removeExchangeGoodsByKey(String shoyId,String groupKey,List<CartSection> cartSectionList){
        //删除 不满足换购的商品
        for(int j = 0 ; j < cartSectionList.size() ; j++){
            if(cartSectionList.get(j).title.equals("GOODS")){
                CartGoods goods = (CartGoods)cartSectionList.get(j).payload ;
                if(goods.hint.equals("exchange_good")
                        && shoyId.equals(goods.shopId) && groupKey.equals(goods.groupPromotionId)){
                    cartSectionList.remove(j);
                    j--;
                }
            }
        }
    }
}
