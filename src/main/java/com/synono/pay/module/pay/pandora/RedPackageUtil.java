/*
 * Adds a 60 dp red packet icon to the bottom right of the given FrameLayout, hidden at first, and
 * shows it only while the server reports red packets waiting. Tapping the icon opens the red
 * packet dialog when the network is up; a click in the dialog refreshes the count and notifies the
 * listener. Only freshData makes the icon visible, so the owner must call it for the icon to
 * appear at all.
 */
package com.synono.pay.module.pay.pandora;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.synono.pay.http.FoundsApi;
import com.synono.pay.module.redpackets.ui.TrpayEcardRedDialog;
import com.synono.pay.module.redpackets.ui.model.WaitNumModel;
import com.synono.pay.util.http.Callback;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.amdroid.tools.NetworkUtils;
import com.torlenex.android.common.util.ToastUtil;

import pay.tairan.com.sdk.R;

/**
 * 红包使用
 */

public class RedPackageUtil {
    /**
     * Created and added to the layout by the constructor; every visibility change below goes
     * through it.
     */
    private final ImageView imageview;

    public RedPackageUtil(final Activity activity, FrameLayout frameLayout,
                          final OnGetRedPacketListener onGetRedPacketListener) {
        imageview = new ImageView(frameLayout.getContext());
        int size = DimenUtil.dpToPx(60.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        imageview.setLayoutParams(lp);
        imageview.setImageResource(R.drawable.trpay_red_icon);
        imageview.setVisibility(View.GONE);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a toast appears and no dialog opens.
                if (NetworkUtils.isConnected()) {
                    TrpayEcardRedDialog dialog = new TrpayEcardRedDialog(activity, new TrpayEcardRedDialog.Listener() {
                        @Override
                        public void dialogClick() {
                            // freshData is asynchronous, so the listener runs before the new count
                            // arrives; the icon hides later if none remain.
                            freshData();
                            onGetRedPacketListener.onGetRedPacket();
                        }
                    });
                    dialog.show();
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        });
        // lp is passed again here, so it sets the icon's size and corner placement.
        frameLayout.addView(imageview, lp);
    }


    /**
     * 查询红包数据
     */
    public void freshData() {
        FoundsApi.requestAmountRedPackets(new Callback<WaitNumModel>() {
            @Override
            public void onSuccess(WaitNumModel data) {
                // Any positive count shows the icon; zero or a negative count hides it.
                if (data.waitNum > 0) {
                    imageview.setVisibility(View.VISIBLE);
                } else {
                    imageview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errCode, String des) {
                // A failed query hides the icon instead of keeping its earlier state.
                imageview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 重置红包数据
     */
    public void resetRedData() {
        // Hides the icon without a query; the next freshData can show it again.
        imageview.setVisibility(View.GONE);
    }

    /**
     * Notified after the user clicks in the red packet dialog.
     */
    public interface OnGetRedPacketListener {
        void onGetRedPacket();
    }
}
