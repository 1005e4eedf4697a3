/*
 * Robolectric tests of the rules behind the account screens. They cover when submit buttons
 * enable, the server's refusals for a wrong code, an already registered phone and bad password
 * changes, the 60-second countdown on the code button, and what the login page keeps and clears of
 * the session and the profile cache. Every test opens its page by route through open, and reads
 * text back through text.
 */
package com.obveren.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.account.fragment.AccountFindOrModifyPwdActivity;
import com.obveren.account.helper.UserProfileCache;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.base.account.UserConfig;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules the account jobs rest on: the form checks, the server's refusals, the code countdown, the session. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountTestSupport {

    /**
     * Opens the route from a fresh host and returns the activity that route started.
     */
    private Activity open(String route) throws Exception {
        Activity host = host();
        Router.from(host).go(route);
        return next(host);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginWantsAnElevenDigitPhoneASixToTwentyCharacterPasswordAndTheCodeSent() throws Exception {
        Activity login = open("trmall://to_login");
        View submit = login.findViewById(R.id.accountLoginPwSubmit);
        // Ten digits: submit stays off even though the six-character password is long enough.
        type(login, R.id.accountLoginPwPhone, "1380000000");
        type(login, R.id.accountLoginPwPw, "abc123");
        assertFalse(submit.isEnabled());
        type(login, R.id.accountLoginPwPhone, "13800000001");
        // Eleven digits are accepted and shown grouped as 3-4-4.
        assertEquals("138 0000 0001", text(login, R.id.accountLoginPwPhone));
        assertTrue(submit.isEnabled());
        // Five characters is one below the minimum, so submit turns off again.
        type(login, R.id.accountLoginPwPw, "abc12");
        assertFalse(submit.isEnabled());

        // by SMS: 4 digits, and only the code the server sent
        tap(login, R.id.accountLoginSms);
        View smsSubmit = login.findViewById(R.id.accountLoginSmsSubmit);
        type(login, R.id.accountLoginSmsPhone, "13800000001");
        tap(login, R.id.accountLoginSmsBtnCode);
        passCaptcha();
        String code = smsTo("13800000001");
        // Drops the first digit, leaving 3 of the 4, so submit stays off.
        type(login, R.id.accountLoginSmsEditCode, code.substring(1));
        assertFalse(smsSubmit.isEnabled());
        // Always four digits and always different from the sent code. Example: "0417" becomes
        // "0418", and "9999" becomes 10000 % 10000, which is "0000".
        type(login, R.id.accountLoginSmsEditCode, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        tap(login, R.id.accountLoginSmsSubmit);
        awaitToast("验证码错误或已失效");
        assertFalse(UserConfig.isLoggedIn());
    }

    @Test
    public void registeredPhoneGetsNoRegisterCodeAndPasswordChangesAreChecked() throws Exception {
        Activity regist = open("trmall://to_register");
        type(regist, R.id.accountRegistPhone, "13800000001");
        tap(regist, R.id.accountRegistBtnCode);
        awaitToast("该号码已经注册过");
        // No code went out, so the button stays enabled and no countdown starts.
        assertTrue(regist.findViewById(R.id.accountRegistBtnCode).isEnabled());

        // logged in, changing the password
        Activity login = open("trmall://to_login");
        type(login, R.id.accountLoginPwPhone, "13800000001");
        type(login, R.id.accountLoginPwPw, "abc12345");
        tap(login, R.id.accountLoginPwSubmit);
        awaitToast("登录成功");
        Activity host = host();
        Router.from(host).setParam("param", AccountFindOrModifyPwdActivity.buildParamJson(false, false, true, false))
                .to("trmall://changeLoginPassword");
        Activity change = next(host);
        // The three refusals are checked in turn: a new password equal to the old one, a new
        // password that doesn't match its repeat, and a wrong old password.
        type(change, R.id.set_beforepwd, "abc12345");
        type(change, R.id.set_newpwd, "abc12345");
        type(change, R.id.set_againpwd, "abc12345");
        tap(change, R.id.set_submit_btn);
        awaitToast("新密码与原密码相同");
        type(change, R.id.set_newpwd, "xyz98765");
        tap(change, R.id.set_submit_btn);
        // Only the new field changed, so it now differs from the repeat, which is still abc12345.
        awaitToast("两次密码输入不一致!");
        type(change, R.id.set_beforepwd, "wrong123");
        type(change, R.id.set_againpwd, "xyz98765");
        tap(change, R.id.set_submit_btn);
        // The server refuses the change, so the stored password stays the same and the page stays
        // open.
        awaitToast("原密码错误");
        assertEquals("abc12345", server.state.users.get("13800000001").password);
        assertFalse(change.isFinishing());
    }

    @Test
    public void codeButtonCountsDownForAMinuteAfterTheCodeIsSent() throws Exception {
        Activity regist = open("trmall://to_register");
        TextView button = regist.findViewById(R.id.accountRegistBtnCode);
        assertEquals("获取验证码", button.getText().toString());
        type(regist, R.id.accountRegistPhone, "13900000005");
        tap(regist, R.id.accountRegistBtnCode);
        passCaptcha();
        awaitToast("验证码已发送至手机13900000005，请注意查收");
        assertFalse(button.isEnabled());
        // The countdown starts at 60 as soon as the code is sent.
        assertEquals("60s后重新获取", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(button.isEnabled());
        // After 30 seconds either 30 or 31 may be showing, because ticks lag slightly.
        assertTrue(button.getText().toString().matches("3[01]s后重新获取"));
        // each second's tick comes a frame late, as on a device
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // 61 seconds in total is enough for the countdown to end despite the lag.
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
    }

    @Test
    public void sessionIsKeptForTheNextLoginAndOpeningLoginClearsIt() throws Exception {
        Activity login = open("trmall://to_login");
        type(login, R.id.accountLoginPwPhone, "13800000001");
        type(login, R.id.accountLoginPwPw, "abc12345");
        tap(login, R.id.accountLoginPwSubmit);
        awaitToast("登录成功");
        assertEquals(server.state.users.get("13800000001").id, UserConfig.getUserId());
        assertEquals("13800000001", UserConfig.getLoginAcctName());
        assertTrue(UserConfig.isLoggedIn());
        // The profile is cached asynchronously after login, so the test waits for exactly one
        // entry.
        await("the profile", () -> profiles().size() == 1);
        assertEquals("测试用户", profiles().get(0).nickname);

        // the login page starts logged out, with the accounts used before on its wheel
        Activity again = open("trmall://to_login");
        assertFalse(UserConfig.isLoggedIn());
        // Lets the login page lay out its wheel before its views are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, again.findViewById(R.id.accountLoginEmptyView).getVisibility());
        assertEquals("138 0000 0001", text(again, R.id.accountLoginPwPhone));
        // the account on the wheel is as tall as the wheel
        ViewGroup wheel = again.findViewById(R.id.accountLoginRecycler);
        assertEquals(wheel.getHeight(), wheel.getChildAt(1).getHeight());

        // one entry a phone; from two on, the newest goes second, in the middle of the wheel
        UserProfileCache.updateProfileCache("13900000001", "", "甲");
        // Each update is let through before the next one, so the order of calls is the order the
        // cache sees.
        idle();
        UserProfileCache.updateProfileCache("13900000002", "", "乙");
        idle();
        UserProfileCache.updateProfileCache("13800000001", "", "丙");
        idle();
        List<String> phones = new ArrayList<>();
        for (AccountUserProfileModel p : profiles()) {
            phones.add(p.phone);
        }
        // Each phone appears once even though 13800000001 was added twice.
        assertEquals("[13900000001, 13800000001, 13900000002]", phones.toString());
    }

    /**
     * Reads the cached list through DataCache's callback. idle lets the callback run, and when
     * nothing arrives or the value is null, the result is an empty list.
     */
    private static List<AccountUserProfileModel> profiles() {
        List<List<AccountUserProfileModel>> got = new ArrayList<>();
        DataCache.<List<AccountUserProfileModel>>get(got::add, "ACCOUNT_USER_PROFILE_LIST");
        idle();
        return got.isEmpty() || got.get(0) == null ? new ArrayList<>() : got.get(0);
    }
}
