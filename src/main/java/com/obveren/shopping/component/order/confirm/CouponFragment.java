/*
 * Shows the coupons that can be used on an order and picks one of them. Usable coupons come first
 * in the list and unusable ones follow. newInstance packs the usable and unusable lists into the
 * arguments, initViews joins them into mCoupons in that order, and the adapter decides each row's
 * type by comparing its position with the usable count. Picking a usable coupon clears every other
 * selection, finishes the host activity and posts event 1026 with that coupon's id. Choosing
 * "don't use a coupon" clears the usable coupons' flags and posts 1026 with an empty string.
 * onResume sets the checkbox from whether any usable coupon is already selected.
 */
package com.obveren.shopping.component.order.confirm;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.utils.DateUtils;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.eventbus.EventBus;
import com.obveren.shopping.R;
import com.obveren.shopping.model.CouponsBean;
import com.obveren.shopping.urls.ServerTimeSync;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品优惠券选择页面
 */

public class CouponFragment extends BaseFragment {
    /**
     * Bundle key for the usable coupon list, written by newInstance and read back in initViews.
     */
    public static String COUPONS = "coupons";
    public static String UN_COUPONS = "UN_COUPONS";

    private ImageView ivBack;
    private RecyclerView recycleView;
    private LinearLayout llNullCoupon;
    private CheckBox cbNotUseCoupon;
    private View includeLoading;
    private RelativeLayout rlNotUsed;
    private CouponAdapter mCouponAdapter;
    /**
     * Usable coupons. Their count is the boundary between usable and unusable rows in the adapter.
     */
    private ArrayList<CouponsBean> coupons = new ArrayList<>();
    private ArrayList<CouponsBean> unCoupons = new ArrayList<>();
    /**
     * Backing list of the adapter: usable coupons followed by unusable ones. addAll copies
     * references, so the selected flags set through this list are the same objects as in coupons.
     */
    private List<CouponsBean> mCoupons = new ArrayList<>();

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_order_coupons;
    }

    /**
     * Both arguments are cast to ArrayList, so callers must pass ArrayList instances or the cast
     * throws ClassCastException.
     */
    public static CouponFragment newInstance(List<CouponsBean> coupons, List<CouponsBean> unCoupons) {
        CouponFragment couponFragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(COUPONS, (ArrayList<CouponsBean>) coupons);
        bundle.putParcelableArrayList(UN_COUPONS, (ArrayList<CouponsBean>) unCoupons);
        couponFragment.setArguments(bundle);
        return couponFragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Without arguments both lists keep their empty initial values.
        if (getArguments() != null) {
            coupons = getArguments().getParcelableArrayList(COUPONS);
            unCoupons = getArguments().getParcelableArrayList(UN_COUPONS);
        }

        ivBack = (ImageView) findViewById(R.id.ivBack);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        llNullCoupon = (LinearLayout) findViewById(R.id.llNullCoupon);
        cbNotUseCoupon = (CheckBox) findViewById(R.id.cbNotUseCoupon);
        rlNotUsed = (RelativeLayout) findViewById(R.id.rlNotUsed);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCouponAdapter = new CouponAdapter();
        recycleView.setAdapter(mCouponAdapter);

        // When both lists are empty, the empty-state view appears and mCoupons stays empty, so the
        // list has no rows. Otherwise the usable-then-unusable order is what getItemViewType
        // relies on.
        if (coupons.size() == 0 && unCoupons.size() == 0) {
            llNullCoupon.setVisibility(View.VISIBLE);
        } else {
            mCoupons.addAll(coupons);
            mCoupons.addAll(unCoupons);
        }

        // With no usable coupon there is nothing to pick, so the "don't use" box starts checked.
        if (coupons == null || coupons.size() == 0) {
            cbNotUseCoupon.setChecked(true);
        }

        ivBack.setOnClickListener(this);
        cbNotUseCoupon.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows so their checkboxes match the current selected flags.
        mCouponAdapter.notifyDataSetChanged();
        // The "not used" row is shown only when usable coupons exist. The box is unchecked as soon
        // as one selected coupon is found, and the return ends the scan. If none is selected, the
        // box keeps its current state.
        if (CollectionUtils.isNotEmpty(coupons)) {
            rlNotUsed.setVisibility(View.VISIBLE);
            for (CouponsBean couponsBean : coupons) {//看是否有选择优惠券
                if (couponsBean.selected) {
                    cbNotUseCoupon.setChecked(false);
                    return;
                }
            }
        } else {
            cbNotUseCoupon.setChecked(true);
            rlNotUsed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A CheckBox toggles before its click listener runs, so isChecked here is the new state. A
        // fresh check clears all usable selections, posts 1026 with an empty id and closes the
        // page. An uncheck is reverted at once, so the box can only be cleared by picking a
        // coupon.
        if (view.getId() == R.id.cbNotUseCoupon) {
            if (cbNotUseCoupon.isChecked()) { //选择不使用优惠券
                for (CouponsBean couponsBean : coupons) {
                    couponsBean.selected = false;
                }
                EventBus.getInstance().post(1026, "");
                close();
            } else {
                cbNotUseCoupon.setChecked(true);
            }
        } else if (view.getId() == R.id.ivBack) {
            // The back arrow posts the empty choice only while "don't use" is checked. Otherwise
            // it closes without an event, and the earlier selection stands.
            if (cbNotUseCoupon.isChecked()) {
                EventBus.getInstance().post(1026, "");
            }
            close();
        }

    }

    @Override
    public boolean onBackpressed() {
        // System back finishes the host activity without posting any event and returns true.
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    /**
     * Marks one coupon as the choice. Every other coupon in mCoupons, matched by couponId, loses
     * its flag. Example: with A, B, C where B was selected, picking C clears A and B and sets C.
     * The activity is finished before the event carrying C's id is posted.
     */
    private void clickSelect(CouponsBean couponsBean) {//选择该优惠券
        for (CouponsBean coupon : mCoupons) {
            if (!couponsBean.couponId.equals(coupon.couponId)) {
                coupon.selected = false;
            }
        }
        couponsBean.selected = true;
        cbNotUseCoupon.setChecked(false);
        if (getActivity() != null) {
            getActivity().finish();
        }
        EventBus.getInstance().post(1026, couponsBean.couponId);
    }

    /**
     * A code missing from the switch leaves the text untouched, so a recycled row would keep its
     * previous label.
     */
    private void setName(TextView couponNameView, String couponType) {
        switch (couponType) {
            case "0"://0：店铺券、1：跨店券、2：平台券、4：免单券
                couponNameView.setText("店铺券");
                break;
            case "1":
                couponNameView.setText("跨店券");
                break;
            case "2":
                couponNameView.setText("平台券");
                break;
            case "4":
                couponNameView.setText("免单券");
                break;
        }
    }

    /**
     * Serves mCoupons with two row layouts: a selectable one for usable coupons and one for
     * unusable coupons that shows a reason.
     */
    private class CouponAdapter extends RecyclerView.Adapter {
        private final int viewTypeCoupon = 1, viewTypeInvalid = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((CoreViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return mCoupons.size();
        }

        @Override
        public int getItemViewType(final int position) {
            // Example: 2 usable and 3 unusable coupons give positions 0 and 1 the coupon type, and
            // positions 2 to 4 the invalid type.
            return position + 1 <= coupons.size() ? viewTypeCoupon : viewTypeInvalid;
        }

        public CoreViewHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == viewTypeCoupon) {
                return new CouponHolder(parent);
            } else {
                return new InvalidCouponHolder(parent);
            }
        }

        /**
         * The row type is derived again from the position, so each cast matches the holder that
         * createHolder built for that type.
         */
        public void bindHolder(@NonNull CoreViewHolder holder, final int position) {
            if (getItemViewType(position) == viewTypeCoupon) {
                CouponHolder couponHolder = (CouponHolder) holder;
                couponHolder.bindData(position, mCoupons.get(position));
            } else {
                InvalidCouponHolder couponHolder = (InvalidCouponHolder) holder;
                couponHolder.bindData(position, mCoupons.get(position));
            }

        }

    }

    /**
     * Row for a usable coupon. Tapping its right half or its checkbox selects the coupon.
     */
    private class CouponHolder extends CoreViewHolder {
        private RelativeLayout rightLayout, leftLayout;
        private TextView moneyMarkView, integerPriceView, decimalsPriceView, useCouponRuleView, couponNameView, couponDescribeView, usedTimeView;
        private CheckBox checkBox;

        public CouponHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_coupon, parent, false));
            leftLayout = (RelativeLayout) findViewById(R.id.rlLeft);
            rightLayout = (RelativeLayout) findViewById(R.id.rlRigth);

            moneyMarkView = (TextView) findViewById(R.id.tvMoneyMark);
            integerPriceView = (TextView) findViewById(R.id.tvIntegerPrice);
            decimalsPriceView = (TextView) findViewById(R.id.tvDecimalsPrice);
            useCouponRuleView = (TextView) findViewById(R.id.tvUseCouponRule);
            couponNameView = (TextView) findViewById(R.id.tvCouponName);
            couponDescribeView = (TextView) findViewById(R.id.tvCouponDescribe);
            usedTimeView = (TextView) findViewById(R.id.tvUsedTime);
            checkBox = (CheckBox) findViewById(R.id.cbCheck);
        }

        public void bindData(int position, final CouponsBean coupon) {
            setName(couponNameView, coupon.couponType);
            checkBox.setVisibility(View.VISIBLE);
            // coupon.valid true gives the red backgrounds and red amount text. False gives the
            // other backgrounds and the coupon_y color.
            applyValidStyle(coupon.valid);
            // The whole amount string goes into the integer view, and the decimals view is not
            // filled here.
            integerPriceView.setText(coupon.amount);
            useCouponRuleView.setText("满" + coupon.minAmount + "使用");
            // An empty description hides its view, so a recycled row does not show an old
            // description.
            if (CollectionUtils.isNotEmpty(coupon.description)) {
                couponDescribeView.setVisibility(View.VISIBLE);
                couponDescribeView.setText(coupon.description);
            } else {
                couponDescribeView.setVisibility(View.GONE);
            }
            // Start and end times are reformatted to month-day-time and joined with "至" into one
            // validity range.
            String start = DateUtils.reformatDefault(coupon.startTime, "MM月dd日 HH:mm:ss");
            String end = DateUtils.reformatDefault(coupon.endTime, "MM月dd日 HH:mm:ss");
            usedTimeView.setText(start + "至" + end);
            // The checkbox mirrors the selected flag, which clickSelect and the "don't use" path
            // maintain.
            if (coupon.selected) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The listeners are replaced on every bind, so they capture the coupon currently shown
            // in this recycled row.
            rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSelect(coupon);
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSelect(coupon);
                }
            });
        }

        private void applyValidStyle(boolean red) {
            if (!red) {
                leftLayout.setBackgroundResource(R.mipmap.shopping_coupon_valid_left_bg);
                rightLayout.setBackgroundResource(R.mipmap.shopping_coupon_valid_right_bg);
                moneyMarkView.setTextColor(ContextCompat.getColor(mContext, R.color.coupon_y));
                integerPriceView.setTextColor(ContextCompat.getColor(mContext, R.color.coupon_y));
                decimalsPriceView.setTextColor(ContextCompat.getColor(mContext, R.color.coupon_y));
            } else {
                leftLayout.setBackgroundResource(R.mipmap.shopping_coupon_valid_red_left_bg);
                rightLayout.setBackgroundResource(R.mipmap.shopping_coupon_valid_red_right_bg);
                moneyMarkView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                integerPriceView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                decimalsPriceView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            }
        }
    }

    /**
     * Row for an unusable coupon. It adds a section title on the first such row and explains why
     * the coupon cannot be used.
     */
    private class InvalidCouponHolder extends CoreViewHolder {
        private TextView titleView, integerPriceView, decimalsPriceView, useCouponRuleView, couponNameView,
                couponDescribeView, usedTimeView, notUseReasonView;

        public InvalidCouponHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_invalid_coupon, parent, false));

            titleView = (TextView) findViewById(R.id.tvTitle);
            integerPriceView = (TextView) findViewById(R.id.tvIntegerPrice);
            decimalsPriceView = (TextView) findViewById(R.id.tvDecimalsPrice);
            useCouponRuleView = (TextView) findViewById(R.id.tvUseCouponRule);
            couponNameView = (TextView) findViewById(R.id.tvCouponName);
            couponDescribeView = (TextView) findViewById(R.id.tvCouponDescribe);
            usedTimeView = (TextView) findViewById(R.id.tvUsedTime);
            notUseReasonView = (TextView) findViewById(R.id.tvNotUseResion);
        }

        public void bindData(int position, CouponsBean coupon) {
            // The first unusable row sits at index coupons.size(), so only that row shows the
            // title. Example: with 2 usable coupons, the title appears on position 2.
            if (position == coupons.size()) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            integerPriceView.setText(coupon.amount);
            setName(couponNameView, coupon.couponType);
            useCouponRuleView.setText("满" + coupon.minAmount + "使用");
            couponDescribeView.setText(coupon.description);
            String start = DateUtils.reformatDefault(coupon.startTime, "MM月dd日 HH:mm:ss");
            String end = DateUtils.reformatDefault(coupon.endTime, "MM月dd日 HH:mm:ss");
            usedTimeView.setText(start + "至" + end);
            // The current time comes from ServerTimeSync rather than the device clock and is
            // compared with the coupon's start and end times.
            long currentMillisTime = ServerTimeSync.currentServerTime();
            // Unlike the display above, the raw times are parsed with the yyyy-MM-dd HH:mm:ss
            // pattern to get milliseconds for the comparisons.
            long startTime = DateUtils.parseToMillis(coupon.startTime, "yyyy-MM-dd HH:mm:ss");
            long endTime = DateUtils.parseToMillis(coupon.endTime, "yyyy-MM-dd HH:mm:ss");
            // Reasons are checked in order: amount shortfall, not yet started, expired, and then
            // the fallback. Example: shortfallAmount "10" shows the shortfall text whatever the
            // dates are. shortfallAmount must parse as a number.
            if (Double.parseDouble(coupon.shortfallAmount) > 0) {
                notUseReasonView.setText("还差" + coupon.shortfallAmount + "可用该券");
            } else if (currentMillisTime < startTime) {
                notUseReasonView.setText("优惠券未到使用时间");
            } else if (currentMillisTime > endTime) {
                notUseReasonView.setText("优惠券过期");
            } else {
                notUseReasonView.setText("订单中无可用商品");
            }

        }
    }
}
