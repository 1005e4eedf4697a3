/*
 * Fills the price breakdown of an order detail from an OrderDetailAmountBean. The goods total and
 * the payment are always shown. The promotion, vip, tax, coupon and hb rows appear only when their
 * value is non-zero, while the freight row depends on memo rather than on its amount. Every amount
 * goes through NumberFormatter.formatTrimmed after a currency sign, and deductions get a leading
 * "-".
 */
package com.obveren.shopping.component.order.detail.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderDetailAmountBean;
import com.obveren.shopping.util.NumberFormatter;

public class PriceInfoHolder extends CoreViewHolder {
    private TextView totalPrice; //tvAllGoodsPrice
    private TextView promotionTitle; //tvPromotionTitle
    private TextView promotionDiscounts; //tvPromotionDiscounts
    private TextView vipDiscountsTitle; // tvShopVipDiscountsTitle
    private TextView vipDiscountsPrice; //tvShopVipDiscountsPrice
    private TextView freight; //tvFreight
    private TextView taxeTitle; //tvTaxeTitle
    private TextView taxePrice; // tvTaxePrice
    private TextView couponTitle; //tvDiscountCouponTitle
    private TextView coupon; //tvDiscountCoupon
    private TextView redPackgeTitle; //tvDiscountRedPackgeTitle
    private TextView redPackge; //tvDiscountRedPackge
    private TextView orderPrice; //tvOrderPrice

    public PriceInfoHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_detail_price_info, parent, false));
        totalPrice = (TextView) findViewById(R.id.tvAllGoodsPrice);
        promotionTitle = (TextView) findViewById(R.id.tvPromotionTitle);
        promotionDiscounts = (TextView) findViewById(R.id.tvPromotionDiscounts);
        vipDiscountsTitle = (TextView) findViewById(R.id.tvShopVipDiscountsTitle);
        vipDiscountsPrice = (TextView) findViewById(R.id.tvShopVipDiscountsPrice);
        freight = (TextView) findViewById(R.id.tvFreight);
        taxeTitle = (TextView) findViewById(R.id.tvTaxeTitle);
        taxePrice = (TextView) findViewById(R.id.tvTaxePrice);
        couponTitle = (TextView) findViewById(R.id.tvDiscountCouponTitle);
        coupon = (TextView) findViewById(R.id.tvDiscountCoupon);
        redPackgeTitle = (TextView) findViewById(R.id.tvDiscountRedPackgeTitle);
        redPackge = (TextView) findViewById(R.id.tvDiscountRedPackge);
        orderPrice = (TextView) findViewById(R.id.tvOrderPrice);
    }

    /**
     * amount must be non-null. Each optional row sets both title and value visibility in both
     * branches, so a rebound holder matches the new amounts.
     */
    public void bindPrice(int position, OrderDetailAmountBean amount) {
        totalPrice.setText("￥" + NumberFormatter.formatTrimmed(amount.totalFee));
        // Zero hides the row and any other value shows it. For example, promotion 5 shows the
        // promotion title and "-￥" followed by formatTrimmed(5).
        if (amount.promotion == 0) {
            promotionDiscounts.setVisibility(View.GONE);
            promotionTitle.setVisibility(View.GONE);
        } else {
            promotionDiscounts.setVisibility(View.VISIBLE);
            promotionTitle.setVisibility(View.VISIBLE);
            promotionDiscounts.setText("-￥" + NumberFormatter.formatTrimmed(amount.promotion));
        }
        if (amount.vip == 0) {
            vipDiscountsTitle.setVisibility(View.GONE);
            vipDiscountsPrice.setVisibility(View.GONE);
        } else {
            vipDiscountsTitle.setVisibility(View.VISIBLE);
            vipDiscountsPrice.setVisibility(View.VISIBLE);
            vipDiscountsPrice.setText("-￥" + NumberFormatter.formatTrimmed(amount.vip));
        }
        // Freight is hidden only when memo is "TR_WRD" or "catering"; otherwise it shows even when
        // postFee is 0, unlike the zero-hidden rows. Its hint view has no field, so both views are
        // toggled by resource id here.
        if ("TR_WRD".equals(amount.memo) || "catering".equals(amount.memo)) {
            setGone(R.id.tvFreightHint, R.id.tvFreight);
        } else {
            setVisiable(R.id.tvFreightHint, R.id.tvFreight);
            freight.setText("￥" + NumberFormatter.formatTrimmed(amount.postFee));
        }
        // Tax, like freight, is shown without a minus sign, unlike the coupon and hb rows that
        // follow.
        if (amount.taxFee != 0) {
            taxePrice.setText("￥" + NumberFormatter.formatTrimmed(amount.taxFee));
            taxePrice.setVisibility(View.VISIBLE);
            taxeTitle.setVisibility(View.VISIBLE);
        } else {
            taxePrice.setVisibility(View.GONE);
            taxeTitle.setVisibility(View.GONE);
        }
        if (amount.coupon != 0) {
            coupon.setText("-￥" + NumberFormatter.formatTrimmed(amount.coupon));
            coupon.setVisibility(View.VISIBLE);
            couponTitle.setVisibility(View.VISIBLE);
        } else {
            coupon.setVisibility(View.GONE);
            couponTitle.setVisibility(View.GONE);
        }
        if (amount.hb != 0) {
            redPackge.setText("-￥" + NumberFormatter.formatTrimmed(amount.hb));
            redPackge.setVisibility(View.VISIBLE);
            redPackgeTitle.setVisibility(View.VISIBLE);
        } else {
            redPackge.setVisibility(View.GONE);
            redPackgeTitle.setVisibility(View.GONE);
        }
        // payment is taken directly from the bean, not computed from the rows above.
        orderPrice.setText("￥" + NumberFormatter.formatTrimmed(amount.payment));
    }
}
