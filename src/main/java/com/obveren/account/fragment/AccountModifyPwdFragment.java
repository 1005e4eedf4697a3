/*
 * Implements a screen that changes either the login password or the pay password, chosen by a flag
 * in the fragment arguments. Three text fields each set a "not acceptable" flag after every edit,
 * and setButnEnAble enables submit only when all three flags are clear. Submitting through findPwd
 * checks the network, rejects a new password equal to the old one, and rejects a confirmation that
 * differs from the new password. For the pay variant, findPwd encrypts both values with
 * EncryptUtils. For the login variant, it sends the values through modifyLoginPwd, which on
 * success marks the user logged out, opens LoginActivity and finishes the host activity.
 */
package com.obveren.account.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obveren.account.LoginActivity;
import com.obveren.account.R;
import com.obveren.account.helper.RsaUtils;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.dialog.LoadingDialogFactory;
import com.obveren.base.utils.EncryptUtils;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.amdroid.tools.NetworkUtils;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.common.util.FileUtil;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;

import java.io.File;

public class AccountModifyPwdFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each of these three flags is true while its field is outside the length rule. They start
     * true, so submit stays disabled until all three fields have been edited into range.
     */
    private boolean isBeforepwdNull = true;
    private boolean isNewpwdpwdNull = true;
    private boolean isAgainpwdNull = true;
    private boolean isLoginPwd = true;
    /**
     * Read from FROM_LOGIN in initViews. The one-argument getInstance never stores that key, so
     * the flag reads false there.
     */
    private boolean isFromLogin = false;

    /**
     * Loading dialog shown while a request runs. It is built non-cancelable in initViews and
     * dismissed in the onFailure callbacks.
     */
    private Dialog dialog;
    private static final String LOGIN_OR_PAY_PWD = "loginOrPayPwd";
    /**
     * Hold the field text read in findPwd. For the pay variant they are overwritten with
     * EncryptUtils output, and getPwdWithEncrypt also reads them.
     */
    private String newPwd, beforePwd;
    private ClearEditText txtbeforepwd, txtnewpwd, txtagainpwd, editCode;
    private Button btnsubmit;
    private BaseSmsButton btnSms;
    private boolean isCodeFull = false;
    private static final String FROM_LOGIN = "fromLogin";
    /**
     * Encoded RSA ciphertexts of beforePwd and newPwd, set by getPwdWithEncrypt and sent by
     * modifyLoginPwdWithEncrypt.
     */
    private String bfPwdWithEncrypt;
    private String newPwdWithEncrypt;

    /**
     * @param isLoginOrPayPwd 参数如果true，修改登录密码；如果false，修改支付密码
     */
    public static AccountModifyPwdFragment getInstance(boolean isLoginOrPayPwd) {
        Bundle args = new Bundle();
        args.putBoolean(LOGIN_OR_PAY_PWD, isLoginOrPayPwd);
        AccountModifyPwdFragment fragment = new AccountModifyPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param isLoginOrPayPwd 参数如果true，修改登录密码；如果false，修改支付密码
     * @param fromLogin       从登录验证码登录界面过来，true，从登录界面过来
     */
    public static AccountModifyPwdFragment getInstance(boolean isLoginOrPayPwd, boolean fromLogin) {
        // Unlike the one-argument factory, this stores FROM_LOGIN, so onBackpressed can clear the
        // login state when the screen was reached from the login flow.
        Bundle args = new Bundle();
        args.putBoolean(LOGIN_OR_PAY_PWD, isLoginOrPayPwd);
        args.putBoolean(FROM_LOGIN, fromLogin);
        AccountModifyPwdFragment fragment = new AccountModifyPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so inflation and listener registration in
        // initViews happen once even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_set_change_paypwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        Bundle args = getArguments();
        // Needs the arguments bundle that getInstance sets; without it, args is null and this line
        // throws NullPointerException.
        isLoginPwd = args.getBoolean(LOGIN_OR_PAY_PWD);
        isFromLogin = args.getBoolean(FROM_LOGIN);
        if (isLoginPwd) {
            setText(R.id.toolbar_title, "修改登录密码");
        } else {
            setText(R.id.toolbar_title, "修改支付密码");
        }
        txtbeforepwd = (ClearEditText) findViewById(R.id.set_beforepwd);
        txtnewpwd = (ClearEditText) findViewById(R.id.set_newpwd);
        txtagainpwd = (ClearEditText) findViewById(R.id.set_againpwd);
        btnsubmit = (Button) findViewById(R.id.set_submit_btn);


        btnSms = (BaseSmsButton) findViewById(R.id.accountRelateSmsBtnCode);


        txtbeforepwd.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String currentText) {
                if (isLoginPwd) {
                    // For login passwords, a length from 6 to 20 inclusive clears the flag. For
                    // example, 5 characters sets it to true, 6 sets it to false and 21 sets it to
                    // true again.
                    isBeforepwdNull = !(currentText.length() > 5 && currentText.length() < 21);
                } else {
                    // Pay passwords only need to be non-empty.
                    isBeforepwdNull = !(currentText.length() > 0);
                }
                // Re-evaluated on every edit, so shortening any field below the rule disables
                // submit again.
                setButnEnAble();
            }
        });
        txtnewpwd.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String currentText) {
                if (isLoginPwd) {
                    // Same 6 to 20 character rule as the old-password field.
                    isNewpwdpwdNull = !(currentText.length() > 5 && currentText.length() < 21);
                } else {
                    isNewpwdpwdNull = !(currentText.length() > 0);
                }
                setButnEnAble();
            }
        });
        txtagainpwd.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String currentText) {
                if (isLoginPwd) {
                    // The confirmation field uses the same rule; whether it matches the new
                    // password is only checked later, in findPwd.
                    isAgainpwdNull = !(currentText.length() > 5 && currentText.length() < 21);
                } else {
                    isAgainpwdNull = !(currentText.length() > 0);
                }
                setButnEnAble();
            }
        });
        // The first call registers views and the second registers view ids; all four clicks go to
        // onClick.
        setClickListener(this, btnsubmit, btnSms);
        setClickListener(this, R.id.set_forgetepwd, R.id.toolbar_back_btn);

        dialog = LoadingDialogFactory.createLoadingDialog(getActivity());
        // Non-cancelable, so the user cannot dismiss it while the request is pending.
        dialog.setCancelable(false);
    }

    private void setButnEnAble() {
        // Enabled only when all three flags are false; a single out-of-range field keeps the
        // button disabled.
        if (!isBeforepwdNull && !isNewpwdpwdNull && !isAgainpwdNull) {
            btnsubmit.setEnabled(true);
        } else {
            btnsubmit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.toolbar_back_btn) {
            // The boolean that onBackpressed returns is ignored here; the call always finishes the
            // activity.
            onBackpressed();
        } else if (vId == R.id.set_forgetepwd) {
            // Acts only for the login variant; for the pay variant this click does nothing. The
            // reset flow gets false plus the login flag, which is true here.
            if (isLoginPwd) {//忘记登录密码
                replaceFragmentNeedToStack(AccountResetPwdGetSmsCodeFragment.getInstance(false, isLoginPwd));
            }
        } else if (vId == R.id.set_submit_btn) {
            findPwd();
        } else if (vId == R.id.accountRelateSmsBtnCode) {

        }
    }

    @SuppressLint("MissingPermission")
    private void findPwd() {
        // Checked before any field is read, so offline taps only show a toast.
        if (!NetworkUtils.isConnected()) {
            ToastUtil.show("请检查网络连接");
            return;
        }

        //本地加密分支
        newPwd = txtnewpwd.getText().toString();
        beforePwd = txtbeforepwd.getText().toString();
        // Compares the raw text before any encryption, so "abc123" typed as both old and new
        // password stops here.
        if (newPwd.equals(beforePwd)) {
            ToastUtil.show("新密码与原密码相同");
            return;
        }
        String againpwd = txtagainpwd.getText().toString();
        // The confirmation must match the new password exactly, case and spaces included.
        if (!newPwd.equals(againpwd)) {
            ToastUtil.show("两次密码输入不一致!");
            return;
        }

        //需要加密
        if (!isLoginPwd) {
            // If encryption throws, the exception is only logged and the flow continues. When the
            // second call fails, beforePwd is already encrypted while newPwd still holds the raw
            // text.
            try {
                beforePwd = EncryptUtils.encryptPassword(beforePwd);
                newPwd = EncryptUtils.encryptPassword(newPwd);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        // Shown before the request and dismissed only by a failure callback; success finishes the
        // activity instead.
        dialog.show();
        if (isLoginPwd) {
            // Sends the values as read from the fields, with the encrypted flag false.
            modifyLoginPwd(dialog, beforePwd, newPwd);
        }
    }

    /**
     * 获取公钥
     */
    private void getPublicKey() {
        // Asks FileUtil for a file named Pub_Key plus the current millisecond time plus .der, so
        // each call names a different file; the result is not kept.
        FileUtil.getFile("Pub_Key" + String.valueOf(System.currentTimeMillis()) + ".der");
    }

    /**
     * Requires beforePwd and newPwd to be set by findPwd first. Both are encoded as UTF-8 bytes
     * and encrypted with the public key at keyFile's path.
     */
    private void getPwdWithEncrypt(File keyFile) {
        try {
            //公钥加密数据
            bfPwdWithEncrypt = RsaUtils.encodeToString(RsaUtils.encryptByPublicKey(beforePwd.getBytes("UTF-8"), keyFile.getPath()));
            newPwdWithEncrypt = RsaUtils.encodeToString(RsaUtils.encryptByPublicKey(newPwd.getBytes("UTF-8"), keyFile.getPath()));
            // Uses the encrypted request only when both ciphertexts exist. Otherwise it falls back
            // to the plain call with the unencrypted fields, and any exception is passed to
            // CrashReporter without sending a request.
            if (bfPwdWithEncrypt != null && newPwdWithEncrypt != null) {
                modifyLoginPwdWithEncrypt(dialog);
            } else {
                modifyLoginPwd(dialog, beforePwd, newPwd);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    //修改登录密码
    private void modifyLoginPwd(final Dialog dialog, String o, String n) {
        // The account name comes from UserConfig; false tells the API that o and n are not RSA
        // ciphertexts.
        run(AccountApi.modifyLoginPwd(UserConfig.getLoginAcctName(), o, n, false),
                new HttpCallback<DefaultInstance>() {
                    @Override
                    public void onSuccess(DefaultInstance result) {
                        ToastUtil.show("登录密码修改成功,请重新登录");
                        // On success the user is marked logged out before LoginActivity opens, so
                        // the new password must be used to log in again.
                        LoginStateNotifier.notifyLoginState(false);
                        startActivity(LoginActivity.createIntent(getActivity()));
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        // On failure the dialog is dismissed and submit stays enabled, so the user
                        // can correct the fields and retry.
                        dialog.dismiss();
                        ToastUtil.show(msg);
                    }
                });
    }

    //加密修改登录密码
    private void modifyLoginPwdWithEncrypt(final Dialog dialog) {
        // Same endpoint as modifyLoginPwd, but with the RSA field values and the encrypted flag
        // true.
        run(AccountApi.modifyLoginPwd(UserConfig.getLoginAcctName(), bfPwdWithEncrypt, newPwdWithEncrypt, true),
                new HttpCallback<DefaultInstance>() {
                    @Override
                    public void onSuccess(DefaultInstance result) {
                        ToastUtil.show("登录密码修改成功,请重新登录");
                        LoginStateNotifier.notifyLoginState(false);
                        startActivity(LoginActivity.createIntent(getActivity()));
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        dialog.dismiss();
                        ToastUtil.show(msg);
                    }
                });
    }


    @Override
    public boolean onBackpressed() {
        // Only a screen opened from the login flow marks the user logged out on leaving.
        if (isFromLogin) {
            LoginStateNotifier.notifyLoginState(false);
        }
        // Closes the whole host activity rather than popping the fragment stack, and reports the
        // back press as handled.
        getActivity().finish();
        return true;
    }
}
