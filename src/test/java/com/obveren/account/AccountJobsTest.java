/*
 * Robolectric tests that run each account job through the real screens: password and SMS login,
 * registration, password reset, change and first set, logout, the area picker and the invite code.
 * Each one opens a route from a host activity, fills fields with type and tap, and then checks
 * three things: the toast, the records on server.state, and what UserConfig holds locally.
 * loginWithPassword and loggedIn give two ways to reach a session, one through the login form and
 * one by writing it directly, and drag moves the picker wheels the way a finger would.
 */
package com.obveren.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import android.widget.TextView;

import com.obveren.account.fragment.AccountFindOrModifyPwdActivity;
import com.obveren.account.fragment.AccountSetLoginPwdFragment;
import com.obveren.account.helper.LoginSession;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.model.LoginResultModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.account.service.AccountServiceHandler;
import com.obveren.account.widget.AccountChooseAddressDialog;
import com.obveren.base.account.AppConfig;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** The account jobs, each as a user does it, from its route, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountTestSupport {

    /** trmall://to_login, phone and password, 登录. */
    private Activity loginWithPassword(String phone, String password) throws Exception {
        // Returns the login activity, not the host, so callers can check whether it finished and
        // what result it set.
        Activity host = host();
        Router.from(host).go("trmall://to_login");
        Activity login = next(host);
        type(login, R.id.accountLoginPwPhone, phone);
        type(login, R.id.accountLoginPwPw, password);
        tap(login, R.id.accountLoginPwSubmit);
        return login;
    }

    @Test
    public void logInByPassword() throws Exception {
        // This phone and password match the account the server holds, so the submit leads to a
        // successful login.
        Activity login = loginWithPassword("13800000001", "abc12345");
        awaitToast("登录成功");
        assertTrue(login.isFinishing());
        // On success the login page finishes with RESULT_OK for whoever opened it.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(login).getResultCode());
        // The saved token has to map back to the very same user object on the server, not just an
        // equal one.
        assertSame(server.state.users.get("13800000001"), server.state.byToken(UserConfig.getUserToken()));
        assertEquals("13800000001", UserConfig.getLoginAcctName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        // Off by one last character from the right password, so the server refuses it.
        Activity login = loginWithPassword("13800000001", "abc12346");
        awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(UserConfig.isLoggedIn());
        // The phone stays in the field after the failure and is shown grouped 3-4-4 with spaces.
        assertEquals("138 0000 0001", ((android.widget.TextView) login.findViewById(R.id.accountLoginPwPhone)).getText().toString());
    }

    @Test
    public void registerAPhone() throws Exception {
        Activity host = host();
        Router.from(host).go("trmall://to_register");
        Activity regist = next(host);
        type(regist, R.id.accountRegistPhone, "13900000002");
        tap(regist, R.id.accountRegistBtnCode);
        // In each flow here, passCaptcha comes between the tap on the code button and the
        // code-sent toast.
        passCaptcha();
        awaitToast("验证码已发送至手机13900000002，请注意查收");
        // The code typed is whatever smsTo returns for this phone.
        type(regist, R.id.accountRegistEditCode, smsTo("13900000002"));
        tap(regist, R.id.accountRegistSubmit);
        awaitToast("注册成功");
        assertTrue(regist.isFinishing());
        State.User user = server.state.users.get("13900000002");
        assertSame(user, server.state.byToken(UserConfig.getUserToken()));
        // An account created by SMS has no password, which is why the next page offers to set one.
        assertNull(user.password);
        // next: the page that offers to set a password
        Activity setPassword = next(regist);
        assertEquals("设置登录密码", ((TextView) setPassword.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void logInBySmsCode() throws Exception {
        Activity host = host();
        Router.from(host).go("trmall://to_login");
        Activity login = next(host);
        // Switches the login page to its SMS form; the fields used below belong to that form.
        tap(login, R.id.accountLoginSms);
        type(login, R.id.accountLoginSmsPhone, "13800000001");
        TextView submit = login.findViewById(R.id.accountLoginSmsSubmit);
        tap(login, R.id.accountLoginSmsBtnCode);
        passCaptcha();
        awaitToast("验证码已发送至手机13800000001，请注意查收");
        // Sending a code leaves the submit label unchanged.
        assertEquals("登录", submit.getText().toString());
        type(login, R.id.accountLoginSmsEditCode, smsTo("13800000001"));
        tap(login, R.id.accountLoginSmsSubmit);
        awaitToast("登录成功");
        assertTrue(login.isFinishing());
        assertSame(server.state.users.get("13800000001"), server.state.byToken(UserConfig.getUserToken()));
    }

    @Test
    public void resetThePasswordBySmsAndLogInWithTheNewOne() throws Exception {
        Activity host = host();
        Router.from(host).go("trmall://to_login");
        Activity login = next(host);
        tap(login, R.id.accountLoginPwForget);
        Activity find = next(login);
        assertEquals("找回登录密码", ((TextView) find.findViewById(R.id.toolbar_title)).getText().toString());
        type(find, R.id.resetAccount, "13800000001");
        tap(find, R.id.reset);
        passCaptcha();
        awaitToast("验证码已发送至手机13800000001，请注意查收");
        type(find, R.id.editSmsCode, smsTo("13800000001"));
        type(find, R.id.editPwd, "new12345");
        type(find, R.id.confirmPwd, "new12345");
        tap(find, R.id.submit);
        awaitToast("登录密码重置成功，请重新登录");
        // The reset is checked on the server record, not only through the toast.
        assertEquals("new12345", server.state.users.get("13800000001").password);

        // After the reset the flow opens a login page, and the new password works on it straight
        // away.
        Activity again = next(find);
        type(again, R.id.accountLoginPwPhone, "13800000001");
        type(again, R.id.accountLoginPwPw, "new12345");
        tap(again, R.id.accountLoginPwSubmit);
        awaitToast("登录成功");
    }

    /** The user the server knows, logged in on this device as a login would leave it. */
    private State.User loggedIn(String phone, String password) {
        // An existing user is reused as is, so the password argument counts only when the phone is
        // new.
        State.User user = server.state.users.get(phone);
        if (user == null) {
            // Example: for 13900000003 no user exists yet, so one is added with a null password
            // and an empty profile object.
            user = server.state.addUser(phone, password, new com.google.gson.JsonObject());
        }
        LoginResultModel login = new LoginResultModel();
        login.token = server.state.issueToken(user);
        login.userId = user.id;
        login.loginAcctName = phone;
        // Stores the token, user id and account name just as a real login would, so UserConfig
        // reports logged in without going through the UI.
        LoginSession.saveLoginSession(null, login);
        return user;
    }

    @Test
    public void changeThePasswordWhenLoggedIn() throws Exception {
        // 13800000001 already exists with password abc12345, so the null password is ignored and
        // abc12345 is the old password typed below.
        State.User user = loggedIn("13800000001", null);
        Activity host = host();
        // The page title checked below confirms that this flag combination opens the
        // change-password page.
        Router.from(host).setParam("param", AccountFindOrModifyPwdActivity.buildParamJson(false, false, true, false))
                .to("trmall://changeLoginPassword");
        Activity change = next(host);
        assertEquals("修改登录密码", ((TextView) change.findViewById(R.id.toolbar_title)).getText().toString());
        type(change, R.id.set_beforepwd, "abc12345");
        type(change, R.id.set_newpwd, "xyz98765");
        type(change, R.id.set_againpwd, "xyz98765");
        tap(change, R.id.set_submit_btn);
        awaitToast("登录密码修改成功,请重新登录");
        assertEquals("xyz98765", user.password);
        // After the change the page sends the user on to LoginActivity to log in again.
        assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setAPasswordForAnAccountThatHasNone() throws Exception {
        // A new phone, so the account starts with no password.
        State.User user = loggedIn("13900000003", null);
        Activity host = host();
        FragmentHostActivity.startFragment(host, AccountSetLoginPwdFragment.newInstance(true));
        Activity set = next(host);
        // Submit stays disabled until a password has been typed.
        assertFalse(set.findViewById(R.id.accountSetLoginSubmit).isEnabled());
        type(set, R.id.accountSetLoginPw, "first123");
        tap(set, R.id.accountSetLoginSubmit);
        awaitToast("登录密码设置成功,请登录");
        assertEquals("first123", user.password);
        assertTrue(set.isFinishing());
    }

    @Test
    public void logOut() throws Exception {
        State.User user = loggedIn("13800000001", null);
        assertTrue(UserConfig.isLoggedIn());
        // Logging out goes through the login-status handler, not through the UI.
        new AccountServiceHandler().onLoginStatusChanged(false);
        assertFalse(UserConfig.isLoggedIn());
        assertEquals("", UserConfig.getLoginAcctName());
        // the app no longer says who it is: the server sees nobody
        Object[] got = new Object[1];
        HttpSubscriber.subscribeIoThenMain(AccountApi.getUserProfile(), new HttpCallback<AccountUserProfileModel>() {
            @Override
            public void onSuccess(AccountUserProfileModel data) {
                got[0] = data;
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                got[0] = code;
            }
        });
        await("the profile", () -> got[0] != null);
        // With the token cleared the request carries no identity, so the server answers NEED_LOGIN
        // instead of returning a profile.
        assertEquals(ServerResultCode.NEED_LOGIN, got[0]);
    }

    @Test
    public void pickAnAreaInTheAddressDialog() throws Exception {
        FragmentActivity host = host();
        AccountChooseAddressDialog dialog = AccountChooseAddressDialog.newDialogFragment();
        String[] picked = new String[6];
        // The listener gets three code and name pairs, for province, city and district, in that
        // order.
        dialog.setListener((pc, p, cc, c, dc, d) -> {
            picked[0] = pc;
            picked[1] = p;
            picked[2] = cc;
            picked[3] = c;
            picked[4] = dc;
            picked[5] = d;
        });
        dialog.show(host.getSupportFragmentManager(), "");
        idle();
        // Waits until the area list's ETag has been stored, meaning the areas have been fetched.
        await("the areas", () -> "areas-1".equals(AppConfig.getAreaListETag()));
        Dialog shown = dialog.getDialog();
        // Moves one row on the province wheel and one on the city wheel; the district stays where
        // the city's list starts.
        drag(shown.findViewById(R.id.province), -1);
        drag(shown.findViewById(R.id.city), -1);
        shown.findViewById(R.id.dlgSubmit).performClick();
        idle();
        assertArrayEquals(new String[]{"320000", "江苏省", "320500", "苏州市", "320508", "姑苏区"}, picked);
    }

    /** Drags the wheel by {@code rows} rows (negative: up, to the next ones), as a finger does. */
    private static void drag(View wheel, int rows) {
        // A 40dp row in pixels. Example: at density 2 that is 80px.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The gesture runs DOWN at y 100, MOVE halfway, then UP at the full distance, 50ms apart.
        // Example: with rows -1 and an 80px row, y goes 100, 60, 20.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 + rows * row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100 + rows * row, 0));
        idle();
    }

    @Test
    public void seeOnesInviteCode() throws Exception {
        State.User user = loggedIn("13800000001", null);
        Activity host = host();
        // The signature is URI-encoded so the non-ASCII text survives the query string, and it is
        // expected back decoded.
        Router.from(host).go("trmall://my_qrcode?userId=" + user.id + "&signature=" + android.net.Uri.encode("你好"));
        Activity invite = next(host);
        TextView code = invite.findViewById(R.id.tvPhone);
        // The code loads asynchronously, so the test waits for any text before comparing.
        await("the invite code", () -> code.getText().length() > 0);
        // The page shows the phone with its middle four digits masked.
        assertEquals("138****0001", code.getText().toString());
        assertEquals("你好", ((TextView) invite.findViewById(R.id.tvUserSignature)).getText().toString());
        assertNotNull(((ImageView) invite.findViewById(R.id.invitingFrd_code)).getDrawable());
    }
}
