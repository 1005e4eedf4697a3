/*
 * Shows a bottom dialog listing the coupons offered for one shop and lets the user claim or use
 * each one. initData reads the shop id from the arguments, wires the adapter and starts
 * getCoupons, whose response replaces mCoupons and refreshes the list. A claim tap calls getCoupon
 * with the row's position; success marks that coupon received so the row swaps its claim button
 * for a use button. A use tap opens the coupon through CouponHelper and dismisses the dialog.
 */
package com.obveren.shopping.component.cart;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.base.dialog.BaseDialogFragment;
import com.obveren.base.utils.DateUtils;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.R;
import com.obveren.shopping.api.CartRepository;
import com.obveren.shopping.component.couponbag.CouponHelper;
import com.obveren.shopping.model.CouponsBean;
import com.obveren.shopping.model.cart.CartSummary;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GetShopCouponDialog extends BaseDialogFragment {

    /**
     * Argument key shared by newInstance and initData.
     */
    public static final String SHOPID = "shopid";
    private String mShopId;
    List<CouponsBean> mCoupons = new ArrayList<>();
    private RecyclerView recyclerView;
    private CouponAdapter mContentAdapter;
    private ImageView ivClose;

    public static GetShopCouponDialog newInstance(String shopId) {
        GetShopCouponDialog fragment = new GetShopCouponDialog();
        Bundle bundle = new Bundle();
        bundle.putString(SHOPID, shopId);
        fragment.setArguments(bundle);
        return fragment;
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
        return R.layout.shopping_dialog_get_shop_coupon;
    }

    /**
     * Full width and content height, anchored to the screen bottom.
     */
    @Override
    protected void setParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    protected void initData(View rootView) {
        // mShopId stays null when no arguments were set, and that null is passed on to the
        // request.
        if (getArguments() != null) {
            mShopId = getArguments().getString(SHOPID);
        }
        ivClose = (ImageView) rootView.findViewById(R.id.ivClose);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);

        mContentAdapter = new CouponAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mContentAdapter);
        // The close icon only dismisses; no state is kept between openings.
        ivClose.setOnClickListener(v -> {
            dismiss();
        });
        getCoupons(mShopId);
    }

    @Override
    protected void onDialogBack() {

    }

    @Override
    protected void onDialogDismiss() {

    }

    private void getCoupons(String shopId) {
        HttpSubscriber.subscribeIoThenMain(CartRepository.getCouponsSuitShop(shopId), new HttpCallback<CartSummary>() {
            @Override
            public void onSuccess(CartSummary cartSummary) {
                // Null or empty results return early, leaving the list as it was (empty on first
                // load) with no message to the user.
                if (cartSummary == null || cartSummary.coupons == null || cartSummary.coupons.size() == 0) {
                    return;
                }
                // Replaces the list reference; the adapter reads mCoupons on each call, so a
                // notify shows the new data.
                mCoupons = cartSummary.coupons;

                mContentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * position is the adapter index captured when the row was bound; it selects which entry in
     * mCoupons is marked received.
     */
    private void getCoupon(String couponid, final String from, final int position) {
        HttpSubscriber.subscribeIoThenMain(CartRepository.obtainCoupon(couponid, from), new HttpCallback<CouponsBean>() {
            @Override
            public void onSuccess(CouponsBean couponsBean) {
                // A null body counts as neither success nor failure: no toast and no state change.
                if (couponsBean == null) {
                    return;
                }
                ToastUtil.show("领取成功");
                // Sets received on the model and re-binds, so bindItem hides the claim button and
                // shows the use button for that row.
                mCoupons.get(position).received = true;
                mContentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    private class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {
        @Override
        @NonNull
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @NonNull
        public CouponViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            return new CouponViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_recycle_item_coupon, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder holder, @SuppressLint("RecyclerView") int position) {
            bindItem(holder, position);
        }

        public void bindItem(@NonNull CouponViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final CouponsBean couponsBean = mCoupons.get(position);
            CouponHelper.setCouponTypeText(holder.tvCouponName, couponsBean.couponType);
            // Picks red or alternate backgrounds and price colours from the coupon's valid flag.
            holder.applyColorTheme(couponsBean.valid);
            holder.tvIntegerPrice.setText(couponsBean.amount);
            // Builds the threshold line from minAmount; for example minAmount "100" gives
            // "满100使用".
            holder.tvUseCouponRule.setText("满" + couponsBean.minAmount + "使用");
            holder.tvCouponDescribe.setText(couponsBean.description);
            // Start and end times each go through DateUtils.reformatDefault with the pattern
            // yy/MM/dd HH:mm:ss and are joined with 至.
            holder.tvUsedTime.setText(DateUtils.reformatDefault(couponsBean.startTime, "yy/MM/dd HH:mm:ss") + "至" + DateUtils.reformatDefault(couponsBean.endTime, "yy/MM/dd HH:mm:ss"));
            if (couponsBean.received) {
                holder.tvUse.setVisibility(View.VISIBLE);
                holder.tvGetCoupon.setVisibility(View.GONE);
            } else {
                holder.tvUse.setVisibility(View.GONE);
                holder.tvGetCoupon.setVisibility(View.VISIBLE);
            }
            // Listeners are set on every bind so a recycled row always acts on the coupon and
            // position it currently shows.
            holder.tvGetCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Claims through obtainCoupon with the source string "goods".
                    getCoupon(couponsBean.couponId, "goods", position);
                }
            });
            holder.tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the coupon's destination first, then closes this dialog.
                    CouponHelper.openCoupon(getContext(), couponsBean);
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCoupons.size();
        }
    }


    private class CouponViewHolder extends CoreViewHolder {
        private TextView tvIntegerPrice;
        private TextView tvDecimalsPrice;

        private TextView tvUseCouponRule;
        private TextView tvCouponName;
        private TextView tvCouponDescribe;
        private TextView tvUsedTime;
        private TextView tvUse;

        private TextView tvGetCoupon;
        private RelativeLayout rlLeft;
        private RelativeLayout rlRigth;
        private TextView tvMoneyMark;

        public CouponViewHolder(View itemView) {
            super(itemView);

            tvIntegerPrice = (TextView) findViewById(R.id.tvIntegerPrice);
            tvDecimalsPrice = (TextView) findViewById(R.id.tvDecimalsPrice);

            tvUseCouponRule = (TextView) findViewById(R.id.tvUseCouponRule);
            tvCouponName = (TextView) findViewById(R.id.tvCouponName);
            tvCouponDescribe = (TextView) findViewById(R.id.tvCouponDescribe);
            tvUsedTime = (TextView) findViewById(R.id.tvUsedTime);
            tvUse = (TextView) findViewById(R.id.tvUse);
            tvGetCoupon = (TextView) findViewById(R.id.tvGetCoupon);
            rlLeft = (RelativeLayout) findViewById(R.id.rlLeft);
            rlRigth = (RelativeLayout) findViewById(R.id.rlRigth);
            tvMoneyMark = (TextView) findViewById(R.id.tvMoneyMark);
        }

        /**
         * Valid coupons get the red backgrounds and red price text; invalid ones get the
         * shopping_coupon_valid_*_bg backgrounds and R.color.coupon_y text.
         */
        private void applyColorTheme(boolean isValid) {
            if (!isValid) {
                rlLeft.setBackgroundResource(R.mipmap.shopping_coupon_valid_left_bg);
                rlRigth.setBackgroundResource(R.mipmap.shopping_coupon_valid_right_bg);
                tvMoneyMark.setTextColor(ContextCompat.getColor(mContext, R.color.coupon_y));
                tvIntegerPrice.setTextColor(ContextCompat.getColor(mContext, R.color.coupon_y));
                tvDecimalsPrice.setTextColor(ContextCompat.getColor(mContext, R.color.coupon_y));
            } else {
                rlLeft.setBackgroundResource(R.mipmap.shopping_coupon_valid_red_left_bg);
                rlRigth.setBackgroundResource(R.mipmap.shopping_coupon_valid_red_right_bg);
                tvMoneyMark.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                tvIntegerPrice.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                tvDecimalsPrice.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            }
        }
    }


}
