/*
 * Exercises the native modules the RN pages call. Each test runs the app's RN start-up, opens an
 * RN page by its route, and asks RnBundleManager for the modules made for that page's React
 * context. A module is looked up by its name and called the way a page would call it, with lambdas
 * as callbacks that collect their arguments. A polling helper awaits background work and advances
 * the main looper so callbacks posted there run. Server state is reset before each test, and
 * cookies and UserConfig values set by a test are read back through the modules.
 */
package com.torlenex.mall.component.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.obveren.account.LoginActivity;
import com.obveren.base.account.AppConfig;
import com.obveren.base.account.UserConfig;
import com.obveren.core.http.HttpClientHolder;
import com.tencent.smtt.sdk.CookieManager;
import com.torlenex.amdroid.tools.ToolsConfig;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.rn.ReactInstanceRegistry;
import com.torlenex.android.rn.RnBundleManager;
import com.torlenex.android.rn.RnHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.mall.component.rn.handler.Rn2NativeAccountUtilHandler;
import com.torlenex.mall.component.rn.handler.Rn2NativeBridgeHandler;
import com.torlenex.mall.component.rn.handler.Rn2NativeVerificationUtilHandler;
import com.torlenex.mall.utils.http.HttpSetup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.MallServer;
import server.TestServer;

/** The native modules that RnInitializer gives the RN pages, called as a page in the RN host calls them. */
@RunWith(RobolectricTestRunner.class)
public class RnNativeModulesTest {
    private static MallServer server;
    /**
     * Robolectric's application, used for every init call and for routing.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The RN host opened in openPage. The bridge test reads the activities it starts.
     */
    private RnHostActivity host;
    /**
     * Modules made for the host's own React context, rebuilt before every test.
     */
    private List<NativeModule> modules;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /** What the start does (RnInitializer.init), then an RN page opened by its route. */
    @Before
    public void openPage() throws Exception {
        // Resetting first keeps one test's server changes from leaking into the next.
        server.state.reset();
        ToolsConfig.init(app);
        ApplicationHolder.init(app);
        RouterConfig.getInstance().init(app);
        AppConfig.setMemoryCache("2.5.5.0");
        // The HTTP client is set up only when none exists yet, since an earlier test in the same
        // run may have made one.
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        RnInitializer.init(app);
        // Counted before the route opens, so the wait can tell the page's new instance from
        // instances already in the registry.
        int before = ReactInstanceRegistry.getInstances().size();
        Router.with(app).open("trmallrn://host?module=TRPAY&page=3");
        // The route only starts an intent. Robolectric builds the host from it.
        host = Robolectric.buildActivity(RnHostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // this page's own instance, made once its bundle is there
        waitFor(() -> ReactInstanceRegistry.getInstances().size() > before && last().getCurrentReactContext() != null);
        ReactApplicationContext context = (ReactApplicationContext) last().getCurrentReactContext();
        // The context is non-null only once the instance has started, which the wait above
        // ensures, and the modules are made for it as they would be for the page.
        modules = RnBundleManager.getInstance().createNativeModules(context);
    }

    /**
     * Takes the most recently registered instance, which the wait in openPage makes the page's
     * own. An empty registry would throw here.
     */
    private static ReactInstanceManager last() {
        List<ReactInstanceManager> instances = ReactInstanceRegistry.getInstances();
        return instances.get(instances.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private <T extends NativeModule> T module(String name) {
        for (NativeModule m : modules) {
            if (m.getName().equals(name)) {
                return (T) m;
            }
        }
        throw new AssertionError("no module " + name);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 3000 rounds of 10 ms sleep, about 30 s of real time. Each round also moves the
        // main looper 300 ms ahead, so delayed posts run too.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // Checked once more after the loop, so a timeout fails as an assertion.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theAccountModuleGivesTheLoggedInUserAndKeepsTheAccountHistory() throws Exception {
        UserConfig.setLoginAcctName("13800000021");
        UserConfig.setUserName("小林");
        Rn2NativeAccountUtilHandler account = module("TRCAccountUtil");
        List<Object> answers = new ArrayList<>();
        // getUserInfo answers through its callback, so the JSON string is collected and parsed
        // only after it arrives.
        account.getUserInfo(args -> answers.add(args[0]));
        waitFor(() -> !answers.isEmpty());
        JSONObject user = new JSONObject(answers.get(0).toString());
        assertEquals("13800000021", user.getString("phone"));
        assertEquals("小林", user.getString("nickName"));

        // The same map is saved twice, the second time with a changed nick name. The history must
        // then hold one entry for the phone, carrying the later name.
        WritableNativeMap saved = new WritableNativeMap();
        saved.putString("phone", "13800000021");
        saved.putString("avatar", "a.png");
        saved.putString("nickName", "小林");
        account.saveAccountInfo(saved, args -> { });
        saved.putString("nickName", "林");
        account.saveAccountInfo(saved, args -> { });
        answers.clear();
        account.getHistoryAccountListCallBack(args -> answers.add(args[0]));
        waitFor(() -> !answers.isEmpty());
        // The expected list holds exactly one object, so the check covers both merging by phone
        // and keeping the newer values.
        assertEquals("[{\"phone\":\"13800000021\",\"avatar\":\"a.png\",\"nickName\":\"林\"}]", answers.get(0).toString());

        // what the page saves of the user comes back, each under its own name
        saved.putString("birthDay", "1990-01-02");
        saved.putString("motte", "慢慢来");
        saved.putString("realName", "林一");
        saved.putString("sex", "女");
        // updateUserInfo takes no callback, so the next getUserInfo, awaited below, is what shows
        // the fields were stored.
        account.updateUserInfo(saved);
        answers.clear();
        account.getUserInfo(args -> answers.add(args[0]));
        waitFor(() -> !answers.isEmpty());
        user = new JSONObject(answers.get(0).toString());
        assertEquals("a.png", user.getString("avatar"));
        assertEquals("1990-01-02", user.getString("birthDay"));
        assertEquals("慢慢来", user.getString("motte"));
        assertEquals("林一", user.getString("realName"));
        assertEquals("女", user.getString("sex"));
    }

    @Test
    public void savingAnAccountAnswersThePage() throws Exception {
        WritableNativeMap saved = new WritableNativeMap();
        saved.putString("phone", "13800000021");
        List<Object> answers = new ArrayList<>();
        ((Rn2NativeAccountUtilHandler) module("TRCAccountUtil")).saveAccountInfo(saved, args -> answers.add("saved"));
        waitFor(() -> !answers.isEmpty());
    }

    @Test
    public void theTokenIsTakenFromTheCookieNamedTokenAfterOnesEndingInToken() throws Exception {
        // Both cookies are on one URL, and access_token also ends in token, so the module has to
        // pick the one named exactly token.
        CookieManager.getInstance().setCookie("https://api.shop.example/", "access_token=a1");
        CookieManager.getInstance().setCookie("https://api.shop.example/", "token=t1");
        List<Object> answers = new ArrayList<>();
        ((Rn2NativeAccountUtilHandler) module("TRCAccountUtil")).getTokenFromBaseURL("https://api.shop.example/", answers::add);
        waitFor(() -> !answers.isEmpty());
        assertEquals("t1", UserConfig.getUserToken());
    }

    @Test
    public void theBridgeOpensAUrlThroughTheRouterAndSetsACookie() throws Exception {
        Rn2NativeBridgeHandler bridge = module("TRCNativeBridge");
        // openUrl goes through the router, which starts the login screen from the host activity,
        // so the host's shadow holds that intent.
        bridge.openUrl("trmall://to_login");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());

        bridge.setCookie("https://api.shop.example/item", "token=abc");
        // Read back by host name, so the cookie must be stored for the domain of the URL it was
        // set on.
        assertTrue(CookieManager.getInstance().getCookie("api.shop.example").contains("token=abc"));
    }

    @Test
    public void theVerificationModuleAsksTheCaptchaEndpointAndHandsTheDialogResultToThePage() throws Exception {
        Rn2NativeVerificationUtilHandler verification = module("TRCReactVerificationUtil");
        List<Object[]> answers = new ArrayList<>();
        // Both callbacks add to one list, so the first entry is whichever callback answered.
        verification.getVerificationResult(answers::add, answers::add);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the positive button passes the dialog, and its result is then handed to the
        // page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !answers.isEmpty());
        // The answer has two arguments: the status string and a JSON string.
        assertEquals("1", answers.get(0)[0]);
        // the challenge came from the server's captcha endpoint
        assertEquals(32, new JSONObject((String) answers.get(0)[1]).getString("geetest_challenge").length());
    }
}
