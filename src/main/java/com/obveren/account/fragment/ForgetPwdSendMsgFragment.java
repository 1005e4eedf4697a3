/*
 * Drives the SMS-code step of recovering a payment password. The layout is inflated once and then
 * reused, and initViews wires the buttons to onClick and enables the next button only while the
 * code field has text. It also shows the masked login account name. onClick sends every tap except
 * back through a network check before dispatching it. onBackpressed reads the isGetSmsCode flag
 * and, while it is set, intercepts back with a confirm dialog whose buttons either leave the
 * screen or stay on it.
 */
package com.obveren.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.seaway.android.common.widget.dialog.DialogHelper;
import com.obveren.account.R;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.dialog.LoadingDialogFactory;
import com.obveren.crm.CustomerChatUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.utils.NetworkUtils;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;

public class ForgetPwdSendMsgFragment extends BaseFragment implements View.OnClickListener {
    private ClearEditText txtSmsCode;
    private BaseSmsButton btnSmsCode;
    private Button btnNext;
    private Dialog dialog;
    private String smsCode;
    private boolean isGetSmsCode = false;

    /**
     * Creates the fragment with no arguments bundle, since nothing here reads arguments.
     */
    public static ForgetPwdSendMsgFragment getInstance() {
        return new ForgetPwdSendMsgFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so initViews runs only on the first call and
        // later calls return the same view with its listeners already attached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_set_forgetpwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setTitleWithBack("找回支付密码", this);
        dialog = LoadingDialogFactory.createLoadingDialog(getActivity());
        // Non-cancelable, so once getAuthSmscode shows the loading dialog, neither back nor an
        // outside touch can dismiss it.
        dialog.setCancelable(false);

        txtSmsCode = (ClearEditText) findViewById(R.id.set_forget_smscode);
        btnSmsCode = (BaseSmsButton) findViewById(R.id.smscode_button);
        btnNext = (Button) findViewById(R.id.set_forget_submit_btn);

        // Cleared here so submit answers with the "get code first" toast until the flag is set.
        isGetSmsCode = false;
        setClickListener(this, btnSmsCode, btnNext);
        setClickListener(this, R.id.toolbar_back_btn);

        txtSmsCode.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // Typing "1" enables the next button and clearing the field disables it again;
                // onClick still checks for an empty code on its own.
                if (s.length() > 0) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });

        //userName
        setText(R.id.set_forget_recharge, CustomerChatUtils.maskPhone(UserConfig.getLoginAcctName()));
    }

    @Override
    public void onClick(View v) {
        // This check runs before any branch, so every button in this fragment except back
        // does nothing offline apart from the toast.
        if (v.getId() != R.id.toolbar_back_btn && NetworkUtils.isNetworkUnavailable(getContext())) {
            ToastUtil.show("请检查网络连接");
            return;
        }

        int id = v.getId();
        if (id == R.id.toolbar_back_btn) {
            getActivity().onBackPressed();

        } else if (id == R.id.smscode_button) {
            getSmsCodeRequest();

        } else if (id == R.id.set_forget_submit_btn) {
            // The flag is checked before the field is read, so typed text is ignored with a toast
            // until a code has been requested.
            if (!isGetSmsCode) {
                ToastUtil.show("请先获取验证码");
                return;
            }
            smsCode = txtSmsCode.getText().toString();
            // TextUtils.isEmpty treats both null and "" as empty, so a blank field stops here.
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtil.show("请输入验证码!");
                return;
            }
            getAuthSmscode();

        }
    }

    private void getSmsCodeRequest() {
        // Disables the SMS button so repeated taps cannot start more requests.
        btnSmsCode.setEnabled(false);
    }

    private void getAuthSmscode() {
        // Shows the non-cancelable loading dialog created in initViews.
        dialog.show();

    }

    @Override
    public boolean onBackpressed() {
        // Returns true after showing the dialog and false when the flag is clear, which leaves the
        // press to the caller.
        if (isGetSmsCode) {
            DialogHelper.showConfirm(getActivity(),
                    "短信验证码可能略有延迟，请稍后。", "不了", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                FragmentManager manager = getActivity().getSupportFragmentManager();
                                // With a count of 2 the top entry is popped; with a count of 1 or
                                // 0 there is nothing to pop back to, so the activity is finished.
                                if (manager.getBackStackEntryCount() > 1) {
                                    manager.popBackStack();
                                } else {
                                    getActivity().finish();
                                }
                                // Dismisses and clears DialogHelper's shared static dialog field
                                // so that field no longer points at the closed dialog.
                                DialogHelper.dialog.dismiss();
                                DialogHelper.dialog = null;
                            } catch (Exception e) {
                                // Any exception from navigation or dismissal is logged instead of
                                // escaping the click handler.
                                Logger.e(e);
                            }
                        }
                    }, "好的", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogHelper.dialog.dismiss();
                            DialogHelper.dialog = null;
                        }
                    });
            return true;
        } else {
            return false;
        }
    }
}
