/*
 * Shows a bottom dialog that breaks down an order's total into goods, combined discounts,
 * transport, tax and the final amount. It also has a checkbox that must be ticked before the
 * commit button works. The checkbox state controls whether the commit button is enabled and is
 * reported to the check listener. Commit calls the confirm listener and then closes the dialog,
 * and the rule link opens a web page.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.OrderModel;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.android.router.Router;

public class OrderConfirmDetailsDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private CheckBox checkBox;
    private TextView send;
    /**
     * Must be set before the user taps the checkbox, because onClick calls it without a null
     * check.
     */
    private OnCheckChangeListener onCheckChangeListener;
    /**
     * Must be set before the user taps commit, because onClick calls it without a null check.
     */
    private OnConfirmListener    onConfirmListener;

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        onCheckChangeListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    public OrderConfirmDetailsDialog(@NonNull Context context, boolean needInvoice, OrderModel model) {
        super(context, R.style.ShoppingDialogBottomTheme);
        setupViews(context, needInvoice, model);
    }

    private void setupViews(Context context, boolean needInvoice, OrderModel model) {
        this.context = context;
        setContentView(R.layout.shopping_dialog_order_confirm_details);
        TextView goods_price = (TextView) findViewById(R.id.order_confirm_details_of_product_money);
        TextView type_price = (TextView) findViewById(R.id.order_confirm_details_of_activity_money);
        TextView transport_price = (TextView) findViewById(R.id.order_confirm_details_of_transport_money);
        TextView tax_price = (TextView) findViewById(R.id.order_confirm_details_of_tax_money);
        TextView price = (TextView) findViewById(R.id.order_confirm_details_of_all_money);
        checkBox = (CheckBox) findViewById(R.id.order_confirm_details_of_checkbox);
        send = (TextView) findViewById(R.id.order_confirm_details_of_commit);
        NumberFormatter.setPriceText(goods_price, NumberFormatter.formatDouble(model.total.productMoney), "");
        // Adds four discount amounts into one figure; for example promotion "5", coupon "10", red
        // packet "0" and discount "2.5" show 17.5.
        double type_money = NumberFormatter.parseDoubleOrZero(model.total.promotionMoney) + NumberFormatter.parseDoubleOrZero(model.total.couponMoney) + NumberFormatter.parseDoubleOrZero(model.total.redPacketMoney) + NumberFormatter.parseDoubleOrZero(model.total.discountMoney);
        NumberFormatter.setPriceText(type_price, NumberFormatter.formatDouble(type_money), "");
        NumberFormatter.setPriceText(transport_price, NumberFormatter.formatDouble(model.total.transportMoney), "");
        NumberFormatter.setPriceText(tax_price, NumberFormatter.formatDouble(model.total.taxMoney), "");
        NumberFormatter.setPriceText(price, NumberFormatter.formatDouble(model.total.allMoney), "");
        findViewById(R.id.order_confirm_details_of_close).setOnClickListener(this);
        // Setting the listener makes the view clickable, so the setClickable calls below must come
        // after it to take effect.
        findViewById(R.id.order_confirm_details_of_commit).setOnClickListener(this);
        findViewById(R.id.order_confirm_details_of_rule).setOnClickListener(this);
        findViewById(R.id.order_confirm_details_of_checkbox).setOnClickListener(this);
        // needInvoice presets both the tick and whether commit works, e.g. false shows the failure
        // background and blocks commit.
        checkBox.setChecked(needInvoice);
        if (needInvoice) {
            send.setBackgroundResource(R.drawable.shopping_bg_bill_confirm_next);
            send.setClickable(true);
        } else {
            send.setBackgroundResource(R.drawable.shopping_bg_confirm_of_failure);
            send.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.order_confirm_details_of_close) {
            dismiss();
        } else if (viewId == R.id.order_confirm_details_of_rule) {
            // Opens the service contract page under the web base URL.
            Router.from(context).open(UrlConstants.webBaseUrl + "/serviceContract");
        } else if (viewId == R.id.order_confirm_details_of_commit) {
            // The listener runs before the dialog closes.
            onConfirmListener.onConfirm();
            dismiss();
        } else if (viewId == R.id.order_confirm_details_of_checkbox) {
            // A CheckBox flips its own state before this listener runs, so isChecked already holds
            // the new value, and the commit button follows it.
            if (checkBox.isChecked()) {
                checkBox.setChecked(true);
                send.setBackgroundResource(R.drawable.shopping_bg_bill_confirm_next);
                send.setClickable(true);
                onCheckChangeListener.onCheckChanged(true);
            } else {
                checkBox.setChecked(false);
                send.setBackgroundResource(R.drawable.shopping_bg_confirm_of_failure);
                send.setClickable(false);
                onCheckChangeListener.onCheckChanged(false);
            }
        }
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean isCheck);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
