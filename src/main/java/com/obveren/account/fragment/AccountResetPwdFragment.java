/*
 * Drives the final step of a password reset, where the user enters the SMS code and the new
 * password twice. Three text listeners set flags that enable the submit button only when every
 * field passes its length rule. On submit the two passwords are compared and a non-cancelable
 * loading dialog is shown. For a login password, an RSA public key is downloaded to a temporary
 * file and used to encrypt the password, and the encrypted reset request is sent. If the download,
 * the encryption or the result fails, the plain request is sent instead. A successful reset logs
 * the user out and opens the login screen.
 */
package com.obveren.account.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.seaway.android.common.widget.dialog.ConfirmDialog;
import com.obveren.account.LoginActivity;
import com.obveren.account.R;
import com.obveren.account.constant.ApiUrls;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.dialog.LoadingDialogFactory;
import com.obveren.base.utils.EncryptUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.amdroid.tools.CipherUtil;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.common.util.FileUtil;
import com.torlenex.android.common.util.ToastUtil;

import java.io.File;

public class AccountResetPwdFragment extends BaseFragment {

    /**
     * Argument keys written by getInstance and read back in initViews and submit; the SMS-code
     * fragment uses the same key strings for its own arguments.
     */
    private static final String ACCOUNT_NUM = "accountNum";
    private static final String MUST_RESET_LOGIN_PWD = "mustResetLoginPwd";
    private static final String LOGIN_OR_PAY_PWD = "loginOrPayPwd";

    //账号
    private String account;

    //验证码
    private ClearEditText editCode;
    /**
     * The code and pwd fields are filled in submit and read later by the request methods, which
     * run from the download callbacks rather than from submit itself.
     */
    private String code;

    //密码
    private ClearEditText editPwd;
    private String pwd;
    /**
     * Base64 text of the RSA ciphertext, set by getPwdWithEncrypt and sent only by
     * resetLoginPasswordWithEncrypt.
     */
    private String pwdWithEncrypt;

    //确认密码
    private ClearEditText editPwdConfirm;

    //完成
    private Button btnSubmit;

    /**
     * Loading dialog shown in submit and dismissed in both callbacks of each reset request.
     */
    private Dialog dialog;

    /**
     * Chooses the length rule for the password fields and whether submit goes down the public-key
     * path.
     */
    private boolean isLoginPwd = false;

    /**
     * These three flags are kept up to date by the text listeners and combined in
     * setBtnSubmitEnabled.
     */
    private boolean isSmsCodeFull = false;

    private boolean isPwdFull = false;

    private boolean isConfirmPwdFull = false;

    /**
     * Packs the phone number and both mode flags into the arguments so they can be read back after
     * the fragment is re-created.
     */
    public static AccountResetPwdFragment getInstance(String accountNum, boolean mustResetLoginPwd, boolean loginOrPayPwd) {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT_NUM, accountNum);
        bundle.putBoolean(MUST_RESET_LOGIN_PWD, mustResetLoginPwd);
        bundle.putBoolean(LOGIN_OR_PAY_PWD, loginOrPayPwd);
        AccountResetPwdFragment fragment = new AccountResetPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so initViews runs only once even if onCreateView
        // is called again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_reset_pwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        // The must-reset flag only changes the toolbar title, and it gives the same title as a
        // login-password reset; all other behaviour follows isLoginPwd alone.
        isLoginPwd = bundle.getBoolean(LOGIN_OR_PAY_PWD);
        if (bundle.getBoolean(MUST_RESET_LOGIN_PWD)) {
            ToolbarHelper.setTitleWithBack("重置登录密码", this);
        } else if (isLoginPwd) {
            ToolbarHelper.setTitleWithBack("重置登录密码", this);
        } else {
            ToolbarHelper.setTitleWithBack("找回支付密码", this);
        }

        editCode = (ClearEditText) rootView.findViewById(R.id.editSmsCode);
        editPwd = (ClearEditText) rootView.findViewById(R.id.editPwd);
        editPwdConfirm = (ClearEditText) rootView.findViewById(R.id.confirmPwd);
        btnSubmit = (Button) rootView.findViewById(R.id.submit);
        btnSubmit.setOnClickListener(this);
        rootView.findViewById(R.id.tel).setOnClickListener(this);

        editCode.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String str) {
                // Any non-empty code counts as complete; the code's length is not checked here.
                isSmsCodeFull = (str.length() > 0);
                setBtnSubmitEnabled();
            }
        });

        editPwd.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String str) {
                if (isLoginPwd) {
                    // A login password must be 6 to 20 characters long: a length of 5 fails, 6 and
                    // 20 pass, and 21 fails. A payment password only has to be non-empty.
                    isPwdFull = (str.length() > 5) && (str.length() < 21);
                } else {
                    isPwdFull = (str.length() > 0);
                }
                setBtnSubmitEnabled();
            }
        });

        editPwdConfirm.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String str) {
                if (isLoginPwd) {
                    // The confirm field uses the same length rule; whether it matches the first
                    // password is checked only in submit.
                    isConfirmPwdFull = (str.length() > 5) && (str.length() < 21);
                } else {
                    isConfirmPwdFull = (str.length() > 0);
                }
                setBtnSubmitEnabled();
            }
        });

        dialog = LoadingDialogFactory.createLoadingDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while a reset request is still pending.
        dialog.setCancelable(false);
    }

    private void setBtnSubmitEnabled() {
        // The button stays disabled until the code field and both password fields satisfy their
        // rules at the same time.
        if (isSmsCodeFull && isPwdFull && isConfirmPwdFull) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            submit();
        } else if (id == R.id.tel) {
            // The confirmation dialog shows the number from the string resource. Confirming uses
            // ACTION_DIAL, which opens the dialer with that number filled in but does not place
            // the call.
            ConfirmDialog.show(getActivity(), getString(R.string.account_about_num), "拨打", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.account_about_num))));
                }
            });
        }
    }

    private void submit() {
        pwd = editPwd.getText().toString();
        String pwdConfirm = editPwdConfirm.getText().toString();
        // The mismatch check returns before the dialog is shown, so no request is made and the
        // user can correct the fields.
        if (!pwd.equals(pwdConfirm)) {
            ToastUtil.show("两次密码输入不一致，请重新输入");
            return;
        }
        // The phone number comes from the fragment arguments set by getInstance, not from any
        // field on this screen.
        this.account = getArguments().getString(ACCOUNT_NUM);
        code = editCode.getText().toString();
        dialog.show();
        // The login-password path continues asynchronously through the public-key download, which
        // ends in one of the two reset requests.
        if (isLoginPwd) {
            getPublicKey();
        } else {
            pwd = EncryptUtils.encryptPassword(pwd);
        }
    }

    private void getPublicKey() {
        // The timestamp in the file name gives each attempt its own file, so two downloads never
        // write to the same file.
        final File keyFile = FileUtil.createFile("pub_key" + System.currentTimeMillis() + ".der");
        FileUtil.download(ApiUrls.tenantApiUrl + "app/app_id_ucenter/pub_key", keyFile, new FileUtil.DownloadCallback() {
            @Override
            public void onSuccess() {
                // The key file is deleted only after getPwdWithEncrypt returns, because the cipher
                // call is given the file's path.
                getPwdWithEncrypt(keyFile);
                keyFile.delete();
            }

            @Override
            public void onFailure() {
                // If the download fails, the request still goes out through the unencrypted reset,
                // so the user is not left stuck behind the loading dialog.
                keyFile.delete();
                resetLoginPassword();
            }
        });
    }

    private void getPwdWithEncrypt(File keyFile) {
        try {
            // RSA with PKCS1 padding is applied to the raw password bytes. NO_WRAP keeps the
            // Base64 output on one line with no newline characters, so it can be sent as a single
            // value.
            byte[] encrypt = CipherUtil.encrypt(pwd.getBytes(), keyFile.getPath().getBytes(),
                    true, "RSA/None/PKCS1Padding");
            pwdWithEncrypt = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            // An empty result and any exception thrown by the cipher call both fall back to the
            // plain reset; the exception is reported first.
            if (CollectionUtils.isNotEmpty(pwdWithEncrypt)) {
                resetLoginPasswordWithEncrypt();
            } else {
                resetLoginPassword();
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            resetLoginPassword();
        }
    }

    //重置登录密码
    private void resetLoginPassword() {
        // Sends the unencrypted password with the encrypted flag set to false. On success the user
        // is marked logged out, the login screen is started and the host activity is finished. On
        // failure the dialog is closed and the server's message is shown so the user can retry.
        run(AccountApi.resetLoginPwd(account, code, pwd, false), new HttpCallback<DefaultInstance>() {
            @Override
            public void onSuccess(DefaultInstance defaultInstance) {
                dialog.dismiss();
                ToastUtil.show("登录密码重置成功，请重新登录");
                LoginStateNotifier.notifyLoginState(false);
                startActivity(LoginActivity.createIntent(getActivity()));
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                dialog.dismiss();
                ToastUtil.show(errMsg);
            }
        });
    }

    //重置登录密码
    private void resetLoginPasswordWithEncrypt() {
        // Same request and callbacks as resetLoginPassword, but it sends the Base64 ciphertext
        // with the flag set to true.
        run(AccountApi.resetLoginPwd(account, code, pwdWithEncrypt, true), new HttpCallback<DefaultInstance>() {
            @Override
            public void onSuccess(DefaultInstance defaultInstance) {
                dialog.dismiss();
                ToastUtil.show("登录密码重置成功，请重新登录");
                LoginStateNotifier.notifyLoginState(false);
                startActivity(LoginActivity.createIntent(getActivity()));
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                dialog.dismiss();
                ToastUtil.show(errMsg);
            }
        });
    }
}
