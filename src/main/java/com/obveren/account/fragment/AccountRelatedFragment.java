/*
 * Links a third-party identity, passed in as arguments, to a phone account. The user enters a
 * phone number and an SMS code, which either logs into an existing account or registers a new one,
 * and the third-party identifier is then bound to that account. When the phone field reaches 11
 * digits, the number is first compared against a cached list of local profiles. If it does not
 * match, the server is asked whether the number is registered, and the answer sets isHasRegisted
 * and shows or hides the invite and rules views. The SMS button repeats that check before
 * requesting a login- or register-type code behind a verification challenge. Submit calls
 * registerOrLogin, saves the session, and then bindAccount binds the identity and closes the
 * activity.
 */
package com.obveren.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obveren.account.R;
import com.obveren.account.constant.ApiUrls;
import com.obveren.account.helper.GeetestVerifier;
import com.obveren.account.helper.LoginSession;
import com.obveren.account.helper.UserProfileCache;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.model.LoginResultModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.account.UserConfig;
import com.obveren.base.callback.navigation.ToolbarNavigator;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.dialog.LoadingDialogFactory;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.utils.EditTextUtils;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.amdroid.tools.PhoneUtils;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.common.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AccountRelatedFragment extends BaseFragment {
    /**
     * Loading dialog that cannot be cancelled. It is shown by doSubmit and stays up through both
     * the registerOrLogin and bind requests until one of them reports a result.
     */
    private Dialog dialog;
    /**
     * The four keys below name the arguments written by newInstance and read in initViews.
     */
    private static final String RELATE_IMA_URL = "imageUrl";
    private static final String RELATE_PLATFORM = "accountOrigin";
    private static final String RELATE_ACCOUNT_NAME = "accountName";
    private static final String RELATE_TX_THIRD = "txThird";

    private ClearEditText editPhone, editCode, editImgCode, editInvite;
    private BaseSmsButton btnSms;
    private ImageView imgCode;
    private View viewBtn, viewImgFailed, viewImgBar, viewImgCode;
    /**
     * isHasRegisted holds the answer of the last successful server check. It chooses LOGIN or
     * REGISTER for the SMS type and selects the login or register path in doSubmit.
     */
    private boolean isPhoneFull = false, isImgCodeFull = false, isCodeFull = false, isRequestingImgCode = false, gettedSmsCode = false, isHasRegisted = false;
    private String mSecretCode;
    private String imgCodeTag;
    /**
     * Third-party identifier from the arguments; bindAccount sends it to bindWeChat.
     */
    private String txThird_ident = "";
    /**
     * Profiles from DataCache, replaced by the cache callback. Until that callback runs the list
     * is empty, so phone checks go to the server.
     */
    private ArrayList<AccountUserProfileModel> listAccount = new ArrayList<>();

    /**
     * Stores the avatar URL, platform name, account name and third-party identifier, all of which
     * initViews needs.
     */
    public static AccountRelatedFragment newInstance(String imageUrl, String accountName, String accountOrigin, String txThird) {
        Bundle bundle = new Bundle();
        bundle.putString(RELATE_IMA_URL, imageUrl);
        bundle.putString(RELATE_PLATFORM, accountOrigin);
        bundle.putString(RELATE_ACCOUNT_NAME, accountName);
        bundle.putString(RELATE_TX_THIRD, txThird);
        AccountRelatedFragment fragment = new AccountRelatedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_related, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    protected void initViews(View root) {
        ToolbarHelper.setTitleWithBack("关联账号", this);
        txThird_ident = getArguments().getString(RELATE_TX_THIRD);
        editPhone = (ClearEditText) findViewById(R.id.accountRelatePhone);
        viewImgCode = findViewById(R.id.accountRelateImgCodeView);
        imgCode = (ImageView) findViewById(R.id.accountRelateSmsImgCode);
        viewImgBar = findViewById(R.id.accountRelateSmsLoading);
        viewImgFailed = findViewById(R.id.accountRelateSmsImgCodeFailed);
        editCode = (ClearEditText) findViewById(R.id.accountRelateSmsEditCode);
        editInvite = (ClearEditText) findViewById(R.id.accountRelatedInviteEdit);
        btnSms = (BaseSmsButton) findViewById(R.id.accountRelateSmsBtnCode);
        viewBtn = findViewById(R.id.accountRelateSubmit);

        setClickListener(this, new View[]{imgCode, viewImgFailed, btnSms, viewBtn});
        setClickListener(this, new int[]{R.id.accountRegistRules});

        editPhone.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // Spaces from the phone formatter are removed before the length test, so a
                // formatted number still counts as 11 digits.
                s = s.replace(" ", "");
                if (s.length() == 11) {
                    isPhoneFull = true;
                    // Phones already in the local profile list skip the registration check
                    boolean isMobileRegist = true;
                    // Linear scan with PhoneUtils.isEqual. A match hides the invite and rules
                    // views without any server call, and the scan stops at the first match.
                    if (listAccount != null && listAccount.size() != 0) {
                        for (int i = 0; i < listAccount.size(); i++) {
                            if (PhoneUtils.isEqual((Object) s, (Object) listAccount.get(i).phone)) {
                                isMobileRegist = false;
                                break;
                            }
                        }
                        if (isMobileRegist) {
                            checkUserIsNew(false);
                        } else {
                            setGone(R.id.accountRelatedInviteView);
                            setGone(R.id.accountRegistRules);
                        }
                    } else {
                        // With a null or empty profile list, every 11-digit number is checked on
                        // the server.
                        checkUserIsNew(false);
                    }
                } else {
                    isPhoneFull = false;
                }

                // Formatting runs after the raw digits are evaluated, so the check always sees the
                // unformatted number.
                EditTextUtils.formatPhone(editPhone);
                setSubmitBtnEnable();
            }
        });

        editCode.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // The code counts as complete at exactly 4 characters.
                isCodeFull = s.length() == 4;
                setSubmitBtnEnable();
            }
        });

        // Fills the header from the arguments: the avatar through Glide, a greeting built around
        // the platform name, and the account name.
        GlideHelper.withActivity(getActivity()).load(getArguments().getString(RELATE_IMA_URL)).into((ImageView) findViewById(R.id.accountRelateImg));
        setText(R.id.accountRelateOrigin, "亲爱的" + getArguments().getString(RELATE_PLATFORM) + "用户：");
        setText(R.id.accountRelateName, getArguments().getString(RELATE_ACCOUNT_NAME));
        // Non-cancelable, so the user cannot dismiss the loading state while register, login or
        // bind requests are running.
        dialog = LoadingDialogFactory.createLoadingDialog(this.getActivity());
        dialog.setCancelable(false);
        // Asks DataCache for the list stored under "ACCOUNT_USER_PROFILE_LIST"; the result is cast
        // unchecked to a profile list.
        DataCache.get(new DataCache.CacheCallback() {
            @Override
            public void onResult(Object result) {
               updateListAccount((ArrayList<AccountUserProfileModel>) result);
            }
            public void updateListAccount(ArrayList<AccountUserProfileModel> list){
                listAccount = list;
            }
        },"ACCOUNT_USER_PROFILE_LIST");
    }


    /**
     * Submit is enabled only while both the phone and the code flags are true.
     */
    private void setSubmitBtnEnable() {
        if (isPhoneFull && isCodeFull) {
            viewBtn.setEnabled(true);
        } else {
            viewBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Passing true means the SMS code is requested only after the server has confirmed the
        // registration state.
        if (id == R.id.accountRelateSmsBtnCode) {
            checkUserIsNew(true);
        } else if (id == R.id.accountRelateSubmit) {
            // The current isHasRegisted decides whether submit logs in or registers.
            doSubmit(isHasRegisted);
        } else if (R.id.accountRegistRules == id) {
            ToolbarNavigator.open(getActivity(), "示例商城用户协议", ApiUrls.apiHost + "appprotocol/taihe_service.html");
        }
    }

    /**
     * With collectOverGetSms false, called while typing, this only updates isHasRegisted and the
     * visibility of the invite and rules views. With true, from the SMS button, it then requests
     * the code.
     */
    private void checkUserIsNew(final boolean collectOverGetSms) {
        if (TextUtils.isEmpty(editPhone.getText())) {
            ToastUtil.show("请先输入手机号");
            return;
        }

        final String phone = editPhone.getText().toString().replace(" ", "");
        run(AccountApi.checkPhoneRegistered(phone), new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A null answer is treated as a failure through onFailure with a generic message.
                if (result == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                } else if (result) {
                    // Registered numbers do not need an invite code or the rules link, so both
                    // views are hidden; new numbers show them.
                    setGone(R.id.accountRelatedInviteView);
                    setGone(R.id.accountRegistRules);
                    isHasRegisted = true;
                } else {
                    setVisiable(R.id.accountRelatedInviteView);
                    setVisiable(R.id.accountRegistRules);
                    isHasRegisted = false;
                }
                if (collectOverGetSms) {
                    reqSendRegistCodeNew();
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                dialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    private void reqSendRegistCodeNew() {
        if (TextUtils.isEmpty(editPhone.getText())) {
            ToastUtil.show("请输入手机号");
            return;
        }
        // The SMS type follows the last check; for example, a registered number gets a LOGIN code.
        final String type = isHasRegisted ? AccountApi.LOGIN : AccountApi.REGISTER;
        gettedSmsCode = true;
        // replaceAll with a single space as the pattern removes the same characters as replace.
        final String phone = editPhone.getText().toString().replaceAll(" ", "");
        GeetestVerifier.startVerification(phone, getActivity(), new GeetestVerifier.VerifyCallback() {
            @Override
            public void onSuccess(String secretCode) {
                mSecretCode = secretCode;
                run(AccountApi.sendSmsCode(phone, type), new HttpCallback<DefaultInstance>() {
                    @Override
                    public void onSuccess(DefaultInstance result) {
                        ToastUtil.show(String.format("验证码已发送至手机%1$s，请注意查收", phone));
                        btnSms.setEnabled(false);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        ToastUtil.show(message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
                // A challenge error clears the secret, so a later submit sends none.
                mSecretCode = null;
            }
        });
    }

    /**
     * Submits with the code and the challenge secret. On the login path the invite is always
     * omitted; on the register path it is sent only when non-empty.
     */
    private void doSubmit(final boolean isLogin) {
        dialog.show();
        final String phone;
        final String invite = (isLogin || TextUtils.isEmpty(editInvite.getText())) ? null : editInvite.getText().toString();
        phone = editPhone.getText().toString().replace(" ", "");
        run(AccountApi.registerOrLogin(phone, editCode.getText().toString(), invite, mSecretCode), new HttpCallback<LoginResultModel>() {
            @Override
            public void onSuccess(LoginResultModel result) {
                // The session is saved on both paths before the path-specific steps. Only the
                // login path also refreshes the profile.
                LoginSession.saveLoginSession(getActivity(), result);
                if (isLogin) {
                    ToastUtil.show("登录成功");
                    MobclickAgent.onEvent(getActivity(), "Login_count");
                    UserProfileCache.refreshUserProfile();
                    // Only the login path stores the token in UserConfig and broadcasts the login
                    // state.
                    UserConfig.setUserToken(result.token);
                    LoginStateNotifier.notifyLoginState(true);
                } else {
                    ToastUtil.show("注册成功");
                    MobclickAgent.onEvent(getActivity(), "Register_count");
                    // A new account gets its cached profile seeded with the phone and two empty
                    // strings.
                    UserProfileCache.updateProfileCache(phone, "", "");
                }
                // Binding starts while the loading dialog is still showing; bindAccount dismisses
                // it.
                bindAccount(isLogin);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                dialog.dismiss();
                ToastUtil.show(message);
                // The secret is cleared after a failed submit, so a retry needs a new challenge.
                mSecretCode = null;
            }
        });
    }

    /**
     * Sends txThird_ident to bindWeChat. After a successful bind, only a new registration also
     * opens the password-setting screen. The activity finishes whether the bind succeeds or fails.
     */
    private void bindAccount(final boolean isLogin) {
        run(AccountApi.bindWeChat(txThird_ident), new HttpCallback<DefaultInstance>() {
            @Override
            public void onSuccess(DefaultInstance result) {
                dialog.dismiss();
                ToastUtil.show("恭喜，账号绑定成功！");
                if (!isLogin) {
                    FragmentHostActivity.startFragment(getActivity(), AccountSetLoginPwdFragment.newInstance());
                }
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                dialog.dismiss();
                ToastUtil.show(message);
                // Finishing on failure leaves the session saved in doSubmit in place.
                getActivity().finish();
            }
        });
    }
}
