/*
 * Confirmation screen for a scan login. It holds the token passed through createIntent and sends a
 * confirm request when the user accepts. Any back or cancel action sends a cancel request before
 * the screen closes.
 */
package com.torlenex.mall.component.main;

import android.app.Activity;
import android.content.Intent;

import com.obveren.account.http.service.AccountApi;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.mall.R;
import com.torlenex.mall.base.ModuleBaseActivity;
import com.torlenex.mall.utils.annotation.ClickId;
import com.torlenex.mall.utils.annotation.LayoutId;

@LayoutId(value = R.layout.app_activity_scan_code_login)
public class TrcScanCodeLoginActivity extends ModuleBaseActivity {

    private static final String LOGIN_TOKEN_EXTRA = "lgToken";

    public static Intent createIntent(Activity activity, String loginToken) {
        Intent intent = new Intent(activity, TrcScanCodeLoginActivity.class);
        intent.putExtra(LOGIN_TOKEN_EXTRA, loginToken);
        return intent;
    }

    /**
     * Both cancel buttons go through onBackPressed, so the server is told the login was cancelled.
     */
    @ClickId(value = {R.id.finish, R.id.iv_back})
    public void onCancelClick() {
        onBackPressed();
    }

    @ClickId(value = R.id.tv_confirm_login)
    public void onConfirmLoginClick() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        // The user cannot dismiss the loading dialog while the request runs. Success closes the
        // screen, while failure only shows a toast and leaves the screen open for a retry.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        run(AccountApi.confirmScanLogin(getIntent().getStringExtra(LOGIN_TOKEN_EXTRA)), new HttpCallback<DefaultInstance>() {
            @Override
            public void onSuccess(DefaultInstance result) {
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void onError(ServerResultCode resultCode, String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("扫码登录发生错误，请重试");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel request is fire-and-forget: both callbacks are empty, and the screen finishes
        // right away without waiting for the reply.
        run(AccountApi.cancelScanLogin(getIntent().getStringExtra(LOGIN_TOKEN_EXTRA)), new HttpCallback<DefaultInstance>() {
            @Override
            public void onSuccess(DefaultInstance result) {

            }

            @Override
            public void onError(ServerResultCode resultCode, String msg) {

            }
        });
        finish();
    }
}
