/*
 * Shows a bottom sheet that lets the user pick red packets for an order and see the recalculated
 * price. The packets, order data and coupon code arrive as fragment arguments. Each tap on a
 * packet checkbox, or on the "not use" checkbox, serialises every packet with its intended used
 * flag to JSON. That JSON is sent to applyCouponRecalculate together with the order data and
 * coupon code. On success, the server's enabled and used flags overwrite the local RedPacketsBean
 * objects, and the returned amounts and cart ticket are stored. Confirming posts the selected
 * codes, amounts and ticket on EventBus and then closes the dialog.
 */
package com.obveren.shopping.component.order.confirm;

import android.graphics.Color;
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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveren.base.dialog.BaseDialogFragment;
import com.obveren.base.utils.DateUtils;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.RobustRecyclerView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.OrderSubmitApi;
import com.obveren.shopping.model.RedPacketsBean;
import com.obveren.shopping.model.order.OrderConformAmountBean;
import com.obveren.shopping.model.order.OrderCouponBean;
import com.obveren.shopping.model.order.OrderPriceBean;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadPackageDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tvSure;
    private TextView tvReaPacketNum;
    private FrameLayout flLoading;
    private ImageView ivClose;
    private FrameLayout rlNotUsed;
    private LinearLayout llNoRedPacket;
    private RobustRecyclerView recycleView;
    private RedPacketAdapter mContentAdapter;
    /**
     * initData replaces this with the list from the arguments. The adapter, the count text and
     * every recalculation read that same list.
     */
    private List<RedPacketsBean> mList = new ArrayList<>();
    private CheckBox cbNotUse;
    private static final String DATA = "data";
    private static final String ORDER_DATA = "orderData";
    private static final String COUPON_CODE = "couponCode";

    private String mOrderData;
    private String mCouponCode;
    /**
     * Holds the codes the user has checked. It changes only after a recalculation succeeds, and it
     * is cleared when "not use" is applied.
     */
    private List<String> tSelectRedPackt = new ArrayList<>();
    /**
     * The JSON body of the last recalculation request. If mList is empty, clickCheck does not
     * rebuild it, so the previous value is sent again.
     */
    private String mHbCodes;
    /**
     * Stays null until the first successful recalculation. Until then, doSure posts nothing.
     */
    private OrderConformAmountBean mAmounts;
    /**
     * Stays empty until a successful recalculation stores the server's cart ticket. doSure
     * forwards it with the event.
     */
    private String tCartTicket = "";

    public static ReadPackageDialog newInstance(String orderData, List<RedPacketsBean> data, String couponCode) {
        ReadPackageDialog readPackageDialog = new ReadPackageDialog();
        Bundle args = new Bundle();
        args.putString(ORDER_DATA, orderData);
        // The cast requires the caller's list to be an ArrayList. Any other List type throws a
        // ClassCastException here.
        args.putParcelableArrayList(DATA, (ArrayList<? extends Parcelable>) data);
        args.putString(COUPON_CODE, couponCode);
        readPackageDialog.setArguments(args);
        return readPackageDialog;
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
        return R.layout.shopping_dialog_order_read_package;
    }

    @Override
    protected void setParams(WindowManager.LayoutParams wlp) {
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
    }

    @Override
    protected void initData(View view) {
        if (getArguments() != null) {
            mOrderData = getArguments().getString(ORDER_DATA);
            mList = getArguments().getParcelableArrayList(DATA);
            mCouponCode = getArguments().getString(COUPON_CODE);
        }
        llNoRedPacket = (LinearLayout) view.findViewById(R.id.llNoRedPacket);
        rlNotUsed = (FrameLayout) view.findViewById(R.id.rlNotUsed);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);

        tvReaPacketNum = (TextView) view.findViewById(R.id.tvReaPacketNum);
        // Only enabled packets are counted. For example, three packets with two enabled produce a
        // count of 2.
        int readPacketSum = 0;
        for (RedPacketsBean rb : mList) {
            if (rb.enabled) {
                readPacketSum += 1;
            }
        }
        tvReaPacketNum.setText("可用红包" + readPacketSum + "个");
        recycleView = (RobustRecyclerView) view.findViewById(R.id.recycleView);
        cbNotUse = (CheckBox) view.findViewById(R.id.cbNotUse);
        tvSure = (TextView) view.findViewById(R.id.tvSure);
        flLoading = (FrameLayout) view.findViewById(R.id.flLoading);

        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mContentAdapter = new RedPacketAdapter();
        recycleView.setAdapter(mContentAdapter);

        ivClose.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        cbNotUse.setOnClickListener(this);
    }

    /**
     * Switches between the list views and the empty-state view depending on whether any packets
     * were passed in.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (CollectionUtils.isNotEmpty(mList)) {
            //有红包
            tvSure.setVisibility(View.VISIBLE);
            rlNotUsed.setVisibility(View.VISIBLE);
            tvReaPacketNum.setVisibility(View.VISIBLE);
            llNoRedPacket.setVisibility(View.GONE);
            mContentAdapter.notifyDataSetChanged();
            // If any packet arrives already selected, "not use" is unchecked. If none is selected,
            // the checkbox keeps whatever state it already has.
            for (RedPacketsBean packetsBean : mList) {
                if (packetsBean.selected) {
                    cbNotUse.setChecked(false);
                    break;
                }
            }
        } else {
            llNoRedPacket.setVisibility(View.VISIBLE);
            tvSure.setVisibility(View.GONE);
            rlNotUsed.setVisibility(View.GONE);
            tvReaPacketNum.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDialogBack() {
        dismiss();
    }

    @Override
    protected void onDialogDismiss() {

    }

    /**
     * Confirm posts the event before dismissing, so subscribers receive the state of the latest
     * successful recalculation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            dismiss();
        } else if (v.getId() == R.id.tvSure) {
            doSure();
            dismiss();
        } else if (v.getId() == R.id.cbNotUse) {
            // Passing null makes clickCheck mark every packet as unused in the request.
            clickCheck(null, false);
        }
    }

    /**
     * The guard is on mAmounts, which only onSuccess assigns. Confirming before any recalculation
     * succeeds just closes the dialog.
     */
    private void doSure() {
        if (CollectionUtils.isNotEmpty(mAmounts)) {
            // Subscribers receive the selected codes, the amounts and the cart ticket, in that
            // order.
            EventBus.getInstance().post(1027, selectedCodes(), mAmounts, tCartTicket);
        }
    }

    /** The codes of the packets marked selected now, whether by the user or by the server. */
    private List<String> selectedCodes() {
        List<String> codes = new ArrayList<>();
        for (RedPacketsBean u : mList) {
            if (u.selected) {
                codes.add(u.couponCode);
            }
        }
        return codes;
    }

    public class RedPacketAdapter extends RecyclerView.Adapter {
        final static int VIEW_TYPE_FIRST = 2;
        final static int VIEW_TYPE_SECOND = 3;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindRedPacket((CoreViewHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CoreViewHolder redPacketViewHolder = createRedPacketHolder(parent, viewType);
            return redPacketViewHolder;
        }

        @NonNull
        public CoreViewHolder createRedPacketHolder(@NonNull ViewGroup parent, int viewType) {
            return new RedPacketViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.shopping_recycle_item_red_packets, parent, false));
        }

        /**
         * Every visibility, color and checked state is set on each bind because holders are
         * recycled. Without this, a disabled row could inherit a previous row's enabled look.
         */
        public void bindRedPacket(@NonNull final CoreViewHolder viewHolder, final int position) {
            final RedPacketViewHolder holder = (RedPacketViewHolder) viewHolder;
            final RedPacketsBean bean = mList.get(position);
            holder.cbCheck.setVisibility(View.VISIBLE);
            holder.tvValid.setVisibility(View.GONE);
            holder.tvOpenDetail.setVisibility(View.GONE);
            holder.tvMoney.setText(bean.deductMoney + "");
            holder.tvRuleOne.setText(bean.applyText);
            if (CollectionUtils.isNotEmpty(bean.applyText)) {
                holder.ivIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ivIcon.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(bean.name);
            if (bean.enabled) {
                holder.tvMoneyMark.setTextColor(Color.parseColor("#e60a30"));
                holder.tvMoney.setTextColor(Color.parseColor("#e60a30"));
                holder.tvTitle.setTextColor(Color.parseColor("#353535"));
                holder.tvValidityTime1.setTextColor(Color.parseColor("#c9c9c9"));
                holder.tvValidityTime2.setTextColor(Color.parseColor("#c9c9c9"));
                holder.tvValidityTimeStart.setTextColor(Color.parseColor("#c9c9c9"));
                holder.tvValidityTimeEnd.setTextColor(Color.parseColor("#c9c9c9"));
                //可用
                holder.cbCheck.setEnabled(true);
                // The checkbox mirrors bean.selected rather than the user's last tap. A full
                // rebind therefore resets any tap the server did not confirm.
                holder.cbCheck.setChecked(bean.selected);
            } else {
                //不可用
                holder.tvMoneyMark.setTextColor(Color.parseColor("#999999"));
                holder.tvMoney.setTextColor(Color.parseColor("#999999"));
                holder.tvTitle.setTextColor(Color.parseColor("#999999"));
                holder.tvValidityTime1.setTextColor(Color.parseColor("#999999"));
                holder.tvValidityTime2.setTextColor(Color.parseColor("#999999"));
                holder.tvValidityTimeStart.setTextColor(Color.parseColor("#999999"));
                holder.tvValidityTimeEnd.setTextColor(Color.parseColor("#999999"));

                holder.cbCheck.setEnabled(false);
                // A disabled packet always shows unchecked and cannot be toggled, whatever its
                // selected flag says.
                holder.cbCheck.setChecked(false);
            }

            // Both validity times are rebuilt in the "yy/MM/dd HH:mm" pattern before display.
            holder.tvValidityTimeStart.setText(DateUtils.reformatDefault(bean.useStartTime, "yy/MM/dd HH:mm"));
            holder.tvValidityTimeEnd.setText(DateUtils.reformatDefault(bean.useEndTime, "yy/MM/dd HH:mm"));

            // By the time onClick runs, the CheckBox has already toggled itself, so isChecked() is
            // the state the user asked for. bean.selected still holds the old value until the
            // server replies. The listener is set again on each bind so that it captures the bean
            // now shown in this holder.
            holder.cbCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickCheck(bean, holder.cbCheck.isChecked());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    class RedPacketViewHolder extends CoreViewHolder {
        public TextView tvMoney;
        public TextView tvTitle;
        public CheckBox cbCheck;
        public TextView tvMoneyMark;
        public TextView tvRuleOne;
        public TextView tvRuleTwo;
        public TextView tvValid;
        public TextView tvOpenDetail;
        public ImageView ivIcon;
        private TextView tvValidityTime1;
        private TextView tvValidityTimeStart;
        private TextView tvValidityTime2;
        private TextView tvValidityTimeEnd;

        public RedPacketViewHolder(View itemView) {
            super(itemView);
            tvMoney = (TextView) findViewById(R.id.tvMoney);
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            cbCheck = (CheckBox) findViewById(R.id.cbCheck);
            tvMoneyMark = (TextView) findViewById(R.id.tvMoneyMark);
            tvRuleOne = (TextView) findViewById(R.id.tvRuleOne);
            tvRuleTwo = (TextView) findViewById(R.id.tvRuleTwo);
            tvValid = (TextView) findViewById(R.id.tvValid);
            tvOpenDetail = (TextView) findViewById(R.id.tvOpenDatail);
            ivIcon = (ImageView) findViewById(R.id.iv1);
            tvValidityTime1 = (TextView) findViewById(R.id.tvValidityTime1);
            tvValidityTimeStart = (TextView) findViewById(R.id.tvValidityTimeStart);
            tvValidityTime2 = (TextView) findViewById(R.id.tvValidityTime2);
            tvValidityTimeEnd = (TextView) findViewById(R.id.tvValidityTimeEnd);
        }
    }

    /**
     * bean is null when this is called from "not use". Otherwise it is the tapped packet and
     * isCkecked is its requested state. One entry is built for every packet in mList, so the
     * server always sees the full selection.
     */
    private void clickCheck(RedPacketsBean bean, boolean isCkecked) {
        if (CollectionUtils.isNotEmpty(mList)) {
            List<OrderCouponBean> list = new ArrayList<>();
            OrderCouponBean couponBean;
            for (RedPacketsBean u : mList) {
                couponBean = new OrderCouponBean();
                couponBean.code = u.couponCode;
                couponBean.couponId = u.couponId;
                couponBean.couponMoney = u.deductMoney;
                couponBean.isEnable = u.enabled;
                // With no tapped packet, every entry is sent as unused. This is how "not use"
                // clears all selections in a single request.
                if (!CollectionUtils.isNotEmpty(bean)) {
                    couponBean.isUsed = false;
                } else {
                    // Packets are matched by couponCode. The tapped packet takes the requested
                    // state, and every other packet keeps its current selected flag. For example,
                    // if A is selected and B is not, checking B sends A=true and B=true, while
                    // unchecking A sends both as false.
                    if (bean.couponCode.equals(u.couponCode)) {
                        couponBean.isUsed = isCkecked;
                    } else {
                        couponBean.isUsed = u.selected;
                    }
                }
                couponBean.couponType = u.type;
                list.add(couponBean);
            }
            mHbCodes = new Gson().toJson(list);
        }

        // The loading overlay covers the list until either callback hides it.
        flLoading.setVisibility(View.VISIBLE);
        HttpSubscriber.subscribeIoThenMain(OrderSubmitApi.applyCouponRecalculate(mOrderData, mHbCodes, mCouponCode), new HttpCallback<OrderPriceBean>() {
            @Override
            public void onSuccess(OrderPriceBean data) {
                flLoading.setVisibility(View.GONE);
                // A null body only hides the overlay. It leaves the amounts, the flags and the
                // checkbox state as they were.
                if (data == null) {
                    return;
                }
                mAmounts = data.amount;
                tCartTicket = data.cartTicket;
                // Server flags overwrite local ones wherever the codes match. Packets missing from
                // the response keep their previous enabled and selected values.
                if (CollectionUtils.isNotEmpty(data.redPackets)) {
                    for (OrderCouponBean couponBean : data.redPackets) {
                        for (RedPacketsBean u : mList) {
                            if (u.couponCode.equals(couponBean.code)) {
                                u.enabled = couponBean.isEnable;
                                u.selected = couponBean.isUsed;
                            }
                        }
                    }

                }
                // The rebind shows the server's flags. The handling below then changes the tapped
                // packet's selected field.
                mContentAdapter.notifyDataSetChanged();
                // The local selection changes only after the server accepts. After a single-packet
                // click the clicked packet's selected ends as the user's choice; "not use" clears it.
                if (CollectionUtils.isNotEmpty(bean)) {
                    doCheckHbCodes(bean, isCkecked);
                } else {
                    tSelectRedPackt.clear();
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                mContentAdapter.notifyDataSetChanged();
                flLoading.setVisibility(View.GONE);
                ToastUtil.show(msg);
            }
        });

    }

    /**
     * Runs only after a successful recalculation. It keeps tSelectRedPackt and the "not use"
     * checkbox in line with the tapped packet's new state.
     */
    private void doCheckHbCodes(RedPacketsBean datas, boolean isCheck) {
        if (!isCheck) {
            datas.selected = false;
            // Only the first matching code is removed, which is enough when each code has been
            // added once.
            for (Iterator<String> iterator = tSelectRedPackt.iterator(); iterator.hasNext(); ) {
                if (iterator.next().equals(datas.couponCode)) {
                    iterator.remove();
                    break;
                }
            }
            // This check runs after datas.selected is cleared, so it counts only the other
            // packets, including any the server marked as used. "Not use" is checked only when
            // none remain.
            if (selectedCodes().isEmpty()) {
                cbNotUse.setChecked(true);
            }
        } else {
            datas.selected = true;
            // The code is appended without a duplicate check.
            tSelectRedPackt.add(datas.couponCode);
            cbNotUse.setChecked(false);
        }
    }
}
