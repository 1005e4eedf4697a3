/*
 * A dialog in the TrpayDialogStyle theme, built from one inflated layout that holds an agreement
 * section, a QR section and an OK button. showAgreement makes the agreement section visible, hides
 * the QR section and opens the dialog. Tapping OK dismisses it.
 */
package cn.velrara.velrara.installment.main.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import pay.tairan.com.sdk.R;

public class PaymentDialog extends Dialog implements View.OnClickListener{

    private final Context context;
    private View rootView;
    private View agreementView, qrView, okButton;

    public PaymentDialog(Context context) {
        super(context, R.style.TrpayDialogStyle);
        this.context = context;
        initView();
    }
    void initView() {
        // The layout is inflated with no parent, and then set as the dialog's content.
        rootView = LayoutInflater.from(context).inflate(R.layout.trpay_dialog_normal_layout, null);
        // Runs after inflation because it looks the child views up in rootView.
        bindViews();
        setContentView(rootView);
        getWindow();
    }

    public void showAgreement() {
        agreementView.setVisibility(View.VISIBLE);
        qrView.setVisibility(View.GONE);
        show();
    }

    private void bindViews() {
        agreementView = rootView.findViewById(R.id.user_agreet);
        qrView = rootView.findViewById(R.id.qr_relation);
        okButton = rootView.findViewById(R.id.btn_ok);
        // Only the OK button is registered, so it is the only source of clicks reaching onClick.
        okButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The id check keeps dismissal tied to the OK button even if other views later share this
        // listener.
        if( v.getId()== R.id.btn_ok) {
            this.dismiss();
        }
    }
}
