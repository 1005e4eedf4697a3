/*
 * Offers to turn on fingerprint payment and stores the user's "don't remind again" choice. The
 * open button first runs a fingerprint check; only a successful check opens a trade-password
 * dialog. Submitting the password sends the encrypted password and a newly made key to the payment
 * API. Only a successful reply saves the key and closes both dialogs. The static showIfNeeded
 * decides from stored settings whether the guide appears at all.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.pay.http.PayApi;
import com.synono.pay.model.FingerPrintOpenModel;
import com.synono.pay.module.cardbag.dialog.EnterPayPwdDialog;
import com.obveren.base.R;
import com.obveren.base.account.UserConfig;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.fingerprint.TradePasswordDialog;
import com.obveren.base.utils.EncryptUtils;
import com.torlenex.sdk.util.Md5Util;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.HttpErrorException;
import com.obveren.core.http.HttpSubscriber;
import com.torlenex.amdroid.tools.DeviceUtils;
import com.torlenex.android.common.util.ToastUtil;

public class FingerprintGuideDialog extends Dialog implements View.OnClickListener {

    private static final String RESULT_KEY = "result";
    private static final String REMAIN_TIMES_KEY = "remainTimes";

    private ImageView noticeImage;

    private EnterPayPwdDialog payPwdDialog;
    private Context context;


    public FingerprintGuideDialog(@NonNull Context context) {
        super(context, R.style.CommonLoadingDialogStyle);
        if (getWindow() != null) {
            // A color drawable with value 0 is fully transparent, so only the dialog layout itself
            // is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        this.context = context;
        setContentView(R.layout.dialog_for_fingerprint_guide);

        noticeImage = (ImageView) findViewById(R.id.fingerprintGuideNotice);

        findViewById(R.id.fingerprintGuideClose).setOnClickListener(this);
        findViewById(R.id.fingerprintGuideNotice).setOnClickListener(this);
        findViewById(R.id.fingerprintGuideNoticeContent).setOnClickListener(this);
        findViewById(R.id.fingerprintGuideOpen).setOnClickListener(this);

        ((TextView) findViewById(R.id.fingerprintGuideTitle)).setText("开启e卡指纹支付，轻松一键下单");
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();

        if (R.id.fingerprintGuideClose == i) {//关闭
            dismiss();

        } else if (R.id.fingerprintGuideNotice == i || R.id.fingerprintGuideNoticeContent == i) {//显示不再提示

            // The image's selected state is the inverse of the stored flag: selected means "don't
            // remind", which stores false, and showIfNeeded then stops showing the guide.
            if (noticeImage.isSelected()) {//不再提示
                noticeImage.setSelected(false);
                UserConfig.setFingerprintPayGuide(true);
            } else {
                noticeImage.setSelected(true);
                UserConfig.setFingerprintPayGuide(false);
            }

        } else if (R.id.fingerprintGuideOpen == i) {//开启指纹支付
            // Success continues to password entry; on failure only reason 1 shows a toast, and any
            // other reason closes silently.
            new FingerprintDialog(context, 7, new FingerprintDialog.Callback() {
                @Override
                public void success() {
                    openFingerprintPay();
                }

                @Override
                public void fail(int reason) {
                    if (1 == reason) {
                        ToastUtil.show("第三方指纹支付开启失败");
                    }
                }
            }).show();
        }
    }

    /**
     * 开启指纹支付
     */
    private void openFingerprintPay() {
        // Uses the dialog's own context; the password callback below runs only after the
        // fingerprint check succeeded.
        TradePasswordDialog passwordDialog = new TradePasswordDialog(getContext(), "");
        passwordDialog.setCallback(new TradePasswordDialog.OnPasswordListener() {
            @Override
            public void onSubmit(String password) {
                // The key is the MD5 of user id, device id and current millis, so every attempt
                // makes a different key; it is saved only after the server accepts it.
                final String fingerkey = Md5Util.getMd5(UserConfig.getUserId() + DeviceUtils.getDeviceId() + System.currentTimeMillis());
                // The password is encrypted before it is sent, together with the same fingerkey
                // that is saved on success.
                HttpSubscriber.subscribeIoThenMain(PayApi.fingerprintOpen(EncryptUtils.encryptPassword(password), fingerkey), new ErrorCallback<FingerPrintOpenModel>() {
                    @Override
                    public void onSuccess(FingerPrintOpenModel model) {
                        // A null model counts as failure, just like success being false.
                        if (model != null && model.success) {
                            ToastUtil.show("e卡指纹支付开启成功");
                            FingerprintUtils.saveFingerKey(fingerkey);

                            // Both dialogs close only on success, so after a failure the password
                            // dialog stays open for another try.
                            passwordDialog.dismiss();
                            FingerprintGuideDialog.this.dismiss();

                        } else {
                            ToastUtil.show("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show("");
                        // Server errors carry a message, and that message is shown in a toast.
                        if (e instanceof HttpErrorException) {
                            ToastUtil.show(((HttpErrorException) e).msg);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancelling closes only the password dialog; the guide stays open so the user can
                // try again.
                passwordDialog.dismiss();
                ToastUtil.show("");
            }
        });
        passwordDialog.showWithTitle("");
    }


    /**
     * 是否需要提示指纹支付操作
     */
    public static void showIfNeeded(Context context) {
        // All three must hold: fingerprint is available, no fingerprint key token is stored yet,
        // and the guide flag is still true; for example, a stored token alone stops the guide.
        if (FingerprintUtils.isFingerprintAvailable() && TextUtils.isEmpty(FingerprintUtils.getFingerKeyToken())) {
            if (UserConfig.isFingerprintPayGuide()) {
                new FingerprintGuideDialog(context).show();
            }
        }
    }

}
