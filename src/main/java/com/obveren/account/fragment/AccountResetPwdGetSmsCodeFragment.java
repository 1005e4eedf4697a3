/*
 * Runs the first step of a password reset by collecting a phone number and sending it a reset SMS
 * code. The button is enabled once the number has 11 digits. Tapping it checks with the server
 * that the number is registered, then runs a Geetest verification, and only after that requests
 * the code. When the code has been sent, it pushes AccountResetPwdFragment onto the back stack,
 * passing on the phone number and both mode flags from its own arguments.
 */
package com.obveren.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obveren.account.R;
import com.obveren.account.helper.GeetestVerifier;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.utils.EditTextUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.util.ToastUtil;

public class AccountResetPwdGetSmsCodeFragment extends BaseFragment {

    /**
     * Same key strings as AccountResetPwdFragment uses, since these flags are passed on to it
     * unchanged.
     */
    private static final String MUST_RESET_LOGIN_PWD = "mustResetLoginPwd";
    private static final String LOGIN_OR_PAY_PWD = "loginOrPayPwd";

    //图形验证码
    private String imgCodeStr;

    /**
     * Both mode flags are read in initViews and only choose the title here; their real use is as
     * arguments for the next fragment.
     */
    private boolean isResetLoginPwd = false;

    private boolean isLoginPwd = false;

    /**
     * True when the entered number has exactly 11 digits once spaces are removed; it is the only
     * input that controls the button.
     */
    private boolean isAccountFull = false;

    private boolean isCodeFull = false;

    private ClearEditText editAccount;

    //重置
    private Button btnSend;

    private ClearEditText editCode;

    private BaseSmsButton btnSendMsm;

    /**
     * Stores the two mode flags as arguments; the phone number is collected on this screen
     * instead.
     */
    public static AccountResetPwdGetSmsCodeFragment getInstance(boolean mustResetLoginPwd, boolean loginOrPayPwd) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(MUST_RESET_LOGIN_PWD, mustResetLoginPwd);
        bundle.putBoolean(LOGIN_OR_PAY_PWD, loginOrPayPwd);
        AccountResetPwdGetSmsCodeFragment fragment = new AccountResetPwdGetSmsCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_reset_pwd_by_sms, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        isResetLoginPwd = bundle.getBoolean(MUST_RESET_LOGIN_PWD);
        isLoginPwd = bundle.getBoolean(LOGIN_OR_PAY_PWD);
        // The must-reset flag takes precedence over the login/pay flag when choosing the title.
        if (isResetLoginPwd) {
            ToolbarHelper.setTitleWithBack("重置登录密码", this);
        } else if (isLoginPwd) {
            ToolbarHelper.setTitleWithBack("找回登录密码", this);
        } else {
            ToolbarHelper.setTitleWithBack("找回支付密码", this);
        }

        editAccount = (ClearEditText) findViewById(R.id.resetAccount);
        btnSend = (Button) findViewById(R.id.reset);
        editCode = (ClearEditText) findViewById(R.id.accountLoginSmsEditCode);
        btnSendMsm = (BaseSmsButton) findViewById(R.id.accountLoginSmsBtnCode);

        // Only the reset button gets a click listener, so onClick handles that one id.
        btnSend.setOnClickListener(this);

        editAccount.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String str) {
                // Spaces are removed before counting, so a number the formatter has split into
                // groups still counts as 11 digits. The length is checked before formatPhone runs,
                // and then the button is updated.
                isAccountFull = (str.replace(" ", "").length() == 11);
                EditTextUtils.formatPhone(editAccount);
                setBtnEnabled();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset) {
            checkIsNew();
        }
    }

    /**
     * Mirrors isAccountFull directly, so any edit that leaves other than 11 digits disables the
     * button again.
     */
    private void setBtnEnabled() {
        if (isAccountFull) {
            btnSend.setEnabled(true);
        } else {
            btnSend.setEnabled(false);
        }
    }

    private void checkIsNew() {
        // Guard against an empty field, in case the button is somehow enabled while the field is
        // empty.
        if (TextUtils.isEmpty(editAccount.getText())) {
            ToastUtil.show("请输入手机号");
            return;
        }

        // The grouping spaces are stripped so the server and the SMS step both receive digits
        // only.
        final String phone = editAccount.getText().toString().replace(" ", "");
        run(AccountApi.checkPhoneRegistered(phone), new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean registe) {
                // A null body is routed to onFailure with UNKNOWN_ERROR, so the user sees a busy
                // message instead of nothing happening.
                if (registe == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                // Only a registered number goes on to verification; for an unregistered one a
                // toast is shown and the flow stops.
                if (registe) {
                    reqSendRegistCode(phone);
                } else {
                    ToastUtil.show("该号码尚未注册过");
                }
            }

            @Override
            public void onFailure(ServerResultCode status, String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }

    private void reqSendRegistCode(final String phone) {
        // The SMS request is sent only from the verification success callback; a verification
        // error just shows its message.
        GeetestVerifier.startVerification(phone, getActivity(), new GeetestVerifier.VerifyCallback() {
            @Override
            public void onSuccess(String signValiate) {
                // RESET_PASSWORD tells the SMS service which purpose the code is for.
                run(AccountApi.sendSmsCode(phone, AccountApi.RESET_PASSWORD), new HttpCallback<DefaultInstance>() {
                    @Override
                    public void onSuccess(DefaultInstance t) {
                        ToastUtil.show(String.format("验证码已发送至手机%1$s，请注意查收", phone));
                        // The fragment is added to the back stack, so pressing back returns to
                        // this phone-entry screen.
                        replaceFragmentNeedToStack(AccountResetPwdFragment.getInstance(phone, isResetLoginPwd, isLoginPwd));
                    }

                    @Override
                    public void onFailure(ServerResultCode status, String errMsg) {
                        ToastUtil.show(errMsg);
                    }
                });
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(error);
            }
        });
    }

}
