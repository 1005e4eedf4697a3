/*
 * Lets the user set a login password, with a toggle that shows or hides it. The fromSettingPage
 * argument selects one of two modes. From settings, the save button is enabled only for 6 to 20
 * characters and its label never changes. Otherwise the button is always enabled and its label
 * switches between a skip text and a done text. An empty field simply closes the activity.
 * Submitting checks the length again, calls setLoginPwd, and on success opens the login screen and
 * finishes the host activity.
 */
package com.obveren.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.account.LoginActivity;
import com.obveren.account.R;
import com.obveren.account.http.model.SimpleResultModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.utils.EditTextUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.util.ToastUtil;

public class AccountSetLoginPwdFragment extends BaseFragment {

    /**
     * The no-argument newInstance never stores this key, so reading it with a default of false
     * selects the non-settings mode.
     */
    private static final String FROM_SETTING_PAGE = "fromSettingPage";

    public static AccountSetLoginPwdFragment newInstance() {
        Bundle bundle = new Bundle();
        AccountSetLoginPwdFragment accountLoginFragment = new AccountSetLoginPwdFragment();
        accountLoginFragment.setArguments(bundle);
        return accountLoginFragment;
    }

    public static AccountSetLoginPwdFragment newInstance(boolean fromSettingPage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FROM_SETTING_PAGE, fromSettingPage);
        AccountSetLoginPwdFragment accountLoginFragment = new AccountSetLoginPwdFragment();
        accountLoginFragment.setArguments(bundle);
        return accountLoginFragment;
    }

    //填入密码框
    private ClearEditText editText;

    /**
     * Tracks whether the password is currently shown as plain text; the eye click flips it.
     */
    private boolean isShowPw = false;

    private boolean fromSettingPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_set_login_pwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setTitleWithClose("设置登录密码", this);
        Bundle bundle = getArguments();
        // Read once here; both the text listener and the initial button setup depend on it.
        fromSettingPage = bundle.getBoolean(FROM_SETTING_PAGE, false);
        editText = (ClearEditText) findViewById(R.id.accountSetLoginPw);
        editText.setClearIcon(true);
        editText.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String str) {
                // In settings mode the button is enabled only for 6 to 20 characters: a length of
                // 5 or 21 disables it.
                if (fromSettingPage) {
                    boolean enabled = str.length() > 5 && str.length() < 21;
                    if (enabled) {
                        findViewById(R.id.accountSetLoginSubmit).setEnabled(true);
                    } else {
                        findViewById(R.id.accountSetLoginSubmit).setEnabled(false);
                    }
                } else {
                    // Outside settings mode only the label changes: done for any text, skip when
                    // the field is empty.
                    if (str.length() > 0) {
                        ((TextView) findViewById(R.id.accountSetLoginSubmit)).setText("完成");
                    } else {
                        ((TextView) findViewById(R.id.accountSetLoginSubmit)).setText("先不设置");
                    }
                }
            }
        });
        // Starts enabled outside settings mode, so the user can tap the skip label without typing
        // anything.
        findViewById(R.id.accountSetLoginSubmit).setEnabled(!fromSettingPage);
        // Settings mode fixes the label to save and hides the description; the listener never
        // changes the label in this mode.
        if (fromSettingPage) {
            editText.setHint("请设置登录密码");
            ((TextView) findViewById(R.id.accountSetLoginSubmit)).setText("保存");
            setGone(R.id.accountSetLoginDes);
        }
        setClickListener(this, R.id.accountSetLoginSubmit, R.id.accountSetLoginEye);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Changing the transformation method switches between masked and plain display, and the
        // icon is swapped to match.
        if (R.id.accountSetLoginEye == id) {
            if (isShowPw) {
                isShowPw = false;
                ((ImageView) findViewById(R.id.accountSetLoginEye)).setImageResource(R.drawable.common_trc_hidden);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                isShowPw = true;
                ((ImageView) findViewById(R.id.accountSetLoginEye)).setImageResource(R.drawable.common_trc_show);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the display changes.
            EditTextUtils.moveCursorToEnd((EditText) editText);
        } else if (R.id.accountSetLoginSubmit == id) {
            // An empty field closes the activity without a request. The button can be tapped with
            // an empty field only outside settings mode.
            if (TextUtils.isEmpty(editText.getText())) {
                getActivity().finish();
            } else {
                // The length check is repeated here because outside settings mode the button is
                // enabled for any length. For example, 5 or 21 characters show the rule toast and
                // nothing is sent.
                if (editText.getText().toString().length() < 6 ||
                        editText.getText().toString().length() > 20) {
                    ToastUtil.show("密码由6-20位字母、数字与符号中的两种组成");
                    return;
                }
                showLoadingDialog();
                // A null result and success set to false both show the same failure toast; only a
                // true result leads to the login screen.
                run(AccountApi.setLoginPwd(editText.getText().toString(), false), new HttpCallback<SimpleResultModel>() {
                    @Override
                    public void onSuccess(SimpleResultModel simpleResultModel) {
                        dismissLoadingDialog();
                        if (simpleResultModel == null) {
                            ToastUtil.show("登录密码设置失败");
                            return;
                        }
                        if (simpleResultModel.success) {
                            ToastUtil.show("登录密码设置成功,请登录");
                            // The login screen is started before the host activity is finished, so
                            // it takes the finished activity's place.
                            LoginActivity.launch(getActivity());
                            getActivity().finish();
                        } else {
                            ToastUtil.show("登录密码设置失败");
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode status, String errMsg) {
                        // Transport or server errors close the loading dialog and show the
                        // server's message, which leaves the entered password in place for a
                        // retry.
                        dismissLoadingDialog();
                        ToastUtil.show(errMsg);
                    }
                });
            }
        }
    }
}
