/*
 * Shows a bottom-styled dialog where the user picks one of four cancellation reasons and then
 * sends a cancel request for one order. Each tap on a reason row or its checkbox sets one flag,
 * clears the other three and stores the matching reason text. refreshState then copies the flags
 * onto the checkboxes and enables the confirm button. Confirm calls OrderApi.cancelOrder with the
 * stored id and reason. On success it shows a toast, notifies the listener and dismisses. On error
 * it shows the server message and leaves the dialog open.
 */
package com.obveren.shopping.component.order;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.R;
import com.obveren.shopping.api.OrderApi;
import com.torlenex.android.common.util.ToastUtil;

/**
 * 取消订单dialog
 */
public class CancelOrderDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private CheckBox notBuyCheckBox, againOrderCheckBox, payProblemCheckBox, otherCheckBox;
    private TextView confirmButton;

    /**
     * At most one of these flags is true at a time, because every reason branch in onClick sets
     * all four together.
     */
    private boolean notBuySelected = false;
    private boolean againOrderSelected = false;
    private boolean payProblemSelected = false;
    private boolean otherSelected = false;

    /**
     * Stays null until a reason is tapped; confirm is not clickable before then, so a cancel
     * request is only sent once a reason has been set.
     */
    private String reason;
    private String orderId;
    private CancelOrderListener listener;

    public CancelOrderDialog(@NonNull Context context, String orderId, CancelOrderListener listener) {
        super(context, R.style.ShoppingDialogBottomTheme);
        initDialog(context, orderId, listener);
    }

    /**
     * The row container and its checkbox both register this listener, so tapping either one
     * selects the same reason.
     */
    private void initDialog(Context context, String orderId, CancelOrderListener listener) {
        this.context = context;
        this.orderId = orderId;
        this.listener = listener;
        setContentView(R.layout.shopping_dialog_cancel_order);
        notBuyCheckBox = findViewById(R.id.dialog_cancel_order_not_buy_checkbox);
        againOrderCheckBox = findViewById(R.id.dialog_cancel_order_again_order_checkbox);
        payProblemCheckBox = findViewById(R.id.dialog_cancel_order_pay_problem_checkbox);
        otherCheckBox = findViewById(R.id.dialog_cancel_order_other_checkbox);
        confirmButton = findViewById(R.id.dialog_cancel_order_confirm);

        findViewById(R.id.dialog_cancel_order_close).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_order_not_buy).setOnClickListener(this);
        notBuyCheckBox.setOnClickListener(this);
        findViewById(R.id.dialog_cancel_order_again_order).setOnClickListener(this);
        againOrderCheckBox.setOnClickListener(this);
        findViewById(R.id.dialog_cancel_order_pay_problem).setOnClickListener(this);
        payProblemCheckBox.setOnClickListener(this);
        findViewById(R.id.dialog_cancel_order_other).setOnClickListener(this);
        otherCheckBox.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // This must follow setOnClickListener, because setting a click listener makes a view
        // clickable again; reversing the order would leave confirm enabled with no reason chosen.
        confirmButton.setClickable(false);
        confirmButton.setBackgroundResource(R.drawable.shopping_bg_confirm_of_failure);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_cancel_order_close) {
            dismiss();
        } else if (id == R.id.dialog_cancel_order_not_buy || id == R.id.dialog_cancel_order_not_buy_checkbox) {
            // Clearing the other three flags makes the choice radio-like: tapping pay problem
            // after not-buy leaves only payProblemSelected true.
            notBuySelected = true;
            againOrderSelected = false;
            payProblemSelected = false;
            otherSelected = false;
            reason = "不想买了";
        } else if (id == R.id.dialog_cancel_order_again_order || id == R.id.dialog_cancel_order_again_order_checkbox) {
            notBuySelected = false;
            againOrderSelected = true;
            payProblemSelected = false;
            otherSelected = false;
            reason = "信息填写错误，重新下单";
        } else if (id == R.id.dialog_cancel_order_pay_problem || id == R.id.dialog_cancel_order_pay_problem_checkbox) {
            notBuySelected = false;
            againOrderSelected = false;
            payProblemSelected = true;
            otherSelected = false;
            reason = "付款遇到问题";
        } else if (id == R.id.dialog_cancel_order_other || id == R.id.dialog_cancel_order_other_checkbox) {
            notBuySelected = false;
            againOrderSelected = false;
            payProblemSelected = false;
            otherSelected = true;
            reason = "其他原因";
        } else if (id == R.id.dialog_cancel_order_confirm) {
            /*请求取消订单接口*/
            cancelOrder();
        }
        // Runs after every click, close and confirm included. A CheckBox flips its own checked
        // state before this listener runs, so a second tap on the ticked box would untick it;
        // copying the flags back here keeps it ticked.
        refreshState();
    }

    private void refreshState() {
        notBuyCheckBox.setChecked(notBuySelected);
        againOrderCheckBox.setChecked(againOrderSelected);
        payProblemCheckBox.setChecked(payProblemSelected);
        otherCheckBox.setChecked(otherSelected);

        // The button turns red and clickable once any reason is chosen. Otherwise it gets the
        // disabled background, which also matches its initial state.
        if (notBuySelected || againOrderSelected || payProblemSelected || otherSelected) {
            confirmButton.setClickable(true);
            confirmButton.setBackgroundResource(R.drawable.shopping_bg_cart_coupon_of_red);
        } else {
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(R.drawable.shopping_bg_confirm_of_failure);
        }
    }

    /**
     * The same orderId and the reason from the latest tap go to the API. The listener is told only
     * on success, and before dismiss.
     */
    private void cancelOrder() {
        HttpSubscriber.subscribeIoThenMain(OrderApi.cancelOrder(orderId,reason), new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean status) {
                ToastUtil.show("取消成功");
                listener.onSuccess();
                dismiss();
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                // Only a toast is shown here, so the dialog stays open with its selection intact
                // and the user can press confirm again.
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Callback to the dialog's creator, fired once per successful cancel request.
     */
    public interface CancelOrderListener {
        void onSuccess();
    }
}
