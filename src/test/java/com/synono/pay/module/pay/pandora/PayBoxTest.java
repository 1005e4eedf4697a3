/*
 * Runs the pay module's jobs under Robolectric against a local HTTP server that is started once
 * and shared by all tests. Before each test, a fresh user is registered on the server and logged
 * in through UserConfig, and TrpayModule is told of the login. Setup then waits until the pay-box
 * config from the server enables the H5 pay desk. Tests fire router links or bridge calls from a
 * plain checkout activity and observe started intents, toasts, dialogs, EventBus event 3 or
 * WXPayEntryActivity listeners. Tests that change the server's payBox seed restore it in a finally
 * block, so later tests see the default config.
 */
package com.synono.pay.module.pay.pandora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obveren.base.account.UserConfig;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.shopping.widget.FingerprintGuideDialog;
import com.synono.pay.module.cardbag.model.EcardConfigModel;
import com.synono.pay.module.pay.PayBoxConfig;
import com.synono.pay.service.TrpayModule;
import com.synono.pay.util.TrpayWebService;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.amdroid.tools.ToolsConfig;
import com.torlenex.android.common.CommonLib;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.rn.RnHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.mall.component.user.MineFragment;
import com.torlenex.mall.utils.http.HttpSetup;
import com.torlenex.mall.utils.pay.PayUtils;
import com.torlenex.mall.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import pay.tairan.com.sdk.R;
import server.MallServer;
import server.TestServer;

/** The pay jobs, through the pay module as the app wires it (TrpayModule at start and login), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayBoxTest {
    /**
     * Shared by every test in the class; its state object is also used from the server's own
     * threads.
     */
    private static MallServer server;
    /**
     * Counts the users created so far, so each test logs in with a different phone number.
     */
    private static int users;
    private final Application app = RuntimeEnvironment.getApplication();
    private String token;
    /**
     * A plain activity used as the context from which routes are started; its started intents are
     * inspected.
     */
    private ActivityController<Activity> checkout;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /** The app's start and a new user's login, as ServiceInitializer hands them to TrpayModule. */
    @Before
    public void start() {
        ToolsConfig.init(app);
        CommonLib.init(app);
        RouterConfig.getInstance().init(app);
        // The HTTP client holder keeps its client across tests, so HttpSetup runs only while no
        // client is set.
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        // A seven-digit prefix plus the counter padded to four digits; for example, the third test
        // gets the suffix 0003.
        String phone = "1370000" + String.format("%04d", ++users);
        // Locked because the server reads and writes this state on its request threads.
        synchronized (server.state) {
            // Creates the user with a password and an empty profile, then issues the token the app
            // will send.
            token = server.state.issueToken(server.state.addUser(phone, "abc12345", new JsonObject()));
        }
        // Account name and token are stored before onLoginStatusChanged, so the login notice finds
        // a logged-in user.
        UserConfig.setLoginAcctName(phone);
        UserConfig.setUserToken(token);
        // (the application's start ran TrpayModule.onApplicationCreate)
        TrpayModule module = new TrpayModule();
        module.onLoginStatusChanged(true);
        // The config arrives asynchronously; every test starts with the H5 pay desk switched on.
        waitFor(PayBoxConfig::useH5PayDesk);
        checkout = Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void payingAnOrderOpensItsPayDeskAndACancelLeavesItUnpaid() {
        List<Object[]> results = listenToPayments();
        Router.from(checkout.get()).go("trmall://pay_by_cashier_desk?payId=PAY-1001");

        Intent desk = shadowOf(checkout.get()).getNextStartedActivity();
        // The pay desk is a web page, and its address travels in the fragment bundle under LINK.
        String link = desk.getBundleExtra("fragment bundle").getString("LINK");
        // The payId comes first and is followed by further query parameters, hence the trailing
        // ampersand.
        assertTrue(link, link.startsWith(server.url() + "files/checkstand.html?payId=PAY-1001&"));
        // the user leaves the pay desk without paying
        checkout.pause().resume();
        waitFor(() -> !results.isEmpty());
        // payId, result code 101, the cancel reason and notFirst false, each turned into text by
        // str.
        assertEquals("PAY-1001 101 支付失败或用户取消 false", String.join(" ", str(results.get(0))));
    }

    @Test
    public void withThePayDeskSwitchedOffAPaymentFailsAtOnce() {
        // The lowercase value on switches the desk off, while the value ON restored below turns it
        // on, so the comparison is case-sensitive.
        server.state.seed("payBox").getAsJsonObject().addProperty("checkstandH5", "on");
        try {
            // Asks the client to re-read the config; the change applies asynchronously, hence the
            // wait.
            PayBoxConfig.update();
            waitFor(() -> !PayBoxConfig.useH5PayDesk());
            List<Object[]> results = listenToPayments();
            Router.from(checkout.get()).go("trmall://pay_by_cashier_desk?payId=PAY-1003");
            waitFor(() -> !results.isEmpty());
            // Failure code 101 is posted without any activity being started.
            assertEquals(101, results.get(0)[1]);
            assertEquals(null, shadowOf(checkout.get()).getNextStartedActivity());
        } finally {
            // The server and its seed are shared by later tests, so the default is restored
            // whatever the outcome.
            server.state.seed("payBox").getAsJsonObject().addProperty("checkstandH5", "ON");
            PayBoxConfig.update();
            waitFor(PayBoxConfig::useH5PayDesk);
        }
    }

    @Test
    public void theConfigIsCachedAndBuildsThePayDeskUrl() {
        // A one-element array lets the callback lambda hand back the cached value.
        EcardConfigModel[] cached = new EcardConfigModel[1];
        waitFor(() -> {
            // The cache answers through a callback that idling delivers, and the read is retried
            // until the config has been stored.
            DataCache.get((DataCache.CacheCallback<EcardConfigModel>) data -> cached[0] = data, "PAY_BOX_CONFIG");
            idle();
            return cached[0] != null;
        });
        assertEquals(server.url() + "files/checkstand.html", cached[0].checkstandUrl);

        // Parameters come in the order payId, loanPeriods, successUrl and from=trc; successUrl is
        // URL-encoded, so ? & = : / become %3F %26 %3D %3A %2F.
        assertEquals(server.url() + "files/checkstand.html?payId=P1&loanPeriods=6&successUrl=http%3A%2F%2Fm.example%2Fok%3Fa%3D1%26b%3D2&from=trc",
                PayBoxConfig.getH5PayDeskUrl("P1", "6", "http://m.example/ok?a=1&b=2"));
        // An empty loanPeriods is left out, but an empty successUrl is still written as
        // successUrl=.
        assertEquals(server.url() + "files/checkstand.html?payId=P1&successUrl=&from=trc", PayBoxConfig.getH5PayDeskUrl("P1", "", ""));
        server.state.seed("payBox").getAsJsonObject().addProperty("checkstandUrl", "http://h5.example/pay?x=1");
        try {
            PayBoxConfig.update();
            waitFor(() -> PayBoxConfig.getH5PayDeskUrl("P1", null, "").startsWith("http://h5.example"));
            // The base URL already has a query (?x=1), so the parameters join with an ampersand
            // instead of a question mark; a null loanPeriods is left out, like an empty one.
            assertEquals("http://h5.example/pay?x=1&payId=P1&successUrl=&from=trc", PayBoxConfig.getH5PayDeskUrl("P1", null, ""));
        } finally {
            server.state.seed("payBox").getAsJsonObject().addProperty("checkstandUrl", server.url() + "files/checkstand.html");
            PayBoxConfig.update();
            waitFor(() -> PayBoxConfig.getH5PayDeskUrl("P1", null, "").startsWith(server.url()));
        }
    }

    @Test
    public void theUserPageShowsTheEcardBalanceFromTheServer() {
        TextView amount = new TextView(app), name = new TextView(app), explain = new TextView(app);
        // Fills the three views from the server's e-card data in the background; the wait below
        // polls for the name.
        MallDisplay.refreshEcardView(amount, name, explain);
        waitFor(() -> name.getText().length() > 0);
        // 128.36 + 20.00 on the cards, 10.00 of it frozen
        assertEquals("138.36", amount.getText().toString());
        assertEquals("小泰e卡", name.getText().toString());
        // No explanation is shown for this account.
        assertEquals(View.INVISIBLE, explain.getVisibility());
    }

    @Test
    public void theEcardAndWalletRoutesOpenTheEcardPage() {
        // Both routes lead to the same e-card page.
        for (String route : new String[]{"trmall://my_ecard", "trmall://my_payment"}) {
            Router.from(checkout.get()).go(route);
            assertEquals(server.url() + "files/ecard.html",
                    shadowOf(checkout.get()).getNextStartedActivity().getBundleExtra("fragment bundle").getString("LINK"));
        }
    }

    @Test
    public void onMineRedPacketsWaitingShowTheIconAndClaimingThemRaisesTheBalance() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.newInstance()).commitNow();
        TextView balance = host.findViewById(com.torlenex.mall.R.id.tvEcardMoney);
        waitFor(() -> "138.36".equals(balance.getText().toString()));
        FrameLayout page = host.findViewById(com.torlenex.mall.R.id.myPageFragment);
        // The red-packet icon is the last child added to the page frame.
        View icon = page.getChildAt(page.getChildCount() - 1);
        // The icon turns visible once the server reports waiting red packets.
        waitFor(() -> icon.getVisibility() == View.VISIBLE);

        icon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView total = dialog.findViewById(R.id.totalRedPacketsTextView);
        waitFor(() -> total.getText().length() > 0);
        // Three packets in total, one of them expired.
        assertEquals("恭喜获得3个红包", total.getText().toString());
        assertEquals("其中1个红包超时失效", ((TextView) dialog.findViewById(R.id.expireTextView)).getText().toString());
        dialog.findViewById(R.id.receiveImageView).performClick();
        // 5.20 + 8.80; the expired 3.00 is not paid out
        waitFor(() -> "恭喜您，成功领取14.00元".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> icon.getVisibility() == View.GONE);
        // The claimed 14.00 is added to the earlier balance: 138.36 + 14.00 = 152.36.
        waitFor(() -> "152.36".equals(balance.getText().toString()));
    }

    @Test
    public void weChatPayFromThePayDeskPageSaysWeChatIsMissing() {
        // The pay parameters travel as Base64 of a JSON object, encoded without line breaks so
        // they stay a single URL parameter.
        String params = Base64.encodeToString(("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}").getBytes(), Base64.NO_WRAP);
        // The bridge call is made on behalf of this WebView, which is passed as the webView extra.
        WebView page = new WebView(checkout.get());
        Router.from(checkout.get()).setExtra("webView", page).open("jsbridge://paysdk_pay_by_wechat?params=" + params);
        // No WeChat package is installed in this test, so the payment stops with this toast.
        waitFor(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatsAnswerReachesThePayerByItsCode() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // WeChat's own signature (the SDK's copy of it) and pay entry: the SDK sends it the request, WeChat's answer comes below
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // Registers the package with Robolectric's package manager, so the SDK finds WeChat
        // installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        List<String> outcomes = new ArrayList<>();
        WXPayEntryActivity.PayResultListener listener = recordingInto(outcomes);
        // WeChat answers "cancelled" (-2): neither; "failed" (-1): failure
        for (int errCode : new int[]{-2, -1}) {
            // Each round sends a fresh pay request and then idles, so the request is dispatched
            // before an answer arrives.
            PayUtils.payWechat(checkout.get(), "appid=wx1&partnerid=p&prepayid=pp&noncestr=n&timestamp=1&package=Sign%3DWXPay&sign=s", listener);
            idle();
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            // WeChat's answer is delivered by calling onResp on a newly created
            // WXPayEntryActivity.
            Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
            // Advances the main looper clock by 500 ms in 100 ms steps, so delayed callbacks can
            // run.
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        // Two rounds produce a single outcome, because the cancel (-2) reported nothing.
        assertEquals("[failure]", outcomes.toString());
    }

    @Test
    public void aWeChatPayTheSdkCannotSendFailsAtOnce() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // not WeChat's own signature: the SDK sends it nothing, and no answer will come
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        List<String> outcomes = new ArrayList<>();
        PayUtils.payWechat(checkout.get(), "appid=wx1&partnerid=p&prepayid=pp&noncestr=n&timestamp=1&package=Sign%3DWXPay&sign=s",
                recordingInto(outcomes));
        // Half a second of main-looper time is enough for the failure to be reported without any
        // answer arriving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[failure]", outcomes.toString());
    }

    @Test
    public void aliPayFromThePayDeskPageThatTheSdkDoesntCompleteLeavesThePage() throws Exception {
        WebView page = new WebView(checkout.get());
        // A snapshot of the live threads, so the ones started afterwards can be found.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Router.from(checkout.get()).setExtra("webView", page).open("jsbridge://paysdk_pay_by_alipay?params=app_id%3D1%26sign%3Ds");
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the default Thread- name are joined, each for at most 10
            // seconds.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                // the SDK's answer
                t.join(10_000);
            }
        }
        idle();
        // Nothing was loaded into the page, so no result script reached it.
        assertEquals(null, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theAddEcardAndAccountSettingRoutesOpenThePayRnPages() {
        Router.from(checkout.get()).go("trmall://add_ecard?ecard=E9");
        Intent rn = shadowOf(checkout.get()).getNextStartedActivity();
        // Both routes open the React Native host with the TRPAY bundle, and the launch options
        // select the page.
        assertEquals("TRPAY", rn.getStringExtra(RnHostActivity.INTENT_KEY_BUNDLE_NAME));
        Bundle options = rn.getBundleExtra(RnHostActivity.INTENT_KEY_LAUNCH_OPTIONS);
        // add_ecard is page 3 and forwards the ecard query value; the account setting route below
        // is page 5.
        assertEquals("3 E9", options.getString("page") + " " + options.getString("ecard"));
        Router.from(checkout.get()).go("trmall://trpay_account_setting");
        options = shadowOf(checkout.get()).getNextStartedActivity().getBundleExtra(RnHostActivity.INTENT_KEY_LAUNCH_OPTIONS);
        assertEquals("5", options.getString("page"));
    }

    @Test
    public void theFingerprintGuideOpensFingerprintPayWithTheTradePassword() {
        // after a payment, on a phone with a finger enrolled
        ApplicationHolder.init(app);
        // Sets up a phone with fingerprint hardware, a secure lock screen and one enrolled
        // fingerprint, the conditions under which the guide is expected to appear.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // showIfNeeded decides for itself whether to show, and the latest dialog is taken to be
        // the guide.
        FingerprintGuideDialog.showIfNeeded(checkout.get());
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(com.obveren.base.R.id.fingerprintGuideOpen).performClick();
        // A successful scan is simulated after fingerprint pay is opened from the guide.
        sensor.authenticationSucceeds();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(com.obveren.base.R.id.baseTradePwdInput)).setText("135790");
        // The trade password confirms the switch, and success is reported by a toast.
        password.findViewById(com.obveren.base.R.id.baseTradePwdSubmit).performClick();
        waitFor(() -> "e卡指纹支付开启成功".equals(ShadowToast.getTextOfLatestToast()));
        // The guide has closed by the time fingerprint pay is on.
        assertFalse(guide.isShowing());
        assertTrue(FingerprintUtils.isFingerprintReady());
    }

    @Test
    public void anOpenedLinkKeepsItsTitle() {
        // The title given to openLink shows up as toolbarTitle next to the LINK.
        TrpayWebService.openLink(checkout.get(), "http://m.example/help", "帮助");
        Bundle page = shadowOf(checkout.get()).getNextStartedActivity().getBundleExtra("fragment bundle");
        assertEquals("http://m.example/help", page.getString("LINK"));
        assertEquals("帮助", page.getString("toolbarTitle"));
    }

    /** Event 3, as the checkout (CheckstandFlow) listens to it. */
    private static List<Object[]> listenToPayments() {
        List<Object[]> results = new ArrayList<>();
        // An anonymous subscriber whose @Action(3) method receives payId, result code, reason and
        // the notFirst flag in that order; each call appends one array.
        EventBus.getInstance().register(new Object() {
            @Action(3)
            public void onPaymentEvent(String payId, int resultCode, String reason, boolean notFirst) {
                results.add(new Object[]{payId, resultCode, reason, notFirst});
            }
        });
        // Runs the main looper before returning, so the route fired afterwards starts from an idle
        // queue.
        idle();
        return results;
    }

    private static String[] str(Object[] values) {
        // Each value goes through String.valueOf, so ints and booleans can be joined with spaces.
        String[] s = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            s[i] = String.valueOf(values[i]);
        }
        return s;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until {@code done} (answers come from the server on other threads). */
    static void waitFor(BooleanSupplier done) {
        // A deadline of 10 seconds of wall-clock time, since the server answers on real threads.
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before each idle, so a condition that is already true returns
        // at once.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                // A short sleep gives the server threads time to post their answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static WXPayEntryActivity.PayResultListener recordingInto(List<String> outcomes) {
        // Records each outcome in call order, so toString gives, for example, [failure].
        return new WXPayEntryActivity.PayResultListener() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onFailure() {
                outcomes.add("failure");
            }
        };
    }
}
