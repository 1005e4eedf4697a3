/*
 * Shows a dialog listing the user's unclaimed red packets from the server and lets the user claim
 * them all in one request. The constructor inflates the layout, attaches the adapter to the shared
 * list field, starts a fetch and wires the buttons. show() plays the entry animation, and that
 * animation fetches again. Each successful fetch replaces list, updates the summary texts and
 * which button is visible, and rebuilds businessNoModelList, which the claim request sends. The
 * adapter reads list directly, so rows always reflect the latest fetch once notifyDataSetChanged
 * runs.
 */
package com.synono.pay.module.redpackets.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synono.pay.http.FoundsApi;
import com.synono.pay.module.redpackets.ui.model.BusinessNoModel;
import com.synono.pay.module.redpackets.ui.model.ReceiveRedEnvelopeModel;
import com.synono.pay.module.redpackets.ui.model.TrpayUnclaimedRedModel;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;
import com.obveren.base.widget.CircleImageView;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import pay.tairan.com.sdk.R;

public class TrpayEcardRedDialog extends Dialog {

    /**
     * Called when the user taps the know text, and after a claim request succeeds.
     */
    public interface Listener {
        void dialogClick();
    }

    private Listener redialogListener;

    private TextView knowTextView, totalRedPacketsTextView, validPeriodRedEnvelopeTextView, expireTextView;
    private ImageView closeImageView, receiveImageView;
    private RecyclerView recyclerView;
    //红包
    private RelativeLayout red;
    /**
     * Shared with the adapter and replaced as a whole by each fetch; it starts empty, so
     * getItemCount returns 0 until the first response arrives.
     */
    public List<TrpayUnclaimedRedModel.ListBean> list = new ArrayList<>();
    private Activity mActivity;
    //数据适配器
    private TrpayEcardRedAdapter trpayEcardRedAdapter;

    /**
     * Holds one entry with the businessNo of each row from the latest fetch, expired rows
     * included; until a fetch succeeds it is empty, so an early claim sends an empty list.
     */
    private ArrayList<BusinessNoModel> businessNoModelList = new ArrayList<>();


    public TrpayEcardRedDialog(@NonNull Activity activity, Listener dialogListener) {
        super(activity, R.style.TrpayCommonCenterDialogStyle);
        redialogListener = dialogListener;
        mActivity = activity;
        // A fully transparent background leaves only the inflated layout visible around the
        // centred content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setGravity(Gravity.CENTER);
        // content
        View viewContent = LayoutInflater.from(getContext()).inflate(R.layout.trpay_dialog_ecard_red, null);
        knowTextView = viewContent.findViewById(R.id.knowTextView);
        totalRedPacketsTextView = viewContent.findViewById(R.id.totalRedPacketsTextView);
        validPeriodRedEnvelopeTextView = viewContent.findViewById(R.id.validPeriodRedEnvelopeTextView);
        expireTextView = viewContent.findViewById(R.id.expireTextView);
        red = viewContent.findViewById(R.id.red);
        closeImageView = viewContent.findViewById(R.id.closeImageView);
        receiveImageView = viewContent.findViewById(R.id.receiveImageView);
        recyclerView = viewContent.findViewById(R.id.recyclerView);
        // The layout manager is set before the adapter, because a RecyclerView cannot lay out rows
        // without one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        trpayEcardRedAdapter = new TrpayEcardRedAdapter();
        recyclerView.setAdapter(trpayEcardRedAdapter);

        // This first fetch runs before the dialog is shown; show() triggers a second one through
        // animation.
        requestunclaimedRed();
        knowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redialogListener.dialogClick();
                TrpayEcardRedDialog.this.dismiss();
            }
        });
        //领取红包
        receiveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The claim is sent and the dialog is dismissed at once, without waiting; the
                // success callback later calls the listener and dismisses again.
                requestReceiveRedEnvelope();
                receiveImageView.setBackgroundResource(R.drawable.trpay_red_bg);
                TrpayEcardRedDialog.this.dismiss();
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animation(400, false);
                TrpayEcardRedDialog.this.dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
        setContentView(viewContent);

    }

    @Override
    public void show() {
        super.show();
        // 400 ms drives the scale steps, while the fade-in runs for 400 * 3 / 2 = 600 ms.
        animation(400, true);
    }

    private void requestunclaimedRed() {  //获取（未领取）红包列表
        FoundsApi.requestunclaimedRed(new Callback<TrpayUnclaimedRedModel>() {
            @Override
            public void onSuccess(TrpayUnclaimedRedModel obj) {
                TrpayEcardRedDialog.this.list = obj.list;
                mActivity.getWindowManager().getDefaultDisplay().getHeight();
                // With more than three rows the list gets a fixed 270 dp height so that it scrolls
                // inside the dialog; with three or fewer it keeps the height from the layout file.
                if (TrpayEcardRedDialog.this.list.size() > 3) { //如果红包领取列表长度>3 ，修改父容器长度，防止超出
                    recyclerView.getLayoutParams().height = DimenUtil.dpToPx(270f);
                }
                trpayEcardRedAdapter.notifyDataSetChanged();
                // Needed so the height changed above takes effect on the next layout pass.
                recyclerView.requestLayout();
                // Equal counts mean every packet has expired: for example, 2 of 2 expired shows
                // only the know text, while 1 of 2 shows only the claim button. INVISIBLE keeps
                // the know text's space, and GONE drops the button's.
                if (obj.expireNum == obj.totalNum) {//如果有效时间内以为领取的红包数量=可领取红包总数量,"我知道立"按钮显示，"立即领取"按钮不显示，否则二者反之
                    knowTextView.setVisibility(View.VISIBLE);
                    receiveImageView.setVisibility(View.GONE);
                } else {
                    knowTextView.setVisibility(View.INVISIBLE);
                    receiveImageView.setVisibility(View.VISIBLE);
                }

                totalRedPacketsTextView.setText("恭喜获得" + obj.totalNum + "个红包");
                validPeriodRedEnvelopeTextView.setText("超过" + obj.expireHour + "小时未领取的红包会失效哦");
                //如果过期红包数量等于0，说明没有过期的红包，隐藏掉过期红包tip
                if (obj.expireNum == 0) {
                    expireTextView.setVisibility(View.INVISIBLE);
                } else {
                    expireTextView.setVisibility(View.VISIBLE);
                    expireTextView.setText("其中" + obj.expireNum + "个红包超时失效");
                }
                //红包列表批量领取
                businessNoModelList.clear();
                // Cleared first so that repeated fetches do not pile up duplicate business
                // numbers.
                for (int i = 0; i < list.size(); i++) {

                    BusinessNoModel businessNoModel = new BusinessNoModel();
                    businessNoModel.businessNo = list.get(i).businessNo;
                    businessNoModelList.add(businessNoModel);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    //接受业务id，领取红包
    private void requestReceiveRedEnvelope() {
        FoundsApi.requestReceiveRedEnvelope(businessNoModelList, new Callback<ReceiveRedEnvelopeModel>() {
            @Override
            public void onSuccess(ReceiveRedEnvelopeModel obj) {
                // The toast only appears when an amount came back, but the listener and dismiss
                // run either way.
                if (!TextUtils.isEmpty(obj.receivedAmount)) {
                    ToastUtil.show("恭喜您，成功领取" + obj.receivedAmount + "元");
                }
                redialogListener.dialogClick();
                TrpayEcardRedDialog.this.dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.show(msg);

            }
        });
    }

    //红包动画-----willDisappear: true 出现., willDisappear: false消失.
    public void animation(int duration, boolean willDisappear) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (willDisappear) {
            // Integer arithmetic, so 400 gives 600 ms and 401 gives 601 ms.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(red, "alpha", 0f, 1f).setDuration(duration * 3 / 2);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(red, "scaleX", 0.1f, 0.5f, 1.0f).setDuration(duration);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(red, "scaleY", 0.1f, 0.5f, 1.0f).setDuration(duration);
            animatorSet.playTogether(alpha, scaleX, scaleY);
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(red, "alpha", 1f, 0f).setDuration(duration);
            animator.start();
            // Each frame ties scale to the fading alpha: at alpha 0.5 both scales are 0.5, and at
            // the end scaleX reaches 0 while scaleY reaches 1.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue();
                    //relativeLayoutview 透明度
                    red.setAlpha(alpha);
                    red.setScaleX(alpha);
                    red.setScaleY(1.0f - alpha);
                }
            });
        }
        // On the fade-out path the set holds no animators; the fade runs through the separate
        // animator started above.
        animatorSet.start();
        if (willDisappear) {
            //动画启动后再次请求一下红包接口
            requestunclaimedRed();
        }
    }


    /**
     * Caches the views of one row so each bind does not repeat the lookups.
     */
    class ViewHolder extends CoreViewHolder {
        private CircleImageView iconImageView;
        private TextView nameTextView, amountTextView, blessingWordsTextView, explainTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.iconImageView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            amountTextView = itemView.findViewById(R.id.amountTextView);
            blessingWordsTextView = itemView.findViewById(R.id.blessingWordsTextView);
            explainTextView = itemView.findViewById(R.id.explainTextView);
        }

    }

    /**
     * Has no data of its own; it indexes the outer list, so a fetch that replaces list must be
     * followed by notifyDataSetChanged.
     */
    public class TrpayEcardRedAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_dialog_item_ecard_red, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // The amount is converted to a double and then formatted by MoneyUtil for display.
            holder.amountTextView.setText(MoneyUtil.getDefStr(Double.valueOf(list.get(position).amount))); //金额
            holder.blessingWordsTextView.setText(list.get(position).businessDesc); //红包留言
            holder.nameTextView.setText(list.get(position).sendUserName); //发包人名称
            // Expired rows show the explanation and a grey amount; the rest hide the explanation
            // with GONE, so the row collapses, and show the amount in red.
            if (list.get(position).expire) {  //是否已经过期
                holder.explainTextView.setVisibility(View.VISIBLE);
                holder.amountTextView.setTextColor(0xFF999999);
            } else {
                holder.explainTextView.setVisibility(View.GONE);
                holder.amountTextView.setTextColor(0xFFF75348);
            }
            // A non-empty URL loads through Glide, which falls back to the default avatar on
            // error. An empty URL clears the image so a recycled holder does not keep the previous
            // row's face, then sets the failure background.
            if (!TextUtils.isEmpty(list.get(position).sendUserFace)) {
                GlideHelper.withContext(getContext())
                        .load(list.get(position).sendUserFace)
                        .error(R.drawable.base_default_avater)
                        .into(holder.iconImageView);
            } else {
                holder.iconImageView.setImageDrawable(null);
                holder.iconImageView.setBackgroundResource(R.drawable.trpay_avatar_fail);
            }

        }

        @Override
        public int getItemCount() {
            // Follows whatever list currently holds, so the row count changes only after a fetch
            // stores a new list.
            return list.size();
        }
    }

}
