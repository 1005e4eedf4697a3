/*
 * Drives an SMS-code screen that both logs in registered numbers and registers new ones. When the
 * phone field reaches 11 digits, a number found in the remembered account list switches the layout
 * to login at once; otherwise checkUserIsNew asks the server and sets isHasRegisted, the button
 * label and the visibility of the invite and agreement views. The SMS button runs the same check
 * with needSendCode true and then reqSendRegistCodeNew, which passes a human-verification step
 * before requesting a login or a register code. doSubmit needs that code to have been sent, then
 * calls registerOrLogin with the verification result and finishes the activity, opening the
 * set-password page after a registration.
 */
package com.obveren.account.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.account.R;
import com.obveren.account.constant.ApiUrls;
import com.obveren.account.helper.GeetestVerifier;
import com.obveren.account.helper.LoginSession;
import com.obveren.account.helper.UserProfileCache;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.model.LoginResultModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.dialog.LoadingDialogFactory;
import com.obveren.base.callback.navigation.ToolbarNavigator;
import com.obveren.base.utils.EditTextUtils;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpErrorException;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.amdroid.tools.PhoneUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 登录 - 短信注册/登录Fragment
 */
public class AccountLoginSmsFragment extends BaseFragment {
    private ClearEditText editPhone; //输入手机号
    /**
     * Apart from the click wiring, the image-code views are used only by fillAccountToEdit, which
     * hides viewImgCode.
     */
    private View viewImgCode; //输入图形验证码的视图
    private ClearEditText editImgCode; //输入图形验证码
    private ImageView imgCode; //图形验证码
    private View viewImgBar; //图形验证码loading加载条
    private View viewImgFailed; //图形验证码加载失败时显示

    private ClearEditText editCode; //输入验证码
    private BaseSmsButton btnSms; //获取验证码
    private ClearEditText editInvite; //输入邀请码
    private View viewBtn; //提交登录或注册

    /**
     * Starts empty, so until event 3001 delivers a list, every 11-digit number triggers the
     * network check.
     */
    private ArrayList<AccountUserProfileModel> listAccount = new ArrayList<>(); //帐号传入集合

    private boolean isPhoneFull = false; //手机号是否满足条件
    private boolean isImgCodeFull = false; //图片验证码是否满足条件 4位
    /**
     * True only for exactly 4 characters; together with isPhoneFull it alone decides whether the
     * submit view is enabled.
     */
    private boolean isCodeFull = false; //输入的验证码是否满足条件 4位
    private boolean isRequestingImgCode = false; //是否正在请求图片验证码
    /**
     * Read by doSubmit, which refuses to submit while it is false.
     */
    private boolean gettedSmsCode = false; //是否已经获取了短信
    private Dialog dialog; //网络加载提示Dialog
    /**
     * Starts true, so until a check answers, submitting is treated as a login and no invite code
     * is sent.
     */
    private boolean isHasRegisted = true; //是否已经注册了

    /**
     * 人机验证返回的code值
     */
    private String mSecretCode;

    public static AccountLoginSmsFragment newInstance() {
        return new AccountLoginSmsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and wired only once; later calls return the kept rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_login_sms, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets fillAccountToEdit receive event 3001; onDestroy removes it.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void initViews(View rootView) {
        editPhone = (ClearEditText) findViewById(R.id.accountLoginSmsPhone);

        viewImgCode = findViewById(R.id.accountLoginSmsImgCodeView);
        editImgCode = (ClearEditText) findViewById(R.id.accountLoginEditImgCode);
        imgCode = (ImageView) findViewById(R.id.accountLoginImgCode);
        viewImgBar = findViewById(R.id.accountLoginImgLoading);
        viewImgFailed = findViewById(R.id.accountLoginImgCodeFailed);

        editCode = (ClearEditText) findViewById(R.id.accountLoginSmsEditCode);
        editInvite = (ClearEditText) findViewById(R.id.accountLoginSmsInviteEdit);
        btnSms = (BaseSmsButton) findViewById(R.id.accountLoginSmsBtnCode);
        viewBtn = findViewById(R.id.accountLoginSmsSubmit);
        // The image-code view, its refresh image and its failure view get the fragment as their
        // listener, but onClick has no branch for them.
        setClickListener(this, new View[]{editPhone, editImgCode, imgCode, viewImgFailed, editCode, btnSms, viewBtn});
        setClickListener(this, new int[]{R.id.accountRegistRules});

        editPhone.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                //设置是否输入完成按钮
                String phones = text.replace(" ", "");
                // Spaces are stripped first, so "138 0013 8000" counts as 11 characters.
                if (phones.length() == 11) {
                    isPhoneFull = true;
                    //查看是否已经存在于历史帐号中
                    if (listAccount == null || listAccount.size() == 0) {
                        checkUserIsNew(false);
                    } else {
                        boolean isCheck = true; //作为是否要请求网络判断是否已经注册了的标志位
                        // Compares the stripped input with each remembered phone through
                        // PhoneUtils.isEqual; the first match ends the loop.
                        for (int i = 0, size = listAccount.size(); i < size; i++) {
                            if (PhoneUtils.isEqual(phones, listAccount.get(i).phone)) {
                                isCheck = false;
                                break;
                            }
                        }
                        // A number matching a remembered account skips the network check and
                        // switches the layout to login, marking the number as registered.
                        if (isCheck) {
                            checkUserIsNew(false);
                        } else {
                            //如果历史中有当前帐号 那么进行以已有帐号处理方式处理即可
                            isHasRegisted = true;
                            setGone(new int[]{R.id.accountLoginSmsInviteView});
                            ((TextView) findViewById(R.id.accountLoginSmsSubmit)).setText("登录");
                            setGone(new int[]{R.id.accountRegistRules});
                        }
                    }
                } else {
                    // Any other length only clears the flag; the layout and isHasRegisted keep the
                    // last answer.
                    isPhoneFull = false;
                }
                EditTextUtils.formatPhone(editPhone);
                //刷新提交按钮状态
                setSubmitBtnEnable();
            }
        });
        editCode.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                // Only exactly 4 characters count; the code itself is checked by the server at
                // submit.
                isCodeFull = (text.length() == 4);
                //刷新提交按钮状态
                setSubmitBtnEnable();
            }
        });

        // Shared loading dialog, shown in doSubmit and dismissed in its callbacks; it is
        // non-cancelable.
        dialog = LoadingDialogFactory.createLoadingDialog(getActivity());
        dialog.setCancelable(false);
    }

    private void setSubmitBtnEnable() {
        if (isPhoneFull && isCodeFull) {
            viewBtn.setEnabled(true);
        } else {
            viewBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        //发送3000号事件
        EventBus.getInstance().post(3000);
        int id = v.getId();
        // The SMS button re-runs the registration check, so the code type comes from a fresh
        // server answer rather than the last one.
        if (id == R.id.accountLoginSmsBtnCode) {
            //获取短信验证码
            checkUserIsNew(true);
        } else if (id == R.id.accountLoginSmsSubmit) {
            //注册or登录
            doSubmit(isHasRegisted);
        } else if (R.id.accountRegistRules == id) {
            // The agreement page address is built from ApiUrls.apiHost.
            ToolbarNavigator.open(getActivity(), "示例平台用户协议", ApiUrls.apiHost + "appprotocol/example_service.html");
        }
    }

    /**
     * 查看用户是否是新用户
     *
     * @param needSendCode 成功以后是否需要发送验证码
     */
    private void checkUserIsNew(final boolean needSendCode) {
        // A phone made only of spaces counts as empty; no request is made.
        if (TextUtils.isEmpty(editPhone.getText()) || TextUtils.isEmpty(editPhone.getText().toString().replace(" ", ""))) {
            ToastUtil.show("请先输入手机号");
            return;
        }
        run(AccountApi.checkPhoneRegistered(editPhone.getText().toString().replace(" ", "")), new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A null body is treated as an UNKNOWN_ERROR failure.
                if (data == null) {
                    onError(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                } else {
                    if (data) {
                        //用户已经是注册用户
                        ((TextView) findViewById(R.id.accountLoginSmsSubmit)).setText("登录");
                        setGone(new int[]{R.id.accountLoginSmsInviteView});
                        setGone(new int[]{R.id.accountRegistRules});
                        isHasRegisted = true;
                    } else {
                        //用户是未注册的用户
                        ((TextView) findViewById(R.id.accountLoginSmsSubmit)).setText("注册");
                        setVisiable(new int[]{R.id.accountLoginSmsInviteView});
                        setVisiable(new int[]{R.id.accountRegistRules});
                        isHasRegisted = false;
                    }
                    // The code is requested only after isHasRegisted is set, because
                    // reqSendRegistCodeNew reads that flag to pick the code type.
                    if (needSendCode) {
                        reqSendRegistCodeNew();
                    }
                }
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                // A failed check only shows the message; isHasRegisted and the layout keep their
                // previous state and no code is sent.
                dialog.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 新请求获取验证码
     */
    private void reqSendRegistCodeNew() {
        // Cleared when sending starts and set only once the SMS request succeeds, so doSubmit's
        // guard passes only after a code was sent.
        gettedSmsCode = false;
        String codeType;
        //选择获取什么类型的验证码
        if (isHasRegisted) {
            codeType = AccountApi.LOGIN;
        } else {
            codeType = AccountApi.REGISTER;
        }
        final String phone = editPhone.getText().toString().replaceAll(" ", "");
        final String finalCodeType = codeType;
        // Verification must succeed before the SMS request. Its result is kept in mSecretCode and
        // later sent by doSubmit.
        GeetestVerifier.startVerification(phone, getActivity(), new GeetestVerifier.VerifyCallback() {
            @Override
            public void onSuccess(String code) {
                mSecretCode = code;
                run(AccountApi.sendSmsCode(phone, finalCodeType), new HttpCallback<DefaultInstance>() {
                    @Override
                    public void onSuccess(DefaultInstance data) {
                        gettedSmsCode = true;
                        ToastUtil.show(String.format("验证码已发送至手机%1$s，请注意查收", phone));
                        // The button is disabled only after a successful send; a failed send
                        // leaves it enabled for another try.
                        btnSms.setEnabled(false);
                    }

                    @Override
                    public void onError(ServerResultCode code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
                // A failed verification clears mSecretCode, so a stale result is not submitted.
                mSecretCode = null;
            }
        });
    }

    /**
     * 提交登录或注册
     *
     * @param isLogin 是否是登录 如果不是登录 则进行注册操作
     */
    private void doSubmit(final boolean isLogin) {
        // Guarded by gettedSmsCode, which only a successful SMS send sets.
        if (!gettedSmsCode) {
            ToastUtil.show("请先获取短信验证码");
            return;
        }
        dialog.show();
        final String phone = editPhone.getText().toString().replace(" ", "");
        // Stays null unless registering with non-empty invite text; a login never sends it.
        String invitecode = null;
        //仅注册时提交邀请码
        if (!isLogin && !TextUtils.isEmpty(editInvite.getText())) {
            invitecode = editInvite.getText().toString();
        }
        // mSecretCode goes with the request as it stands, null included.
        run(AccountApi.registerOrLogin(phone, editCode.getText().toString(), invitecode, mSecretCode),
                new ErrorCallback<LoginResultModel>() {
                    @Override
                    public void onSuccess(LoginResultModel data) {
                        dialog.dismiss();
                        // The session is saved first, for both login and registration.
                        LoginSession.saveLoginSession(getActivity(), data);
                        if (isLogin) {
                            ToastUtil.show("登录成功");
                            MobclickAgent.onEvent(getActivity(), "Login_count");
                            UserProfileCache.refreshUserProfile();
                        } else {
                            ToastUtil.show("注册成功");
                            // After a registration, the set-password page is started before this
                            // activity finishes, and the profile cache is seeded with the phone
                            // and two empty values.
                            FragmentHostActivity.startFragment(getActivity(), AccountSetLoginPwdFragment.newInstance());
                            MobclickAgent.onEvent(getActivity(), "Register_count");
                            UserProfileCache.updateProfileCache(phone, "", "");
                        }
                        // Both branches report RESULT_OK to the caller and finish.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Every failure clears mSecretCode, so a new SMS request (and
                        // verification) is needed for a valid secret code.
                        mSecretCode = null;
                        dialog.dismiss();
                        if (e instanceof HttpErrorException) {
                            HttpErrorException err = (HttpErrorException) e;
                            ToastUtil.show(err.msg);
                            // The code is compared as the string "403". That case opens device
                            // binding with the phone number and closes this screen.
                            if ("403".equals(err.code)) {
                                Router.from(getContext()).addParam("phone", phone).to("trmall://account_bind_device");
                                close();
                            } else {
                                ServerResultCode.fromCode(err.code);
                            }
                        } else {
                            // A failure that is not an HttpErrorException closes the screen
                            // without a message.
                            close();
                        }
                    }
                });
    }

    /**
     * 接收本地已登录过的帐号列表 填入手机号并隐藏图形验证码视图
     *
     * @param phone 手机号
     * @param data  本地已登陆帐号列表
     */
    @Action(value = 3001)
    public void fillAccountToEdit(String phone, ArrayList<AccountUserProfileModel> data) {
        // The list is assigned before the phone is filled, so any watcher run the fill causes
        // already matches against the new accounts. Hiding viewImgCode removes the image-code
        // input for this flow.
        listAccount = data;
        setGone(new View[]{viewImgCode}); //隐藏图形验证码视图
        EditTextUtils.fillPhone(editPhone, phone);
    }
}
