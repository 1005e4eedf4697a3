/*
 * Fills three text views for the e-card entry. It requests the card list and shows the total
 * usable amount, or falls back to a zero amount on failure; both paths set the same name and hide
 * the explanation.
 */
package com.synono.pay.module.pay.pandora;

import android.view.View;
import android.widget.TextView;

import com.synono.pay.http.FoundsApi;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;

/**
 * 商城通用
 */

public class MallDisplay {



    public static void refreshEcardView(final TextView amountTextView, final TextView nameTextView, final TextView explainTextView) {

        FoundsApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel data) {

                // Only totalUsableAmount is shown, formatted by MoneyUtil; the per-type entries in
                // list are not read.
                MoneyUtil.checkAndSetPriceWithString(amountTextView, MoneyUtil.getDefStr(data.totalUsableAmount), "");
                nameTextView.setText("小泰e卡");
                explainTextView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFail(int errCode, String des) {
                // Failure leaves the views in the same state as resetEcardView.
                resetEcardView(amountTextView, nameTextView, explainTextView);
            }
        });

    }


    public static void resetEcardView(final TextView amountTextView, final TextView nameTextView, final TextView explainTextView) {

        // Shows a plain 0 with the same label as the success path; INVISIBLE keeps the
        // explanation's layout space.
        amountTextView.setText("0");
        nameTextView.setText("小泰e卡");
        explainTextView.setVisibility(View.INVISIBLE);

    }


}
