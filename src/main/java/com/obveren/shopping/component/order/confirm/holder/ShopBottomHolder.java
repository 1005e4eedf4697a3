/*
 * Binds the per-shop summary row: optional discount, member-discount and tax lines, the freight,
 * the item count and total, and an editable buyer message. Each amount is a decimal string, and
 * the optional lines appear only when their value is present and positive. bindData also replaces
 * the message watcher, so typing writes into the amount currently bound rather than one from an
 * earlier bind.
 */
package com.obveren.shopping.component.order.confirm.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderConformAmountBean;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;

public class ShopBottomHolder extends CoreViewHolder {

    private RelativeLayout discountLayout;
    private TextView discountView;
    private RelativeLayout vipDiscountLayout;
    private TextView vipDiscountView;//会员折扣
    private RelativeLayout taxLayout;
    private TextView taxView;
    private RelativeLayout expressLayout;
    private TextView expressPriceView;
    private EditText messageEdit;
    /**
     * Kept so that the next bind can detach it before calling setText.
     */
    private TextWatcher messageWatcher;

    private TextView goodsNumView;
    private TextView goodsPriceView;


    public ShopBottomHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_confirm_shop_bottom, parent, false));
        discountLayout = findViewById(R.id.rlShopDiscounts);
        discountView = findViewById(R.id.tvShopDiscounts);

        vipDiscountLayout = findViewById(R.id.rlShopVipDiscounts);
        vipDiscountView = findViewById(R.id.tvShopVipDiscounts);

        taxLayout = findViewById(R.id.rlShopTaxes);
        taxView = findViewById(R.id.tvShopTaxes);
        //快递费
        expressLayout = findViewById(R.id.rlExpressage);
        expressPriceView = findViewById(R.id.tvShopExpressagePrice);

        //留言
        messageEdit = findViewById(R.id.etLeaveShopMessage);

        goodsNumView = findViewById(R.id.tvShopAllGoodsNum);
        goodsPriceView = findViewById(R.id.tvShopAllGoodsPrice);

    }

    /**
     * amount must be non-null, and position is not read. Amount strings must be numeric, since
     * Double.parseDouble throws on any other non-empty value.
     */
    public void bindData(final int position, final OrderConformAmountBean amount) {
        /**
         * 优惠金额
         */
        if (CollectionUtils.isNotEmpty(amount.discountAmount) && Double.parseDouble(amount.discountAmount) > 0) {
            discountLayout.setVisibility(View.VISIBLE);
            discountView.setText("-￥" + NumberFormatter.formatDecimalString(amount.discountAmount));
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        //会员折扣
        if (CollectionUtils.isNotEmpty(amount.vipDiscountAmount) && Double.parseDouble(amount.vipDiscountAmount) > 0) {
            vipDiscountLayout.setVisibility(View.VISIBLE);
            vipDiscountView.setText("-￥" + NumberFormatter.formatDecimalString(amount.vipDiscountAmount));
        } else {
            vipDiscountLayout.setVisibility(View.GONE);
        }

        //税费
        if (CollectionUtils.isNotEmpty(amount.taxAmount) && Double.parseDouble(amount.taxAmount) > 0) {
            taxLayout.setVisibility(View.VISIBLE);
            taxView.setText("￥" + NumberFormatter.formatDecimalString(amount.taxAmount));
        } else {
            taxLayout.setVisibility(View.GONE);
        }

        //快递费
        if (CollectionUtils.isNotEmpty(amount.freightAmount) && Double.parseDouble(amount.freightAmount) != 0) {
            expressPriceView.setText("￥" + NumberFormatter.formatDecimalString(amount.freightAmount));
        } else {
            expressPriceView.setText("￥0");
        }

        goodsPriceView.setText("￥" + NumberFormatter.formatDecimalString(amount.totalAmount));
        goodsNumView.setText("共" + amount.goodsCount + "件商品");

        // The old watcher must be removed before setText. Otherwise setText would fire it, writing
        // this item's message into the previously bound amount, and watchers would accumulate as
        // the holder is reused.
        if (messageWatcher != null) {
            messageEdit.removeTextChangedListener(messageWatcher);
        }
        // A null buyerMessage leaves the field empty.
        messageEdit.setText(amount.buyerMessage);

        messageWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The current text, including empty text, is written to buyerMessage. The watcher
            // writes into the amount passed to this bind.
            @Override
            public void afterTextChanged(Editable s) {
                amount.buyerMessage = s.toString();
            }
        };
        messageEdit.addTextChangedListener(messageWatcher);

        // Makes the message field focusable again on every bind.
        messageEdit.setFocusable(true);
    }
}
