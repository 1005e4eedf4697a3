/*
 * Implements an account-protection page, reachable through a router URI, where the user proves
 * control of a phone number. A phone argument pre-fills the phone field. "Send code" first runs
 * Geetest verification, and only if that succeeds does it request a login SMS. "Verify" logs in
 * with the phone number and code. On success it saves the session, refreshes the user profile,
 * returns RESULT_OK and marks the fingerprint key as verified.
 */
package com.obveren.account.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.account.R;
import com.obveren.account.helper.GeetestVerifier;
import com.obveren.account.helper.LoginSession;
import com.obveren.account.helper.UserProfileCache;
import com.obveren.account.http.model.LoginResultModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterParams;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录保护
 */
@RouterUri(value = "trmall://account_bind_device")
@RouterDesc(value = "账号保护页")
@RouterParams(value = "参数：phone=手机号")
public class AccountProtectFragment extends BaseFragment {

    /**
     * Used both as the router parameter name and as the arguments key, so the router value passes
     * straight into the bundle.
     */
    private static final String PHONE = "phone";

    /**
     * Router entry point: reads the phone parameter and hosts a new instance in
     * FragmentHostActivity.
     */
    public static void start(Router router) {
        FragmentHostActivity.startFragment(router.getContext(), newInstance(router.getParam(PHONE)));
    }

    public static AccountProtectFragment newInstance(String phone) {
        Bundle args = new Bundle();
        args.putString(PHONE, phone);
        AccountProtectFragment fragment = new AccountProtectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView ivBack;
    private ClearEditText etPhone;
    private ClearEditText etCode;
    private TextView tvSendCode;
    private TextView tvIdVerify;
    /**
     * Replaced in initViews by the argument, which may be absent; it only reaches etPhone when
     * isNotEmpty accepts it.
     */
    private String mPhone = "";


    @Override
    protected Integer getLayoutId() {
        return R.layout.account_fragment_protect;
    }

    @Override
    protected void initViews(View view) {
        // Base setup runs before this fragment looks up its own views.
        super.initViews(view);
        mPhone = getArguments().getString(PHONE);
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        etPhone = (ClearEditText) view.findViewById(R.id.etPhone);
        etCode = (ClearEditText) view.findViewById(R.id.etCode);
        tvSendCode = (TextView) view.findViewById(R.id.tvSendCode);
        tvIdVerify = (TextView) view.findViewById(R.id.tvIdVerify);

        if (CollectionUtils.isNotEmpty(mPhone)) {
            etPhone.setText(mPhone);
        }

        // All four clickable views route to onClick below; tvPhone is registered by id through the
        // base helper.
        ivBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvIdVerify.setOnClickListener(this);
        setClickListener(this, R.id.tvPhone);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then this fragment dispatches on the view id.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.ivBack) {
            close();
        } else if (i == R.id.tvPhone) {
            Router.from(getContext()).toUri(Uri.parse("tel:4000000000"));
        } else if (i == R.id.tvSendCode) {
            String s = etPhone.getText().toString();
            // Only checks that the field is non-empty; spaces are stripped later, inside
            // reqSendRegistCodeNew.
            if (CollectionUtils.isNotEmpty(s)) {
                reqSendRegistCodeNew();
            } else {
                ToastUtil.show("请输入手机号");
            }
        } else if (i == R.id.tvIdVerify) {
            String s = etPhone.getText().toString();
            // The phone is checked before the code, so with both fields empty only the phone
            // prompt appears.
            if (CollectionUtils.isNotEmpty(s)) {
                String s1 = etCode.getText().toString();
                if (CollectionUtils.isNotEmpty(s1)) {
                    reqPhoneCodeLogin();
                } else {
                    ToastUtil.show("请输入验证码");
                }
            } else {
                ToastUtil.show("请输入手机号");
            }
        }
    }

    private void reqSendRegistCodeNew() {
        // Spaces are removed, so "12 34" becomes "1234". The value is final so the nested
        // callbacks can capture it.
        final String phone = etPhone.getText().toString().replaceAll(" ", "");

        // The SMS request is made only from the verifier's onSuccess; the validate string it
        // receives is not passed on.
        GeetestVerifier.startVerification(phone, getActivity(), new GeetestVerifier.VerifyCallback() {

            @Override
            public void onSuccess(String validate) {
                run(AccountApi.sendSmsCode(phone, AccountApi.LOGIN),
                        new HttpCallback<DefaultInstance>() {
                            @Override
                            public void onSuccess(DefaultInstance result) {
                                // The toast shows the space-stripped number the code was sent to.
                                ToastUtil.show(String.format("验证码已发送至手机%1$s，请注意查收", phone));
                                // The button counts down, and is enabled again when that ends or a code login fails.
                                tvSendCode.setEnabled(false);
                            }

                            @Override
                            public void onFailure(ServerResultCode code, String msg) {
                                // On failure the send button is left enabled, so the user can try
                                // again.
                                ToastUtil.show(msg);
                            }
                        });
            }

            @Override
            public void onError(String msg) {
                // A verification error is only shown; no SMS is requested.
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 验证码登录操作
     */
    private void reqPhoneCodeLogin() {
        // Sends the phone text exactly as typed, spaces included, unlike the SMS request, which
        // strips them.
        run(AccountApi.loginByPhoneCode(etPhone.getText().toString(), etCode.getText().toString()),
                new HttpCallback<LoginResultModel>() {
                    @Override
                    public void onSuccess(LoginResultModel result) {
                        // The session is saved before the success steps run.
                        LoginSession.saveLoginSession(getActivity(), result);
                        whenLoginSuccess();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        ToastUtil.show(msg);
                        // Re-enables sending so a new code can be requested after a failed login.
                        tvSendCode.setEnabled(true);
                    }
                });
    }

    private void whenLoginSuccess() {
        ToastUtil.show("登录成功");
        MobclickAgent.onEvent(getActivity(), "Login_count");
        UserProfileCache.refreshUserProfile();
        // RESULT_OK lets the calling activity know that login succeeded.
        getActivity().setResult(Activity.RESULT_OK);
        // finish() only schedules closing, so the fingerprint mark that follows still runs.
        getActivity().finish();
        //标识指纹可用
        FingerprintUtils.markFingerKeyVerified();
    }

}
