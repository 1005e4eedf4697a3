/*
 * Lets the user enter their inviter's phone number. The field starts empty. On the update button
 * the number is first checked with checkInviterPhone, and only when that check succeeds is it
 * saved as the inviter field of the member info, so the two requests always run in that order. One
 * loading dialog spans both requests and is dismissed by whichever callback ends the chain.
 */
package com.torlenex.mall.component.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obveren.account.http.model.InviterModel;
import com.obveren.account.http.model.MemberInfoModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.utils.ReturnButtonBinder;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.mall.R;
import com.torlenex.mall.base.ModuleBaseFragment;
import com.torlenex.mall.utils.annotation.ClickId;
import com.torlenex.mall.utils.annotation.LayoutId;
import com.torlenex.mall.utils.annotation.ViewId;

/**
 * 设置个人信息 邀请人
 */
@LayoutId(R.layout.app_frg_update_vip_inviter_phone)
public class TrcUserInfoSetVipInviterFragment extends ModuleBaseFragment implements View.OnClickListener {

    /**
     * The phone field is bound under the et_signature id that this layout uses.
     */
    @ViewId(R.id.et_signature)
    private ClearEditText etSignature;

    @ViewId(R.id.limitChart)
    private TextView tvLimitChart;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // No arguments are read, so the field holds only what the layout supplies when changeFocus
        // runs.
        changeFocus();
        ReturnButtonBinder.bind(findViewById(R.id.btn_return));
    }


    static public TrcUserInfoSetVipInviterFragment newInstance() {
        return new TrcUserInfoSetVipInviterFragment();
    }

    @ClickId(R.id.update_btn)
    private void onClickSetSignature(View v) {
        final String phone = etSignature.getText().toString();
        // Only non-empty input shorter than 11 characters is rejected: "138" shows the toast,
        // while an empty string or a 12-digit string goes on to the server check.
        if (!phone.isEmpty() && phone.length() < 11) {
            ToastUtil.show("请填写11位手机号");
            return;
        }
        showLoadingDialog();
        this.run(AccountApi.checkInviterPhone(phone), new HttpCallback<InviterModel>() {
            @Override
            public void onSuccess(InviterModel t) {
                // Nested in the check's success callback, so the inviter is saved only after the
                // server accepts the phone; the dialog stays up across both calls.
                run(AccountApi.updateMemberInfo("inviter", phone),
                        new HttpCallback<MemberInfoModel>() {
                            @Override
                            public void onSuccess(MemberInfoModel memberInfo) {
                                dismissLoadingDialog();
                                ToastUtil.show("邀请人填写成功!");
                                finishActivity();
                            }

                            @Override
                            public void onFailure(ServerResultCode code, String message) {
                                // A failed save ends the chain here, with the dialog closed and
                                // the server's message shown.
                                dismissLoadingDialog();
                                ToastUtil.show(message);
                            }
                        });
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dismissLoadingDialog();
                ToastUtil.show(msg);
            }
        });

    }

    /**
     * 修改焦点
     */
    private void changeFocus() {
        String text = etSignature.getText().toString();
        try {
            // Moves the cursor to the end of any existing text and reports, rather than throws,
            // any exception.
            if (!TextUtils.isEmpty(text)) {
                if (text.length() > 0) {
                    etSignature.setSelection(text.length());
                }
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

}
