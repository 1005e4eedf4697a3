/*
 * Drives the remaining account screens end to end against the test server, using the typing,
 * tapping and waiting helpers of AccountTestSupport. Each test opens a route or a fragment from a
 * plain host activity, builds the activity that was started, and acts as a user would: it fills
 * fields, passes the captcha, reads the SMS code the server printed, and waits for a toast.
 * Outcomes are checked on the screens, through their result codes and finishing state, and on the
 * server's own state.
 */
package com.obveren.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obveren.account.fragment.AccountCompanyFragment;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.android.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** The other account screens: device protection, login for a result, WeChat login, the company account. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AccountTestSupport {

    /**
     * Reads the text of the platform message view inside a dialog, which AlertDialog uses for its
     * message; a dialog without that view would throw here.
     */
    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aLoginFromANewDeviceIsConfirmedBySmsCode() throws Exception {
        Activity host = host();
        // The phone number travels as a query parameter of the route, and the check below shows
        // the screen prefilling its phone field from it.
        Router.from(host).go("trmall://account_bind_device?phone=13800000001");
        Activity protect = next(host);
        assertEquals("13800000001", ((TextView) protect.findViewById(R.id.etPhone)).getText().toString());
        tap(protect, R.id.tvSendCode);
        // Sending the code only proceeds after the captcha dialog is confirmed, so the sent-code
        // toast is awaited after it and not before.
        passCaptcha();
        awaitToast("验证码已发送至手机13800000001，请注意查收");
        type(protect, R.id.etCode, smsTo("13800000001"));
        tap(protect, R.id.tvIdVerify);
        awaitToast("登录成功");
        assertTrue(protect.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(protect).getResultCode());
        // Both sides must agree: the token now stored on the client must resolve on the server to
        // the very user object registered under that phone number.
        assertSame(server.state.users.get("13800000001"), server.state.byToken(UserConfig.getUserToken()));
    }

    @Test
    public void loginForResultTellsTheCallerThatTheUserLoggedIn() throws Exception {
        Activity host = host();
        Router.from(host).go("trmall://login_for_result");
        // This route starts its screen for a result, so the intent is taken from the for-result
        // queue, and the activity is built from it by hand instead of through next().
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        ActivityController<StandLoginActivity> stand = Robolectric.buildActivity(StandLoginActivity.class, started.intent).setup();
        // Lets posted main-thread work from setup run before typing, as next() would do.
        idle();
        Activity login = stand.get();
        type(login, R.id.accountLoginPwPhone, "13800000001");
        type(login, R.id.accountLoginPwPw, "abc12345");
        tap(login, R.id.accountLoginPwSubmit);
        awaitToast("登录成功");
        assertTrue(login.isFinishing());
        // The lifecycle is run to destroy before the result code is read, so a result set while
        // closing down is also covered by the check.
        stand.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void registeringFromLoginForResultTellsTheCallerThatTheUserLoggedIn() throws Exception {
        Activity host = host();
        Router.from(host).go("trmall://login_for_result");
        Activity login = Robolectric.buildActivity(StandLoginActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        idle();
        tap(login, R.id.accountLoginPwRegist);
        Activity regist = next(login);
        type(regist, R.id.accountRegistPhone, "13900000002");
        tap(regist, R.id.accountRegistBtnCode);
        passCaptcha();
        awaitToast("验证码已发送至手机13900000002，请注意查收");
        type(regist, R.id.accountRegistEditCode, smsTo("13900000002"));
        tap(regist, R.id.accountRegistSubmit);
        awaitToast("注册成功");
        // Registering happens on a second screen, and the login page closes afterwards, so its
        // finishing is polled instead of asserted at once.
        await("the login page to close", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void weChatLoginWithoutWeChatOffersToInstallIt() throws Exception {
        Activity host = host();
        Router.from(host).go("trmall://to_login");
        Activity login = next(host);
        tap(login, R.id.accountLoginWx);
        // No app that can handle the login is present under Robolectric, so tapping only raises a
        // dialog; the login state and the open page must stay unchanged.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("抱歉，您尚未安装微信或微信版本过低", message(offer));
        assertFalse(UserConfig.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aUserUpgradesToACompanyAccount() throws Exception {
        State.User user = server.state.users.get("13800000001");
        // Logs the user in directly by storing the account name and a token issued by the server,
        // skipping the login screens.
        UserConfig.setLoginAcctName(user.phone);
        UserConfig.setUserToken(server.state.issueToken(user));
        Activity host = host();
        FragmentHostActivity.startFragment(host, AccountCompanyFragment.newInstance(null));
        Activity company = next(host);
        type(company, R.id.companyEditName, "示例科技有限公司");
        tap(company, R.id.companyTvType);
        // The usage choices arrive as an AlertDialog only after the screen has them, so the test
        // waits for one to become the latest dialog.
        await("the usages", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog usage = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the item at position 1 and confirms it; the stored usage list below must hold
        // exactly that one entry.
        usage.getListView().performItemClick(usage.getListView().getChildAt(1), 1, 1);
        usage.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        type(company, R.id.companyEditCall, "0571-88886666");
        tap(company, R.id.companyTvAddress);
        // Waits both for the area picker, recognised by its submit view, and for the area list's
        // ETag to be cached, which shows the areas have been loaded.
        await("the areas", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dlgSubmit) != null
                && com.obveren.base.account.AppConfig.getAreaListETag() != null);
        // Submits without choosing, so the saved province is whatever the picker shows on opening.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgSubmit).performClick();
        idle();
        type(company, R.id.companyEditDetailAddress, "文三路1号");
        type(company, R.id.companyEditContanct, "王经理");
        tap(company, R.id.companyTvDepartment);
        AlertDialog department = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks position 0 as the department, which the stored detail later reports.
        department.getListView().performItemClick(department.getListView().getChildAt(0), 0, 0);
        department.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        tap(company, R.id.companySubmit);
        awaitToast("企业会员升级成功");

        // The supplier yields an empty one-element array when the server kept nothing under
        // company, so a failed upgrade leaves element 0 null and trips the next assertion.
        JsonObject kept = ((JsonObject[]) user.data("company", () -> new JsonObject[1]))[0];
        assertNotNull(kept);
        assertEquals("示例科技有限公司", kept.get("companyName").getAsString());
        assertEquals("文三路1号", kept.get("companyAddress").getAsString());
        JsonObject detail = kept.getAsJsonObject("companyDetail");
        assertEquals("[\"员工福利\"]", detail.get("usageList").toString());
        assertEquals("行政部", detail.get("department").getAsString());
        assertEquals("王经理", detail.get("contactName").getAsString());
        assertEquals("浙江省", detail.get("province").getAsString());
    }
}
