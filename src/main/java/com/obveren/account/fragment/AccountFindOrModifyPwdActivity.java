/*
 * Router entry for password screens that picks one of three fragments from four boolean flags.
 * Callers pass the flags either as Intent extras built by buildIntent or buildIntentWithLogin, or
 * as a JSON router parameter made by buildParamJson. start reads that JSON when present. Without
 * it, start opens the modify screen directly if the user is logged in, or only after a successful
 * login started for result.
 */
package com.obveren.account.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obveren.account.LoginActivity;
import com.obveren.account.R;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseActivity;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterParams;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.router.util.ActivityResultCallback;
import com.torlenex.android.router.util.ActivityStarter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码找回或者修改密码
 */
@RouterUri(uris = {"trmall://changeLoginPassword", "trmall://bindAccount"})
@RouterDescription(description = "账户密码相关的activity")
@RouterParams(params = "参数：json boolean数据" +
        "{mustResetLoginPwd:是否需要重置登录密码," +
        "findOrModifyPwd:找回或修改密码," +
        "loginOrPayPwd:修改登录或者支付密码," +
        "fromLogin=是否来自登录页面}")
public class AccountFindOrModifyPwdActivity extends BaseActivity {

    private static final String MUST_RESET_LOGIN_PWD = "mustResetLoginPwd";
    private static final String FIND_OR_MODIFY_PWD = "findOrModifyPwd";
    private static final String LOGIN_OR_PAY_PWD = "loginOrPayPwd";
    private static final String FROM_LOGIN = "fromLogin";

    private static final String MESSAGE_TYPE = "messageType";

    public static final String PARAM_KEY = "param";


    // Writes the four flags under the same keys start() reads, e.g. (true, false, true, false)
    // yields a JSON object with mustResetLoginPwd and loginOrPayPwd true.
    public static String buildParamJson(boolean mustResetLoginPwd, boolean findOrModifyPwd, boolean loginOrPayPwd, boolean fromLogin) {
        JSONObject json = new JSONObject();
        try {
            json.put(MUST_RESET_LOGIN_PWD, mustResetLoginPwd);
            json.put(FIND_OR_MODIFY_PWD, findOrModifyPwd);
            json.put(LOGIN_OR_PAY_PWD, loginOrPayPwd);
            json.put(FROM_LOGIN, fromLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void start(final Router router) {
        try {
            final Context context = router.getContext();

            // With a param, all four keys must be present: getBoolean throws JSONException on a
            // missing key, which the catch below prints and no screen opens.
            if (CollectionUtils.isNotEmpty(router.getParam(PARAM_KEY))) {
                JSONObject json = new JSONObject(router.getParam(PARAM_KEY));
                context.startActivity(buildIntentWithLogin(context, json.getBoolean(MUST_RESET_LOGIN_PWD), json.getBoolean(FIND_OR_MODIFY_PWD), json.getBoolean(LOGIN_OR_PAY_PWD), json.getBoolean(FROM_LOGIN)));
            } else {
                // No param is treated as plain password modification; a logged-out user must log
                // in first.
                if (!UserConfig.isLogin()) {
                    ActivityStarter.startForResult(context, new Intent(context, LoginActivity.class), new ActivityResultCallback() {
                        @Override
                        protected void onResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                // After a login it passes fromLogin true, which makes onCreate use
                                // the two-argument AccountModifyPwdFragment instance.
                                context.startActivity(buildIntentWithLogin(context, false, false, false, true));
                            } else {
                                ToastUtil.show("登录失败");
                            }
                        }
                    });
                } else {
                    context.startActivity(buildIntentWithLogin(context, false, false, false, false));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Leaves out fromLogin, so onCreate reads it as false.
    public static Intent buildIntent(Context context, boolean mustResetLoginPwd, boolean findOrModifyPwd, boolean loginOrPayPwd) {
        Intent intent = new Intent(context, AccountFindOrModifyPwdActivity.class);
        intent.putExtra(MUST_RESET_LOGIN_PWD, mustResetLoginPwd);
        intent.putExtra(FIND_OR_MODIFY_PWD, findOrModifyPwd);
        intent.putExtra(LOGIN_OR_PAY_PWD, loginOrPayPwd);
        return intent;
    }

    public static Intent buildIntentWithLogin(Context context, boolean mustResetLoginPwd, boolean findOrModifyPwd, boolean loginOrPayPwd, boolean fromLogin) {
        Intent intent = new Intent(context, AccountFindOrModifyPwdActivity.class);
        intent.putExtra(MUST_RESET_LOGIN_PWD, mustResetLoginPwd);
        intent.putExtra(FIND_OR_MODIFY_PWD, findOrModifyPwd);
        intent.putExtra(LOGIN_OR_PAY_PWD, loginOrPayPwd);
        intent.putExtra(FROM_LOGIN, fromLogin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        configStatusBar(getResources().getColor(R.color.base_toolbar_background_color));
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean findOrModifyPwd = intent.getBooleanExtra(FIND_OR_MODIFY_PWD, false);//找回或修改密码
        boolean mustResetLoginPwd = intent.getBooleanExtra(MUST_RESET_LOGIN_PWD, false);//重置登录密码
        boolean loginOrPayPwd = intent.getBooleanExtra(LOGIN_OR_PAY_PWD, false);//登录密码修改、支付密码
        boolean fromLogin = intent.getBooleanExtra(FROM_LOGIN, false);//来自登录页面

        // Either find-or-modify or a forced reset leads to an SMS-based flow. loginOrPayPwd picks
        // the reset-code fragment, otherwise the forgot-password fragment is used; fromLogin is
        // ignored on this branch.
        if (findOrModifyPwd || mustResetLoginPwd) {
            if (loginOrPayPwd) {
                replaceFragment(AccountResetPwdGetSmsCodeFragment.getInstance(mustResetLoginPwd, loginOrPayPwd));
            } else {
                replaceFragment(ForgetPwdSendMsgFragment.getInstance());
            }
        } else {

            // Neither flag set means a normal change of password; fromLogin is forwarded only when
            // true.
            if (fromLogin) {
                replaceFragment(AccountModifyPwdFragment.getInstance(loginOrPayPwd, fromLogin));
            } else {
                replaceFragment(AccountModifyPwdFragment.getInstance(loginOrPayPwd));
            }
        }
    }
}
