/*
 * Drives a phone-and-password login screen. Two text watchers keep isPhoneFull and isPwFull in
 * step with the inputs, and setSubmitBtn enables the submit view only when both are true. A submit
 * click or the keyboard action calls getPublicKey, which fetches the server's public key,
 * RSA-encrypts the password with it and hands the result to submitLogin. After a successful login
 * the session is saved, and getPwValidNotice asks for the password's validity state, which leads
 * to finishing with RESULT_OK, an optional change-password prompt, or a forced choice between
 * changing the password and logging out. Most failures end in whenLoginFailed, which dismisses the
 * shared loading dialog and clears the session; a "403" code instead routes to device binding.
 */
package com.obveren.account.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seaway.android.common.widget.dialog.ConfirmDialogHelper;
import com.obveren.account.R;
import com.obveren.account.helper.LoginSession;
import com.obveren.account.helper.RsaUtils;
import com.obveren.account.helper.UserProfileCache;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.model.ActiveConfigModel;
import com.obveren.account.http.model.AppKeyModel;
import com.obveren.account.http.model.LoginResultModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.dialog.LoadingDialogFactory;
import com.obveren.base.utils.EditTextUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpErrorException;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.common.util.FileUtil;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 登录 - 密码登录Fragment
 */
public class AccountLoginPwFragment extends BaseFragment {
    /**
     * Submit view; only setSubmitBtn changes its enabled state, and only from the two input flags.
     */
    private View viewSubmit;
    private ClearEditText editPhone; //输入手机号
    private ClearEditText editPw; //输入密码
    private ImageView imgEye; //显示/隐藏密码按钮
    /**
     * Toggled by the eye icon in onClick; false means the password field shows dots.
     */
    private boolean isShowPw = false; //是否展示密码 默认不展示
    /**
     * Set by the phone watcher: true when the text without spaces is exactly 11 characters, so
     * "138 0013 8000" gives 11 and passes.
     */
    private boolean isPhoneFull = false; //手机号是否满足条件
    /**
     * Set by the password watcher: true for lengths 6 to 20 inclusive, so 5 gives false, 6 and 20
     * give true, and 21 gives false.
     */
    private boolean isPwFull = false; //密码是否满足条件
    /**
     * One loading dialog for the whole flow: shown in getPublicKey and dismissed by the success,
     * failure and validity handlers. initViews creates it as non-cancelable, so the user cannot
     * dismiss it while requests run.
     */
    private Dialog dialog; //网络加载提示Dialog
    /**
     * Set when the must-reset dialog opens, so later calls to whenLoginFailed skip their prompts.
     * Either of that dialog's buttons, or a plain failure toast, clears it again.
     */
    private boolean isDialogBtnClicked = false; //重置密码弹窗已显示时 不再处理后续的登录错误
    /**
     * Assigned only in submitLogin's success callback; nothing in this class reads it.
     */
    private LoginResultModel accountLoginModel = null; //登录信息集合

    public static AccountLoginPwFragment newInstance() {
        return new AccountLoginPwFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept, so the layout is inflated and the views wired only once, even if the
        // view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_login_pw, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets the @Action(3001) handler fillAccountToEdit receive a phone number;
        // onDestroy pairs it with unregister.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void initViews(View rootView) {
        editPhone = (ClearEditText) findViewById(R.id.accountLoginPwPhone);
        editPw = (ClearEditText) findViewById(R.id.accountLoginPwPw);
        imgEye = (ImageView) findViewById(R.id.accountLoginPwEye);
        viewSubmit = findViewById(R.id.accountLoginPwSubmit);
        // The fragment itself listens to these views and to the register and forgot-password ids,
        // and onClick dispatches on the view id.
        setClickListener(this, new View[]{imgEye, viewSubmit, editPhone, editPw});
        setClickListener(this, new int[]{R.id.accountLoginPwRegist, R.id.accountLoginPwForget});

        //密码清除框控件
        editPw.setClearIcon(true);

        editPhone.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String strEdit) {
                //设置是否输入完成按钮
                isPhoneFull = (strEdit.replace(" ", "").length() == 11);
                // The length check strips spaces first, so it gives the same result whether or not
                // the formatting spaces are present.
                EditTextUtils.formatPhone(editPhone);
                //刷新提交按钮状态
                setSubmitBtn();
            }
        });
        editPw.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String strEdit) {
                //设置是否输入完成按钮
                isPwFull = (5 < strEdit.length() && strEdit.length() < 21);
                //刷新提交按钮状态
                setSubmitBtn();
            }
        });

        //密码输入框的软键盘动作键触发登录
        editPw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same entry point as the submit button, but getPublicKey checks only the phone;
                // the password-length flag is not consulted here. Returning false leaves the
                // default editor-action handling in place.
                getPublicKey();
                return false;
            }
        });

        // The dialog is created here, so getPublicKey and the callbacks depend on initViews having
        // run first.
        dialog = LoadingDialogFactory.createLoadingDialog(getActivity());
        dialog.setCancelable(false);
    }

    private void setSubmitBtn() {
        if (isPhoneFull && isPwFull) {
            viewSubmit.setEnabled(true);
        } else {
            viewSubmit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        //发送3000号事件
        EventBus.getInstance().post(3000);
        // The 3000 event above is posted on every click, including taps on the two input fields,
        // before this id dispatch.
        int id = v.getId();
        if (id == R.id.accountLoginPwSubmit) {
            //登录
            getPublicKey();
        } else if (id == R.id.accountLoginPwEye) {
            //眼睛图标
            if (isShowPw) {
                isShowPw = false;
                imgEye.setImageResource(R.drawable.common_trc_hidden);
                editPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                isShowPw = true;
                imgEye.setImageResource(R.drawable.common_trc_show);
                editPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Keeps the cursor after the last character once the transformation changes.
            EditTextUtils.moveCursorToEnd((EditText) editPw);
        } else if (id == R.id.accountLoginPwRegist) {
            Router.from(getContext()).to("trmall://to_register");
        } else if (id == R.id.accountLoginPwForget) {
            // The four flags passed to buildParamJson choose the change-password page's mode; the
            // forgot-password link, the validity prompts and the must-reset dialog each pass a
            // different combination.
            Router.from(getContext()).addParam("param", AccountFindOrModifyPwdActivity.buildParamJson(false, true, true, false)).to("trmall://changeLoginPassword");
        }
    }

    /**
     * 进行服务器公钥请求
     */
    private void getPublicKey() {
        // A phone made only of spaces counts as empty. The password is not checked here, so an
        // empty password still reaches the key request.
        if (TextUtils.isEmpty(editPhone.getText()) || TextUtils.isEmpty(editPhone.getText().toString().replace(" ", ""))) {
            ToastUtil.show("请先输入手机号");
            editPhone.requestFocus();
            return;
        }
        // The dialog stays up across the key request, the login and the validity query, and is
        // dismissed by whichever branch ends the flow.
        dialog.show();
        long currentTime = System.currentTimeMillis();
        // RsaUtils takes the key as a file path, so the decoded key is written to disk first. The
        // file is named "Pub_Key", then the current milliseconds, then ".der", which gives each
        // attempt its own file.
        final File keyFile = FileUtil.getFile("Pub_Key" + currentTime + ".der");
        run(AccountApi.requestPublicKey(), new HttpCallback<AppKeyModel>() {
            @Override
            public void onSuccess(AppKeyModel data) {
                // A null or empty key counts as a failure, and the empty message falls back to the
                // generic retry text in onError.
                if (data == null || data.publicKey == null || data.publicKey.equals("")) {
                    onError(null, "");
                    return;
                }
                try {
                    // The phone number is sent without spaces; the password as typed, encrypted
                    // with the server's key (kept in the key file while it is used).
                    try (FileOutputStream out = new FileOutputStream(keyFile)) {
                        // The key arrives Base64-encoded and is stored as the raw decoded bytes.
                        out.write(Base64.decode(data.publicKey, Base64.DEFAULT));
                    }
                    // The password is encoded as UTF-8 bytes, encrypted with the key read from the
                    // file, then turned into a string by RsaUtils for the request.
                    String pw = RsaUtils.encodeToString(RsaUtils.encryptByPublicKey(editPw.getText().toString().getBytes("UTF-8"), keyFile.getPath()));
                    keyFile.delete();
                    // This screen always passes true for isUpdateDevice.
                    submitLogin(editPhone.getText().toString().replace(" ", ""), pw, true);
                } catch (Exception e) {
                    // Any exception while writing the key or encrypting ends the same way as a
                    // missing key: the generic failure message.
                    onError(null, "");
                    Logger.e(e);
                }
            }

            @Override
            public void onError(ServerResultCode code, String message) {
                // Without the key the password is not sent.
                whenLoginFailed(code, TextUtils.isEmpty(message) ? "登录失败，请稍后重试" : message);
            }
        });
    }

    /**
     * 提交登录
     *
     * @param strPhone 手机号
     * @param strPw    密码
     */
    private void submitLogin(final String strPhone, String strPw, boolean isUpdateDevice) {
        // ErrorCallback hands over the raw Throwable, so server errors (HttpErrorException) can be
        // told apart from any other failure.
        run(AccountApi.loginByPassword(strPhone, strPw, isUpdateDevice), new ErrorCallback<LoginResultModel>() {
            @Override
            public void onSuccess(LoginResultModel data) {
                // The validity query's callbacks, not this one, dismiss the loading dialog and
                // finish the activity.
                getPwValidNotice(data.phone);
                accountLoginModel = data;
                LoginSession.saveLoginSession(getActivity(), data);
            }

            @Override
            public void onFailure(Throwable e) {
                if (e instanceof HttpErrorException) {
                    HttpErrorException err = (HttpErrorException) e;
                    ToastUtil.show(err.msg);
                    // The code is compared as the string "403". That case opens device binding
                    // with the phone number and closes this screen, without calling
                    // whenLoginFailed.
                    if ("403".equals(err.code)) {
                        Router.from(getContext()).addParam("phone", strPhone).to("trmall://account_bind_device");
                        close();
                    } else {
                        // Other codes are mapped to ServerResultCode so that whenLoginFailed can
                        // recognize MUST_RESET_LOGIN_PWD.
                        ServerResultCode code = ServerResultCode.fromCode(err.code);
                        whenLoginFailed(code, err.msg);
                    }
                } else {
                    whenLoginFailed(null, "登录失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 登录成功后查询密码有效期提示 再进行下一步操作
     */
    private void getPwValidNotice(String phone) {
        // The outcome depends on data.code: "100" or "103" finish the login at once, "102" offers
        // an optional change, and any other code forces a choice between changing the password and
        // logging out.
        run(AccountApi.getPwdActiveConfig(phone), new HttpCallback<ActiveConfigModel>() {
            @Override
            public void onSuccess(final ActiveConfigModel data) {
                dialog.dismiss();
                // A null body only dismisses the dialog, leaving the user on this screen with the
                // session still saved.
                if (data != null) {
                    switch (data.code) {
                        case "100":
                        case "103":
                            whenLoginSuccess();
                            break;
                        case "102":
                            // Both buttons keep the session: "later" finishes the login, and
                            // "change now" opens the change page and then finishes the login.
                            ConfirmDialogHelper.show(getActivity(), data.description, "暂不修改", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ConfirmDialogHelper.currentDialog.dismiss();
                                    whenLoginSuccess();
                                }
                            }, "马上修改", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ConfirmDialogHelper.currentDialog.dismiss();
                                    Router.from(getContext()).addParam("param", AccountFindOrModifyPwdActivity.buildParamJson(false,
                                            false, true, false)).to("trmall://changeLoginPassword");
                                    whenLoginSuccess();
                                }
                            });
                            break;
                        default:
                            // For any unlisted code, "later" logs out, broadcasts the logged-out
                            // state and finishes without RESULT_OK. "Change now" opens the page
                            // with its last flag true and finishes as a success.
                            ConfirmDialogHelper.show(getActivity(), data.description, "暂不修改", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ConfirmDialogHelper.currentDialog.dismiss();
                                    LoginSession.logout();
                                    LoginStateNotifier.notifyLoginState(false);
                                    getActivity().finish();
                                }
                            }, "马上修改", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ConfirmDialogHelper.currentDialog.dismiss();
                                    Router.from(getContext()).addParam("param", AccountFindOrModifyPwdActivity.buildParamJson(false,
                                            false, true, true)).to("trmall://changeLoginPassword");
                                    whenLoginSuccess();
                                }
                            });
                            break;
                    }
                }
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                // A failed validity query does not block the login; it is treated as success.
                whenLoginSuccess();
            }
        });
    }

    /**
     * Common end of a successful login: it refreshes the cached profile, reports RESULT_OK to the
     * caller and finishes the host activity.
     */
    private void whenLoginSuccess() {
        dialog.dismiss();
        ToastUtil.show("登录成功");
        MobclickAgent.onEvent(getActivity(), "Login_count");
        UserProfileCache.refreshUserProfile();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * The session is cleared before any message appears, so a session saved earlier in this
     * attempt does not survive the failure.
     */
    private void whenLoginFailed(ServerResultCode code, String msg) {
        dialog.dismiss();
        LoginSession.logout();
        // While the reset dialog is open, later failures still dismiss the loader and log out, but
        // show nothing.
        if (isDialogBtnClicked) {
            return;
        }
        // Only MUST_RESET_LOGIN_PWD opens the cancel/reset dialog; any other code, null included,
        // becomes a toast.
        if (ServerResultCode.MUST_RESET_LOGIN_PWD == code) {
            isDialogBtnClicked = true;
            LoginStateNotifier.notifyLoginState(false);
            ConfirmDialogHelper.show(getActivity(), msg, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDialogBtnClicked = false;
                    ConfirmDialogHelper.currentDialog.dismiss();
                    // Clearing currentDialog after dismissing it drops the helper's reference to
                    // this dialog.
                    ConfirmDialogHelper.currentDialog = null;
                }
            }, "立即重置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDialogBtnClicked = false;
                    // The reset route passes true as the first flag, unlike the voluntary
                    // change-password routes.
                    Router.from(getContext()).addParam("param", AccountFindOrModifyPwdActivity.buildParamJson(true,
                            true, true, false)).to("trmall://changeLoginPassword");
                    ConfirmDialogHelper.currentDialog.dismiss();
                    ConfirmDialogHelper.currentDialog = null;
                }
            });
        } else {
            ToastUtil.show(msg);
            isDialogBtnClicked = false;
        }
    }

    /**
     * Handles event 3001 by filling the phone field; the account list argument is not used here.
     */
    @Action(value = 3001)
    public void fillAccountToEdit(String phone, ArrayList<AccountUserProfileModel> data) {
        EditTextUtils.fillPhone(editPhone, phone);
    }
}
