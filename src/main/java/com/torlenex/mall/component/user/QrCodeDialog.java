/*
 * Shows a centered dialog that fills itself in the constructor. It shows the account name with
 * part of it masked and a 500 by 500 QR code. The code encodes the VIP page URL with the account
 * as inviter, followed by longitude and latitude query parameters. The coordinates come from the
 * last known location through the current activity. They stay empty when checkPermissions reports
 * a denied permission or when no location is available. The close text dismisses the dialog.
 */
package com.torlenex.mall.component.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.base.utils.QrCodeUtils;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.mall.R;
import com.torlenex.mall.utils.LocationHelper;

public class QrCodeDialog extends Dialog implements View.OnClickListener {

    private static final int PHONE_LENGTH = 11;
    private static final int MASK_START = 3;
    private static final int MASK_END = 7;
    /**
     * Both coarse and fine location are checked; a single denied one is enough for
     * checkPermissions to return true.
     */
    private final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public QrCodeDialog(@NonNull Context context) {
        super(context, R.style.ShoppingDialogCenterTheme);
        initView();
    }

    private void initView() {
        setContentView(R.layout.shopping_dialog_vip_invite_qrcode);
        TextView phoneText = (TextView) findViewById(R.id.tvPhone);
        ImageView qrCodeView = (ImageView) findViewById(R.id.ivQrcode);
        setMaskedPhone(phoneText, UserConfig.getLoginAcctName());
        // When a location permission is denied, the URL ends with empty longitude and latitude
        // values. Otherwise the last known location fills them in.
        if (checkPermissions(ApplicationHolder.getCurrentActivity(), locationPermissions)) {
            qrCodeView.setImageBitmap(QrCodeUtils.createQrCode(UrlConstants.vipPageUrl
                    + "inviter=" + UserConfig.getLoginAcctName() + "&longitude=&latitude="
                    , 500, 500));
        } else {
            Location location = LocationHelper.with(ApplicationHolder.getCurrentActivity()).getLastLocation();
            String lon = "";
            String lat = "";
            // If no location is available, both values stay empty strings, giving the same URL
            // shape as the denied branch.
            if (location != null) {
                // Appending to the empty string turns each double into its decimal text.
                lon = location.getLongitude() + "";
                lat = location.getLatitude() + "";
            }
            qrCodeView.setImageBitmap(QrCodeUtils.createQrCode(UrlConstants.vipPageUrl
                    + "inviter=" + UserConfig.getLoginAcctName() + "&longitude=" + lon + "&latitude=" + lat
                    , 500, 500));

        }

        findViewById(R.id.tvClose).setOnClickListener(this);
    }


    // Returns true as soon as one of the permissions is denied.
    public boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                Log.e("TAG", "-------没有开启权限");
                return true;
            }
        }
        Log.e("TAG", "-------权限已开启");
        return false;
    }

    private boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:
                dismiss();
                break;
        }

    }


    /**
     * Removes spaces, then puts asterisks at indexes 3 to 6, so "13812345678" becomes
     * "138****5678". Input shorter than 11 characters leaves the text view unchanged. A null phone
     * throws, which is caught and sent to CrashReporter.
     */
    private void setMaskedPhone(TextView phoneText, String phone) {
        try {
            phone = phone.replace(" ", "");
            char[] phones = phone.toCharArray();
            StringBuffer stringBuffer;
            // The length check makes sure indexes 3 through 6 exist before they are overwritten.
            if (phone.length() >= PHONE_LENGTH) {
                for (int i = MASK_START; i < MASK_END; i++) {
                    phones[i] = '*';
                }
                String result = new String(phones);
                stringBuffer = new StringBuffer(result);
                stringBuffer.deleteCharAt(4);
                phoneText.setText(result);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }
}
