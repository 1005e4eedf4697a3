/*
 * Binds the bottom block of the order confirmation page from one OrderInvoiceSettingBean: the
 * payment way, the coupon and red-packet summaries, the invoice section and the purchase-agreement
 * checkbox. bindData fills in the texts, hands the invoice section to bindInvoice, and then
 * installs new click listeners that capture the current position and setting. Each rebind
 * therefore replaces the listeners of the previously bound item. Clicks report back through
 * OrderConfirmListener. The invoice checkbox also changes setting.invoiceRequested and calls
 * bindInvoice again to redraw that section in place.
 */
package com.obveren.shopping.component.order.confirm.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.component.order.confirm.OrderConfirmListener;
import com.obveren.shopping.model.RedPacketsBean;
import com.obveren.shopping.model.order.OrderInvoiceSettingBean;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;

public class BottomHolder extends CoreViewHolder {

    //优惠券
    private FrameLayout couponLayout;
    private TextView couponNumView;
    //红包
    private FrameLayout redPackageLayout;
    private TextView redPackageNumView;
    //发票
    private CheckBox invoiceCheckBox;
    private RelativeLayout payWayLayout;
    private TextView invoiceHintView;
    private TextView invoiceTitleView;
    private TextView invoiceRemindView;//不支持开发票提示
    //购买协议
    private CheckBox ruleCheckBox;
    private RelativeLayout invoiceLayout;
    private TextView agreementView;

    private TextView payWayView;


    private OrderConfirmListener listener;

    public BottomHolder(ViewGroup parent, final OrderConfirmListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_confirm_bottom, parent, false));

        couponLayout = findViewById(R.id.flCoupon);
        couponNumView = findViewById(R.id.tvCouponNum);

        redPackageLayout = findViewById(R.id.flRedPackage);
        redPackageNumView = findViewById(R.id.tvRedPackageNum);

        invoiceCheckBox = findViewById(R.id.cbOpenInvice);
        payWayLayout = findViewById(R.id.rlPayWay);
        invoiceHintView = findViewById(R.id.tvInvoiceHint);
        invoiceTitleView = findViewById(R.id.tvInvoiceTitle);
        invoiceRemindView = findViewById(R.id.tvInvoicRemind);

        ruleCheckBox = findViewById(R.id.cbOrderConfirmRule);
        invoiceLayout = findViewById(R.id.rlInvoice);
        agreementView = findViewById(R.id.tvTrcAgreement);
        payWayView = findViewById(R.id.tvPayWay);

        this.listener = listener;
    }

    /**
     * bool shows or hides the payment-way row. setting must be non-null, as its fields are read
     * without a check. enableRedPacketNum counts enabled red packets for the summary text further
     * down.
     */
    public void bindData(final int position, final OrderInvoiceSettingBean setting, boolean bool) {
        int enableRedPacketNum = 0;
        if (bool) {
            payWayLayout.setVisibility(View.VISIBLE);
        } else {
            payWayLayout.setVisibility(View.GONE);
        }

        //线上线下支付
        if (!setting.invoiceAvailable) {
            payWayView.setText("线下支付");
        } else {
            payWayView.setText("线上支付");
        }

        //优惠券
        if (setting.coupons != null && CollectionUtils.isNotEmpty(setting.coupons.coupons)) {
            if (CollectionUtils.isNotEmpty(setting.coupons.coupons)) {
                // Defaults to "0" so that a missing price or discount falls through to the coupon
                // count.
                String couponPreferentialPrices = "0";
                if (setting.price != null) {
                    // Once price is present, price.amount is dereferenced without its own null
                    // check.
                    if (CollectionUtils.isNotEmpty(setting.price.amount.couponDiscount))
                        couponPreferentialPrices = setting.price.amount.couponDiscount;
                }

                // couponDiscount must be a numeric string, because Double.parseDouble throws
                // NumberFormatException on anything else.
                if (Double.parseDouble(couponPreferentialPrices) != 0 && CollectionUtils.isNotEmpty(couponPreferentialPrices)) {
                    couponNumView.setText("已减" + NumberFormatter.formatDecimalString(couponPreferentialPrices) + "元");
                } else {
                    couponNumView.setText(setting.coupons.coupons.size() + "张可用");
                }

                couponNumView.setTextColor(ContextCompat.getColor(mContext, R.color.rose_red));
            } else {//没有可用优惠券
                couponNumView.setText("无可用");
                couponNumView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }
        } else {//没有优惠券列表
            // Without a coupon list at all, the "none available" text is grey.
            couponNumView.setText("无可用");
            couponNumView.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray));
        }

        /**
         * 发票逻辑
         */
        bindInvoice(setting);
        //红包
        if (setting.coupons != null && CollectionUtils.isNotEmpty(setting.coupons.redPackets)) {
            // Sums deductMoney over packets that are both selected and enabled, and counts every
            // enabled packet. For example, enabled packets worth "3" (selected) and "2" (not
            // selected) give a sum of 3.0 and a count of 2, so the amount deducted is shown. If
            // neither were selected, the same list would show "2个可用".
            double selectedRedPacketsMoney = 0;
            for (RedPacketsBean redPacketsBean : setting.coupons.redPackets) {
                if (redPacketsBean.selected && redPacketsBean.enabled) {
                    // deductMoney must parse as a double, or NumberFormatException is thrown.
                    selectedRedPacketsMoney += Double.parseDouble(redPacketsBean.deductMoney);
                }

                if (redPacketsBean.enabled) {
                    enableRedPacketNum++;
                }
            }

            // The text is set rose red first and changed to grey only when no packet is enabled.
            if (selectedRedPacketsMoney == 0) {
                redPackageNumView.setTextColor(ContextCompat.getColor(mContext, R.color.rose_red));
                if (enableRedPacketNum > 0) {
                    redPackageNumView.setText(enableRedPacketNum + "个可用");
                } else {
                    redPackageNumView.setText("无可用");
                    redPackageNumView.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray));
                }
            } else {
                // The summed double is formatted with formatTrimmed, whereas the coupon amount
                // goes through formatDecimalString as a string.
                redPackageNumView.setText("已减" + NumberFormatter.formatTrimmed(selectedRedPacketsMoney) + "元");
            }
        } else {//没有红包
            redPackageNumView.setText("无可用");
            redPackageNumView.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray));
        }

        /**
         * 开发票
         */
        invoiceCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the checkbox has already toggled. A newly checked box
                // calls setBottomState(true, position) and is unchecked again at once, so it stays
                // checked only when a later bind finds invoiceRequested set. Unchecking clears
                // invoiceRequested on the captured setting and redraws the invoice section
                // straight away.
                if (invoiceCheckBox.isChecked()) {
                    listener.setBottomState(true, position);
                    invoiceCheckBox.setChecked(false);
                } else {
                    listener.setBottomState(false, position);
                    setting.invoiceRequested = false;
                    bindInvoice(setting);
                }
            }
        });

        ruleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the agreement checkbox's new checked state to setLoadingState.
                listener.setLoadingState(ruleCheckBox.isChecked());
            }
        });

        // The coupon, red-packet and payment-way rows call refreshView, hideProgress and
        // selectCoupon(position) respectively; what each does is up to the listener.
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.refreshView();
            }
        });

        redPackageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.hideProgress();
            }
        });

        payWayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectCoupon(position);
            }
        });

        invoiceRemindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the reminder pass disabledCartItems to showFailedGoods only when
                // allowInvoice is true. Otherwise the reminder shows the "no item supports
                // invoicing" text and ignores taps.
                if (setting.allowInvoice) {
                    listener.showFailedGoods(setting.disabledCartItems);
                }
            }
        });

        invoiceTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the invoice title reach showCouponCount only while the invoice box is
                // checked.
                if (invoiceCheckBox.isChecked()) {
                    listener.showCouponCount(position);
                }
            }
        });

        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the service contract page under UrlConstants.webBaseUrl through the
                // Router.
                Router.with(mContext).open(UrlConstants.webBaseUrl + "/serviceContract");
            }
        });

    }

    /**
     * Draws the invoice section from allowInvoice, invoiceRequested and disabledCartItems. It is
     * called from bindData and again from the checkbox handler after invoiceRequested is cleared.
     * There are three outcomes. When invoicing is not allowed, the box is disabled, the title is
     * hidden and the reminder shows the "not supported" text. When it is allowed and requested,
     * the title shows invoiceType with an arrow. When it is allowed but not requested, the title
     * shows the grey "no invoice" text.
     */
    private void bindInvoice(final OrderInvoiceSettingBean setting) {
        //发票
        if (!setting.allowInvoice) {
            invoiceHintView.setVisibility(View.GONE);
            invoiceRemindView.setVisibility(View.VISIBLE);
            invoiceRemindView.setText("所有商品均不支持开发票");
            // Removes any rule icon that an earlier bind put on the reminder.
            invoiceRemindView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            invoiceCheckBox.setBackgroundResource(R.drawable.shopping_ic_order_confirm_of_red_packet_dialog_unselected);
            invoiceCheckBox.setEnabled(false);
            invoiceTitleView.setVisibility(View.GONE);
        } else {
            invoiceHintView.setVisibility(View.VISIBLE);
            invoiceCheckBox.setEnabled(true);
            // Sets the box from invoiceRequested, because a reused holder may still carry a check
            // from a previously bound setting.
            invoiceCheckBox.setChecked(setting.invoiceRequested);
            invoiceTitleView.setVisibility(View.VISIBLE);
            //是否开发票
            if (setting.invoiceRequested) {
                invoiceRemindView.setVisibility(View.VISIBLE);
                Drawable right = ContextCompat.getDrawable(mContext, R.drawable.shopping_ic_arrow_right);
                invoiceTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
                invoiceTitleView.setTextColor(Color.parseColor("#353535"));
                invoiceTitleView.setText(setting.invoiceType);
                invoiceCheckBox.setChecked(true);
            } else {
                invoiceRemindView.setVisibility(View.GONE);
                // Passing all nulls removes the arrow that the requested branch adds.
                invoiceTitleView.setCompoundDrawables(null, null, null, null);
                invoiceTitleView.setTextColor(Color.parseColor("#c9c9c9"));
                invoiceTitleView.setText("不开发票");
            }

            // The reminder's visibility is decided across both checks. It stays visible only when
            // an invoice was requested and some cart items cannot be invoiced; in that case it
            // shows the "some goods unsupported" text with a rule icon. With an empty list it is
            // hidden even after a request, and without a request it stays hidden from the branch
            // above.
            if (CollectionUtils.isNotEmpty(setting.disabledCartItems)) {
                invoiceRemindView.setText("部分商品不支持开发票");
                invoiceRemindView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_ic_order_confirm_of_bill_rule, 0);
            } else {
                invoiceRemindView.setVisibility(View.GONE);
            }
        }

    }

}
