/*
 * Registers a new account by phone number. When the SMS button is tapped, the code first asks the
 * server whether the number is already registered. If it is not, it runs a verification challenge
 * and then requests a register-type SMS code. The submit button is enabled only while an 11-digit
 * phone and a 4-digit code are entered, and doSubmit also needs an SMS send to have succeeded on
 * this screen. Registration sends the phone, the code, an optional invite code and the challenge
 * secret. On success it saves the session, opens the password-setting screen and finishes the host
 * activity with RESULT_OK.
 */
package com.obveren.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.utils.EditTextUtils;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.umeng.analytics.MobclickAgent;

@RouterUri(uri = "trmall://to_register")
@RouterDescription(description = "手机号注册")
public class AccountRegistFragment extends BaseFragment {
    /**
     * Arguments key for an invite code; initViews reads it to prefill the invite field.
     */
    private static final String REGIST_INVITE_CODE = "registInviteCode";

    private ClearEditText editPhone, editCode, editInvite, editImgCode;
    private View btnNext, viewCodeLoading, viewCodeFailed;
    /**
     * isPhoneFull and isCodeFull together gate the submit button. isSendSmsSuccess is cleared at
     * the start of every SMS request and set only when the send call succeeds, so doSubmit refuses
     * to register until a send has gone through.
     */
    private boolean isPhoneFull = false, isCodeFull = false, isImgCodeSend = false, isSendSmsSuccess = false;
    private BaseSmsButton btnSms;
    private ImageView imgCode;
    private String imgCodeTag;
    /**
     * Secret from the verification challenge. It is sent with the registration request and reset
     * to null after a challenge error and after every registration result.
     */
    private String mSecretCode;

    /**
     * Shown at the start of doSubmit and dismissed on each early return and on each server result.
     */
    private LoadingDialog dialog;

    public static void start(Router router) {
        FragmentHostActivity.startFragment(router.getContext(), AccountRegistFragment.newInstance());
    }

    /**
     * An empty bundle is still attached, so getArguments() in initViews has a bundle to read; the
     * invite field then gets no prefilled code.
     */
    public static AccountRegistFragment newInstance() {
        Bundle bundle = new Bundle();
        AccountRegistFragment fragment = new AccountRegistFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AccountRegistFragment newInstance(String registInviteCode) {
        Bundle bundle = new Bundle();
        bundle.putString(REGIST_INVITE_CODE, registInviteCode);
        AccountRegistFragment fragment = new AccountRegistFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and wired only once; later calls return the same view with its
        // existing listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_regist, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    protected void initViews(View root) {
        ((TextView) root.findViewById(R.id.toolbar_title)).setText("手机号快速注册");
        editPhone = (ClearEditText) findViewById(R.id.accountRegistPhone);
        editImgCode = (ClearEditText) findViewById(R.id.accountRegistEditImgCode);
        imgCode = (ImageView) findViewById(R.id.accountRegistImgCode);
        viewCodeLoading = findViewById(R.id.accountRegistCodeLoading);
        viewCodeFailed = findViewById(R.id.accountRegistCodeFailed);
        editCode = (ClearEditText) findViewById(R.id.accountRegistEditCode);
        editInvite = (ClearEditText) findViewById(R.id.accountLoginSmsInviteEdit);
        btnSms = (BaseSmsButton) findViewById(R.id.accountRegistBtnCode);
        btnNext = findViewById(R.id.accountRegistSubmit);

        // Both registrations send clicks to onClick, which dispatches on the view id.
        setClickListener(this, new View[]{btnNext, btnSms, imgCode, viewCodeFailed});
        setClickListener(this, new int[]{R.id.toolbar_back_btn, R.id.accountRegistRules,R.id.tvUserPrivacyAgreement});

        editPhone.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // Spaces are stripped before counting because formatPhone inserts them; for
                // example "123 4567 8901" counts as 11 digits and marks the phone as full.
                isPhoneFull = s.replace(" ", "").length() == 11;
                EditTextUtils.formatPhone(editPhone);
                setNextBtnEnable();
            }
        });
        editCode.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // The code counts as complete only at exactly 4 characters; 3 or 5 leave submit
                // disabled.
                isCodeFull = s.length() == 4;
                setNextBtnEnable();
            }
        });

        editInvite.setText(getArguments().getString(REGIST_INVITE_CODE));
        dialog = new LoadingDialog(getActivity());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back_btn) {
            onBackpressed();
        } else if (id == R.id.accountRegistSubmit) {
            doSubmit();
        } else if (id == R.id.accountRegistBtnCode) {
            checkIsNew();
        } else if (R.id.accountRegistRules == id) {
            // Both agreement entries open a page through the router, with a toolbar title passed
            // as a parameter.
            Router.from(getActivity()).setParam("toolbarTitle", "示例商城用户协议").go("https://passport.example/appprotocol/user-protocol.html");
        } else if (R.id.tvUserPrivacyAgreement == id) {
            Router.from(getActivity()).setParam("toolbarTitle", "示例商城用户协议").go("https://passport.example/appprotocol/privacy-policy.html");
        }
    }

    /**
     * Re-evaluated after every phone or code edit, so deleting one digit disables submit again.
     */
    private void setNextBtnEnable() {
        if (isPhoneFull && isCodeFull) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    /**
     * Step one of the SMS flow. It rejects an empty phone, then asks the server whether the number
     * is registered. Only an unregistered number moves on to reqSendRegistCode.
     */
    private void checkIsNew() {
        if (TextUtils.isEmpty(editPhone.getText())) {
            ToastUtil.show("请输入手机号");
            return;
        }

        // Spaces added by the formatter are removed so the server receives digits only.
        final String phone = editPhone.getText().toString().replace(" ", "");

        run(AccountApi.checkPhoneRegistered(phone), new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A null answer is routed through onFailure, giving the same button reset and
                // toast as a network failure.
                if (result == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                if (result) {
                    btnSms.setSmsCodeFailed(false);
                    ToastUtil.show("该号码已经注册过");
                } else {
                    reqSendRegistCode(phone);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                btnSms.setSmsCodeFailed(false);
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Runs the verification challenge, keeps its secret, then requests a REGISTER-type SMS code
     * for the phone.
     */
    private void reqSendRegistCode(final String phone) {
        // Cleared first, so if this request fails, an earlier successful send no longer allows
        // submission.
        isSendSmsSuccess = false;
        GeetestVerifier.startVerification(phone, getActivity(), new GeetestVerifier.VerifyCallback() {
            @Override
            public void onSuccess(String secretCode) {
                mSecretCode = secretCode;
                run(AccountApi.sendSmsCode(phone, AccountApi.REGISTER), new HttpCallback<DefaultInstance>() {
                    @Override
                    public void onSuccess(DefaultInstance result) {
                        isSendSmsSuccess = true;
                        ToastUtil.show(String.format("验证码已发送至手机%1$s，请注意查收", phone));
                        // After a successful send the SMS button is disabled.
                        btnSms.setEnabled(false);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        btnSms.setSmsCodeFailed(false);
                        ToastUtil.show(message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
                // A challenge error discards any earlier secret, so a later registration carries
                // no secret.
                mSecretCode = null;
            }
        });
    }

    /**
     * The dialog is shown before validation, which is why each early return must dismiss it. Code
     * length is not rechecked here because the submit button is only enabled at 4 characters.
     */
    private void doSubmit() {
        dialog.show();
        if (TextUtils.isEmpty(editPhone.getText())) {
            dialog.dismiss();
            ToastUtil.show("请输入手机号");
            return;
        } else if (!isSendSmsSuccess) {
            dialog.dismiss();
            ToastUtil.show("请先获取短信验证码");
            return;
        }

        // An empty invite field is sent as null rather than an empty string.
        rqRegester(editPhone.getText().toString().replace(" ", ""), editCode.getText().toString(),
                (TextUtils.isEmpty(editInvite.getText())) ? null : editInvite.getText().toString());
    }

    /**
     * On success the session is saved before the password screen is started, and the profile cache
     * is updated with the phone and two empty strings.
     */
    private void rqRegester(final String phone, String smsCode, String inviteCode) {
        run(AccountApi.registerOrLogin(phone, smsCode, inviteCode, mSecretCode), new HttpCallback<LoginResultModel>() {
            @Override
            public void onSuccess(LoginResultModel result) {
                dialog.dismiss();
                ToastUtil.show("注册成功");
                LoginSession.saveLoginSession(getActivity(), result);
                FragmentHostActivity.startFragment(getActivity(), AccountSetLoginPwdFragment.newInstance());
                EventBus.getInstance().post(3003);

                MobclickAgent.onEvent(getActivity(), "Register_count");
                UserProfileCache.updateProfileCache(phone, "", "");
                // The host activity reports RESULT_OK to whatever started it and then finishes.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                mSecretCode = null;
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                dialog.dismiss();
                ToastUtil.show(message);
                // The secret is cleared on failure too, so every registration attempt uses a
                // secret at most once.
                mSecretCode = null;
            }
        });
    }

    /**
     * Always returns true, consuming the back press. A confirmation dialog either finishes the
     * activity or only closes itself; both buttons dismiss the shared static dialog and set it to
     * null.
     */
    @Override
    public boolean onBackpressed() {
        com.seaway.android.common.widget.dialog.ConfirmDialogHelper.show(getActivity(), "是否放弃注册？", "放弃", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.seaway.android.common.widget.dialog.ConfirmDialogHelper.dialog.dismiss();
                com.seaway.android.common.widget.dialog.ConfirmDialogHelper.dialog = null;
                getActivity().finish();
            }
        }, "继续注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.seaway.android.common.widget.dialog.ConfirmDialogHelper.dialog.dismiss();
                com.seaway.android.common.widget.dialog.ConfirmDialogHelper.dialog = null;
            }
        });

        return true;
    }
}
