/*
 * A dialog fragment that shows one of four order-change notices, selected by a code passed in its
 * arguments, with a cancel button and a confirm button. newInstance stores the code, initData
 * reads it and picks the title and button texts, and onResume writes those texts into the views.
 * Tapping either button reports false or true through ClickCallback and then dismisses the dialog.
 * setClickCallback must therefore be called before a button can be tapped.
 */
package com.obveren.shopping.component.order.confirm.holder;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obveren.base.dialog.BaseDialogFragment;
import com.obveren.shopping.R;
import com.obveren.shopping.component.order.confirm.OrderConfirmHelper;

public class OrderInfoChangeDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancle;
    private TextView tvSure;

    private String mTitle, mCancle, mSure;
    private String mCode;

    /**
     * The argument key under which newInstance stores the code and initData reads it.
     */
    public static final String CODE = "code";

    private ClickCallback clickCallback;

    /**
     * Receives false from the cancel button and true from the confirm button.
     */
    public interface ClickCallback {
        void onSelected(boolean isSelected);
    }

    public static OrderInfoChangeDialog newInstance(String code) {
        Bundle args = new Bundle();
        OrderInfoChangeDialog fragment = new OrderInfoChangeDialog();
        args.putString(CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setDialogTheme() {
        return R.style.ShoppingOrderDialogTheme;
    }

    @Override
    protected int setDialogStytle() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.shopping_dialog_null_address;
    }

    @Override
    protected void setParams(WindowManager.LayoutParams params) {
        // Sizes the window to its content and centres it on screen.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
    }

    @Override
    protected void initData(View view) {
        if (getArguments() != null) {
            mCode = getArguments().getString(CODE);
        }
        tvTitle = view.findViewById(R.id.tvTitle);
        tvContent = view.findViewById(R.id.tvContent);
        tvCancle = view.findViewById(R.id.tvCancle);
        tvSure = view.findViewById(R.id.tvSure);

        tvCancle.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        // The first three codes pair a refresh button with a back button. Only TICKET_TYPE_D also
        // sets the content text. A code matching none of the four leaves the title and button
        // texts null.
        if(OrderConfirmHelper.TICKET_TYPE_A.equals(mCode)) {
            mTitle = "部分商品总价超过海关限额￥2000，请分次购买";
            mCancle = "刷新";
            mSure = "返回";
        } else if(OrderConfirmHelper.TICKET_TYPE_B.equals(mCode)) {
            mTitle = "红包失效";
            mCancle = "刷新";
            mSure = "返回";
        } else if(OrderConfirmHelper.TICKET_TYPE_C.equals(mCode)) {
            mTitle = "优惠券失效";
            mCancle = "刷新";
            mSure = "返回";
        } else if(OrderConfirmHelper.TICKET_TYPE_D.equals(mCode)) {
            mTitle = "订单中商品信息发生变化，是否继续购买";
            tvContent.setText("取消后将自动刷新页面，请以刷新后的信息为准。继续则以变化后的商品信息结算");
            mCancle = "取消";
            mSure = "继续";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The texts are applied here rather than in initData, so they are written again each time
        // the dialog resumes.
        tvTitle.setText(mTitle);
        tvCancle.setText(mCancle);
        tvSure.setText(mSure);
    }

    @Override
    protected void onDialogBack() {
        dismiss();
    }

    @Override
    protected void onDialogDismiss() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancle) {
            clickCallback.onSelected(false);
        } else if (id == R.id.tvSure) {
            clickCallback.onSelected(true);
        }
        // The dialog is dismissed after either button, once the callback has returned.
        dismiss();
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
