/*
 * Renders coupons in a RecyclerView, with one extra footer row after the last coupon whenever the
 * list is non-empty. getItemCount and getItemViewType together make the footer the final position.
 * createItemViewHolder inflates a coupon or footer layout by that type, and bindItemViewHolder
 * fills only coupon rows. The status string given at construction picks the style for every row:
 * an active style with a use button, or a greyed style without it. Tapping the use button hands
 * the row's coupon to CouponHelper.openCoupon for navigation.
 */
package com.obveren.shopping.component.couponbag;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.base.utils.DateUtils;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.CouponsBean;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {
    /**
     * Set only in the constructor. Only the exact value "1" selects the active styling in
     * bindItemViewHolder; any other value gives the greyed styling.
     */
    private String status = "";
    /**
     * Row type for any position inside the coupon list; viewTypeFooter is returned for the one
     * position just past it.
     */
    private final int viewTypeCoupon = 0X01;
    private final int viewTypeFooter = 0X02;
    /**
     * Starts empty so getItemCount returns 0 before data arrives. setCoupons swaps in the caller's
     * list, and later addCoupons calls append into that same list object.
     */
    private List<CouponsBean> coupons = new ArrayList<>();
    private Context context;

    public CouponAdapter(Context context, String status) {
        this.status = status;
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws every row. Passing an empty list also hides the footer,
     * since getItemCount then returns 0.
     */
    public void setCoupons(List<CouponsBean> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of coupons and redraws everything. The footer moves so it stays after the new
     * last coupon.
     */
    public void addCoupons(List<CouponsBean> couponsBeans) {
        coupons.addAll(couponsBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 coupons, positions 0 to 2 are coupon rows and position 3 is the footer.
        if (position < coupons.size()) {
            return viewTypeCoupon;
        }
        return viewTypeFooter;
    }

    //列表非空时末尾多一项页脚
    @Override
    public int getItemCount() {
        // An empty list shows nothing, so the footer is never shown on its own.
        if (coupons.size() == 0) return 0;
        return coupons.size() + 1;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns CoreViewHolder or its subclass for
        // every view type.
        bindItemViewHolder((CoreViewHolder) holder, position);
    }

    @NonNull
    public CoreViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any other viewType, here the footer, gets the plain footer layout with no views bound.
        if (viewType == viewTypeCoupon) {
            return new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_coupon, parent, false));
        }
        return new CoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_item_footer, parent, false));
    }

    public void bindItemViewHolder(@NonNull CoreViewHolder holder, int position) {
        // Footer rows carry no data, and coupons.get would be out of range at the footer position,
        // so binding stops here.
        if (getItemViewType(position) != viewTypeCoupon) {
            return;
        }
        CouponViewHolder viewHolder = (CouponViewHolder) holder;
        CouponsBean couponsBean = coupons.get(position);
        // Because status is set once in the constructor, every row of one adapter takes the same
        // branch. Within the active branch the valid flag varies per coupon, which is why
        // setValidStyle sets its full colour set either way.
        if (status.equals("1")) {
            // The coupon's valid flag drives the colours: true gives the red resources, false the
            // coupon_y resources.
            viewHolder.setValidStyle(couponsBean.valid);
            viewHolder.useButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.leftLayout.setBackgroundResource(R.mipmap.shopping_invalid_coupon_left_small_bg);
            viewHolder.rightLayout.setBackgroundResource(R.mipmap.shopping_invalid_coupon_right_small_bg);
            viewHolder.moneyMark.setTextColor(Color.parseColor("#c9c9c9"));
            viewHolder.integerPrice.setTextColor(Color.parseColor("#c9c9c9"));
            viewHolder.couponDescribe.setTextColor(Color.parseColor("#c9c9c9"));
            viewHolder.couponName.setTextColor(Color.parseColor("#c9c9c9"));
            viewHolder.usedTime.setTextColor(Color.parseColor("#c9c9c9"));
            viewHolder.useButton.setVisibility(View.GONE);
        }

        // couponType values the helper does not map leave couponName's text unchanged.
        CouponHelper.setCouponTypeText(viewHolder.couponName, couponsBean.couponType);
        viewHolder.integerPrice.setText(couponsBean.amount);
        // Builds the minimum-spend text from minAmount; for example, minAmount 100 gives 满100使用.
        viewHolder.useRule.setText("满" + couponsBean.minAmount + "使用");
        viewHolder.couponDescribe.setText(couponsBean.description);
        // Start and end are each reformatted with the pattern yy/MM/dd HH:mm:ss and joined by 至.
        viewHolder.usedTime.setText(DateUtils.reformatDefault(couponsBean.startTime, "yy/MM/dd HH:mm:ss") + "至" + DateUtils.reformatDefault(couponsBean.endTime, "yy/MM/dd HH:mm:ss"));
        // A fresh listener on each bind captures this row's coupon, so a recycled holder opens the
        // coupon it now shows.
        viewHolder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponHelper.openCoupon(context, couponsBean);
            }
        });
    }

    /**
     * The view fields are looked up in initialisers, which Java runs after super(itemView)
     * completes.
     */
    private class CouponViewHolder extends CoreViewHolder {
        private RelativeLayout leftLayout = findViewById(R.id.rlLeft);
        private RelativeLayout rightLayout = findViewById(R.id.rlRigth);
        private TextView moneyMark = findViewById(R.id.tvMoneyMark);
        private TextView integerPrice = findViewById(R.id.tvIntegerPrice);
        private TextView useRule = findViewById(R.id.tvUseCouponRule);
        private TextView couponName = findViewById(R.id.tvCouponName);
        private TextView couponDescribe = findViewById(R.id.tvCouponDescribe);
        private TextView usedTime = findViewById(R.id.tvUsedTime);
        private TextView getCouponText = findViewById(R.id.tvGetCoupon);
        private TextView useButton = findViewById(R.id.tvUse);

        public CouponViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Changes only the two backgrounds and the colours of the money mark, price and use
         * button; other text colours are left as they are.
         */
        private void setValidStyle(boolean isRed) {
            if (!isRed) {
                leftLayout.setBackgroundResource(R.mipmap.shopping_coupon_valid_left_bg);
                rightLayout.setBackgroundResource(R.mipmap.shopping_coupon_valid_right_bg);
                moneyMark.setTextColor(ContextCompat.getColor(mContext, R.color.coupon_y));
                integerPrice.setTextColor(ContextCompat.getColor(mContext, R.color.coupon_y));
                useButton.setTextColor(ContextCompat.getColor(mContext, R.color.coupon_y));
            } else {
                leftLayout.setBackgroundResource(R.mipmap.shopping_coupon_valid_red_left_bg);
                rightLayout.setBackgroundResource(R.mipmap.shopping_coupon_valid_red_right_bg);
                moneyMark.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                integerPrice.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                useButton.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            }
        }
    }

}
