/*
 * Lists VIP coupons, one row per item with no footer. The status fixed at construction picks the
 * style for every row. One option is an active style where tapping the row opens a QR code dialog;
 * the other is a used style with muted colours and backgrounds. Each row shows the item's name and
 * its start and end times, reformatted by DateUtils.reformatDotDate.
 */
package com.obveren.shopping.component.couponbag;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.utils.DateUtils;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.CouponGroupModel;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class VipCouponAdapter extends RecyclerView.Adapter {

    /**
     * Only "1" gives rows the active style and a tap action; any other value gives the used style.
     */
    private String status = "";
    private List<CouponGroupModel.CouponItem> coupons = new ArrayList<>();
    private Context context;

    public VipCouponAdapter(Context context, String status) {
        this.status = status;
        this.context = context;
    }

    /**
     * Replaces the list and redraws; this adapter has no append method.
     */
    public void setCoupons(List<CouponGroupModel.CouponItem> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((CoreViewHolder) holder, position);
    }

    @NonNull
    public CoreViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipCouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_vip_coupon, parent, false));
    }

    public void bindItemViewHolder(@NonNull CoreViewHolder holder, int position) {
        VipCouponViewHolder viewHolder = (VipCouponViewHolder) holder;
        CouponGroupModel.CouponItem couponItem = coupons.get(position);
        if (status.equals("1")) {
            viewHolder.leftLayout.setBackgroundResource(R.mipmap.shopping_vip_left_coupon_bg);
            viewHolder.rightLayout.setBackgroundResource(R.mipmap.shopping_vip_right_coupon_bg);
            viewHolder.qrcodeImage.setBackgroundResource(R.mipmap.shopping_vip_qrcode_coupon_bg);
            viewHolder.couponDescribe.setTextColor(Color.parseColor("#999999"));
            viewHolder.couponName.setTextColor(Color.parseColor("#353535"));
            viewHolder.usedTime.setTextColor(Color.parseColor("#999999"));
            // The lambda captures this row's item, so the dialog encodes that item's own qrcode.
            viewHolder.rootView.setOnClickListener((v) -> {
                // A null or empty qrcode shows a toast saying the use time has not come, instead
                // of opening the dialog.
                if (!TextUtils.isEmpty(couponItem.qrcode)) {
                    // The dialog is built on ApplicationHolder.getCurrentActivity() rather than on
                    // the adapter's context.
                    VipQrcodeDialog vipQrcodeDialog = new VipQrcodeDialog(ApplicationHolder.getCurrentActivity(), couponItem.qrcode);
                    vipQrcodeDialog.show();
                } else {
                    ToastUtil.show("未到使用时间");
                }
            });
        } else {
            // No click listener is set in this branch. Because status is fixed per adapter, rows
            // in a used-status adapter never get a tap action.
            viewHolder.leftLayout.setBackgroundResource(R.mipmap.shopping_vip_left_used_coupon_bg);
            viewHolder.rightLayout.setBackgroundResource(R.mipmap.shopping_vip_right_used_coupon_bg);
            viewHolder.qrcodeImage.setBackgroundResource(R.mipmap.shopping_vip_qrcode_used_coupon_bg);
            viewHolder.couponDescribe.setTextColor(Color.parseColor("#c9c9c9"));
            viewHolder.couponName.setTextColor(Color.parseColor("#c9c9c9"));
            viewHolder.usedTime.setTextColor(Color.parseColor("#c9c9c9"));
        }
        viewHolder.couponName.setText(couponItem.name);
        // Both times use the pattern yy/MM/dd HH:mm:ss and are joined by 至.
        viewHolder.usedTime.setText(DateUtils.reformatDotDate(couponItem.startTime, "yy/MM/dd HH:mm:ss") + "至" + DateUtils.reformatDotDate(couponItem.endTime, "yy/MM/dd HH:mm:ss"));
    }

    /**
     * The view fields are looked up in initialisers, which Java runs after super(itemView)
     * completes.
     */
    private class VipCouponViewHolder extends CoreViewHolder {
        private View rootView = findViewById(R.id.rootView);
        private View leftLayout = findViewById(R.id.rlLeft);
        private View rightLayout = findViewById(R.id.rlRight);
        private ImageView qrcodeImage = findViewById(R.id.ivQrcode);
        private TextView couponName = findViewById(R.id.tvCouponName);
        private TextView couponDescribe = findViewById(R.id.tvCouponDescribe);
        private TextView usedTime = findViewById(R.id.tvUsedTime);

        public VipCouponViewHolder(View itemView) {
            super(itemView);
        }

    }
}
