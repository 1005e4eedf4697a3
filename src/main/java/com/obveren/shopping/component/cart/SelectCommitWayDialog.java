/*
 * A bottom-sheet dialog offering two checkout ways: one for the biz share and one for the rest of
 * the cart. newInstance stores a StatisticalResult in the arguments, and initData reads it back to
 * fill the counts and prices. A click on either way reports the choice through AccountCallback and
 * then dismisses; close only dismisses. The callback must be set before the user clicks, or the
 * choice is dropped while the dialog still closes.
 */
package com.obveren.shopping.component.cart;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obveren.base.dialog.BaseDialogFragment;
import com.obveren.shopping.R;
import com.obveren.shopping.util.NumberFormatter;

public class SelectCommitWayDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String DATA = "DATA";
    private TextView tvBizGoodsNum;
    private TextView tvBizGoodsPrice;
    private TextView tvComGoodsNum;
    private TextView tvComGoodsPrice;
    private TextView tvBizGoAccount;
    private TextView tvComGoAccount;
    private TextView tvClose;

    private StatisticalResult mResult;
    private AccountCallback accountCallback;

    public static SelectCommitWayDialog newInstance(StatisticalResult data) {
        SelectCommitWayDialog dialog = new SelectCommitWayDialog();
        Bundle bundle = new Bundle();
        // The result travels as a Parcelable, so it is rebuilt from the arguments when the
        // fragment is recreated.
        bundle.putParcelable(DATA, data);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int setDialogTheme() {
        return R.style.ShoppingOrderDialogTheme;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.shopping_dialog_select_commit_way;
    }

    @Override
    protected void setParams(WindowManager.LayoutParams params) {
        // The dialog is full width, sized to its content and pinned to the screen bottom.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    protected void initData(View rootView) {
        tvBizGoodsNum = rootView.findViewById(R.id.tvBizGoodsNum);
        tvBizGoodsPrice = rootView.findViewById(R.id.tvBizGoodsPrice);
        tvBizGoAccount = rootView.findViewById(R.id.tvBizGoAccount);
        tvComGoodsNum = rootView.findViewById(R.id.tvComGoodsNum);
        tvComGoodsPrice = rootView.findViewById(R.id.tvComGoodsPrice);
        tvComGoAccount = rootView.findViewById(R.id.tvComGoAccount);
        tvClose = rootView.findViewById(R.id.tvClose);
        // Without arguments or data, the text views keep their layout defaults, but the click
        // listeners below are still set.
        if (getArguments() != null) {
            mResult = getArguments().getParcelable(DATA);
        }
        if (mResult != null) {
            tvBizGoodsNum.setText("共计" + mResult.bizCount + "件");
            // The biz price is the biz amount less the biz discount.
            tvBizGoodsPrice.setText("￥" + NumberFormatter.formatTrimmed((mResult.bizAmount - mResult.bizDiscount)));
            // The other way's count is whatever the cart total leaves after the biz items.
            tvComGoodsNum.setText("共计" + (mResult.totalCount - mResult.bizCount) + "件");
            // For example, totalAmount 300, bizAmount 100 and comDiscount 20 display ￥180.
            tvComGoodsPrice.setText("￥" + NumberFormatter.formatTrimmed((mResult.totalAmount - mResult.bizAmount - mResult.comDiscount)));
        }
        tvBizGoAccount.setOnClickListener(this);
        tvComGoAccount.setOnClickListener(this);
        tvClose.setOnClickListener(this);

    }

    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected int setDialogStytle() {
        return 0;
    }

    @Override
    protected void onDialogBack() {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The biz button reports true and the other button reports false; both close the dialog
        // even with no callback set.
        if (id == R.id.tvBizGoAccount) {
            if (accountCallback != null) {
                accountCallback.onWayChosen(true);
            }
            dismiss();
        } else if (id == R.id.tvComGoAccount) {
            if (accountCallback != null) {
                accountCallback.onWayChosen(false);
            }
            dismiss();
        } else if (id == R.id.tvClose) {
            dismiss();
        }

    }

    public void setAccountCallback(AccountCallback accountCallback) {
        this.accountCallback = accountCallback;
    }

    /**
     * 选择结算方式后的回调
     */
    public interface AccountCallback {
        /**
         * bizWay is true when the biz checkout button was chosen.
         */
        void onWayChosen(boolean bizWay);
    }

}
