/*
 * Lets the user edit their nickname. newInstance stores the current nickname in the arguments, and
 * initViews puts it in the field with the cursor at its end. The update button sends the text to
 * the server as member_name once it is at least four characters long. A loading dialog covers the
 * request; success shows a toast and closes the activity, while failure shows the server's message
 * and keeps the screen open.
 */
package com.torlenex.mall.component.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obveren.account.http.model.MemberInfoModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.utils.ReturnButtonBinder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.mall.R;
import com.torlenex.mall.base.ModuleBaseFragment;
import com.torlenex.mall.utils.annotation.ClickId;
import com.torlenex.mall.utils.annotation.LayoutId;
import com.torlenex.mall.utils.annotation.ViewId;

/**
 * 设置个人信息 昵称
 */
@LayoutId(R.layout.app_frg_trc_user_info_set_nickname)
public class TrcUserInfoSetNicknameFragment extends ModuleBaseFragment implements View.OnClickListener {

    /**
     * Argument key written by newInstance and read by initViews; both must use it or the field
     * starts without the current nickname.
     */
    public static final String KEY_NICK_NAME = "NICK_NAME";

    @ViewId(R.id.et_nickname)
    private EditText etNickname;

    @Override
    protected void initViews(View view) {
        // Runs first; the following lines dereference etNickname, so it must be set by the time
        // this call returns.
        super.initViews(view);
        etNickname.setText(getArguments().getString(KEY_NICK_NAME));
        // Called after setText so the cursor lands after the prefilled nickname rather than at its
        // start.
        changeFocus();
        ReturnButtonBinder.bind(findViewById(R.id.btn_return));
    }

    @ClickId(R.id.update_btn)
    private void onClickSetNickname(View v) {
        final String nickname = etNickname.getText().toString();
        // length() counts UTF-16 chars, so "abc" (3) is rejected while four Chinese characters
        // pass; no upper limit is checked and the text is not trimmed.
        if (nickname.length() < 4) {
            ToastUtil.show("长度不小于4个");
            return;
        }
        showLoadingDialog();
        this.run(AccountApi.updateMemberInfo("member_name", nickname),
                new HttpCallback<MemberInfoModel>() {
                    @Override
                    public void onSuccess(MemberInfoModel model) {
                        // Dismissed in both callbacks so the dialog never outlives the request.
                        dismissLoadingDialog();
                        ToastUtil.show("昵称修改成功");
                        // Closes the whole hosting activity rather than just this fragment.
                        finishActivity();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        dismissLoadingDialog();
                        ToastUtil.show(message);
                    }
                });
    }

    /**
     * Factory that carries the current nickname in a one-entry Bundle, which initViews later
     * reads.
     */
    public static TrcUserInfoSetNicknameFragment newInstance(String nickName) {
        Bundle bundle = new Bundle(1);
        bundle.putString(KEY_NICK_NAME, nickName);
        TrcUserInfoSetNicknameFragment fragment = new TrcUserInfoSetNicknameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 修改焦点
     */
    private void changeFocus() {
        String text = etNickname.getText().toString();
        try {
            // Empty text is left alone; any exception from setSelection is reported instead of
            // crashing the screen.
            if (!TextUtils.isEmpty(text)) {
                if (text.length() > 0) {
                    etNickname.setSelection(text.length());
                }
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

}
