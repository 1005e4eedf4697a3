/*
 * A centre-styled dialog that shows the current user's name and avatar and a QR code built from
 * the string passed in. The constructor stores that string before calling setupView, which encodes
 * it straight away. onClick dismisses the dialog only for the close view.
 */
package com.obveren.shopping.component.couponbag;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.base.utils.QrCodeUtils;
import com.obveren.base.widget.CircleImageView;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;

public class VipQrcodeDialog extends Dialog implements View.OnClickListener {

    private String qrcodeContent;

    public VipQrcodeDialog(@NonNull final Context context, String qrcode) {
        super(context, R.style.ShoppingDialogCenterTheme);
        this.qrcodeContent = qrcode;
        setupView();
    }

    private void setupView() {
        setContentView(R.layout.shopping_dialog_vip_coupon_qrcode);
        CircleImageView ivPortrait = findViewById(R.id.ivPortrait);
        TextView tvName = findViewById(R.id.tvName);
        ImageView ivQrcode = findViewById(R.id.ivQrcode);
        tvName.setText(UserConfig.getUserName());
        // The placeholder shows until the user's avatar image loads.
        GlideHelper.withContext(getContext()).load(UserConfig.getUserAvatar()).placeholder(R.drawable.base_default_avater).into(ivPortrait);
        // The QR bitmap is generated at 500 by 500 from the stored content.
        ivQrcode.setImageBitmap(QrCodeUtils.createQrCode(qrcodeContent, 500, 500));

        findViewById(R.id.closeView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeView) {
            dismiss();
        }
    }
}
