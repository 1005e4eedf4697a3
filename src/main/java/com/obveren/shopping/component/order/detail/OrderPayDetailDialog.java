/*
 * A bottom dialog listing how an order was paid. newInstence packs the payment list into the
 * fragment arguments, and initData reads it back into mPaymentInfos, wires the views and chooses
 * between the list and an empty-state text. The inner adapter reads the enclosing dialog's
 * mPaymentInfos to draw one row per payment, with each payment type code mapped to a Chinese label
 * and its amount beside it. The close icon and the back action both dismiss the dialog.
 */
package com.obveren.shopping.component.order.detail;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.dialog.BaseDialogFragment;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.PaymentInfo;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderPayDetailDialog extends BaseDialogFragment implements View.OnClickListener{
    private ImageView ivClose;
    private RecyclerView recyclerView;
    private TextView tvNull;
    private List<PaymentInfo> mPaymentInfos = new ArrayList<>();
    private PaymentInfoAdapter mAdapter;

    public static OrderPayDetailDialog newInstence(List<PaymentInfo> list) {
        OrderPayDetailDialog dialog = new OrderPayDetailDialog();
        Bundle bundle = new Bundle();
        // The list must be an ArrayList at runtime, since this cast throws ClassCastException for
        // other List types. The items are stored as Parcelables under the key "data".
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) list);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int setDialogStytle() {
        return 0;
    }

    @Override
    protected int setDialogTheme() {
        return R.style.ShoppingOrderDialogTheme;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.shopping_dialog_oder_pay_detail;
    }

    @Override
    protected void setParams(WindowManager.LayoutParams params) {
        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // bottom edge of the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    protected void initData(View v) {
        // Without arguments, mPaymentInfos keeps its initial empty list and the adapter shows zero
        // rows.
        if (null != getArguments()) {
            mPaymentInfos = getArguments().getParcelableArrayList("data");
        }

        ivClose = (ImageView) v.findViewById(R.id.ivClose);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        tvNull = (TextView) v.findViewById(R.id.tvNull);

        mAdapter = new PaymentInfoAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        ivClose.setOnClickListener(OrderPayDetailDialog.this);

        // Only the first payment's type is checked. A non-empty list whose first entry has an
        // empty type still hides the list and shows the empty text.
        if (CollectionUtils.isNotEmpty(mPaymentInfos) && CollectionUtils.isNotEmpty(mPaymentInfos.get(0).paymentType)) {
            tvNull.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNull.setVisibility(View.VISIBLE);
        }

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
        // The close icon is the only view given this listener, but the id is still checked before
        // dismissing.
        if (v.getId() == R.id.ivClose) {
            dismiss();
        }
    }

    /**
     * An inner, non-static class, so it reads the dialog's mPaymentInfos field directly.
     * Reassigning that field changes what later binds and counts see.
     */
    public class PaymentInfoAdapter extends RecyclerView.Adapter {

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PaymentInfoViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PaymentInfoViewHolder viewHolder = (PaymentInfoViewHolder) holder;
            // Known codes are matched by exact string. Any other code, including null, is labelled
            // as offline payment (线下支付).
            if ("Alipay".equals(mPaymentInfos.get(position).paymentType)) {
                viewHolder.titleView.setText("支付宝");
            } else if ("EcardActivity".equals(mPaymentInfos.get(position).paymentType)) {
                viewHolder.titleView.setText("活动e卡");
            } else if ("EcardRecharge".equals(mPaymentInfos.get(position).paymentType)) {
                viewHolder.titleView.setText("充值e卡");
            } else if ("Weixin".equals(mPaymentInfos.get(position).paymentType)) {
                viewHolder.titleView.setText("微信");
            } else if ("Trcloan".equals(mPaymentInfos.get(position).paymentType)) {
                viewHolder.titleView.setText("口袋钱包");
            } else {
                viewHolder.titleView.setText("线下支付");
            }

            // The amount is shown as given, with no formatting or currency sign, unlike the goods
            // price on the confirm screen.
            viewHolder.priceView.setText(mPaymentInfos.get(position).amount);
        }

        @Override
        public int getItemCount() {
            return mPaymentInfos.size();
        }
    }

    public class PaymentInfoViewHolder extends CoreViewHolder {
        /**
         * 支付类型
         */
        public TextView titleView;
        /**
         * 支付金额
         */
        public TextView priceView;

        public PaymentInfoViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.shopping_recycle_item_payment_info,parent,false));
            titleView = (TextView) findViewById(R.id.tvTitle);
            priceView = (TextView) findViewById(R.id.tvPirce);
        }
    }

}
