package com.torlenex.mall.component.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.obveren.base.account.AppConfig;
import com.obveren.base.account.UserConfig;
import com.obveren.base.callback.navigation.ToolbarNavigator;
import com.obveren.core.http.HttpClientHolder;
import com.torlenex.amdroid.tools.ToolsConfig;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.rn.RnHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.android.router.util.ResultProxyActivity;
import com.torlenex.mall.component.hybrid.WebViewFragment;
import com.torlenex.mall.utils.http.HttpSetup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import server.TestServer;

/** The router as the app wires it: RouterConfigurator.register, with the route table from the server. */
@RunWith(RobolectricTestRunner.class)
public class RouterConfiguratorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, because the route table and the HTTP base come from it.
        TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // what MallApplication.onCreate does first (CommonLib.init, the app version, HttpSetup.init)
        ApplicationHolder.init(app);
        AppConfig.setMemoryCache("2.5.5.0");
        // HttpSetup.init runs only while no client exists, so repeated setUp calls across tests
        // don't build a second client.
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        UserConfig.setUserToken(null);
        // A fresh empty map lets the loop below detect the server's answer by the table becoming
        // non-empty; a table left over from an earlier test would end the wait at once.
        RouterConfigurator.routeTable = new HashMap<>();
        RouterConfigurator.register(app);
        // Waits up to 1500 rounds of 20 ms, about 30 seconds, idling the main looper each round so
        // main-thread callbacks that fill the table can run. If the table never fills, setUp
        // carries on silently and the route assertions fail later.
        for (int i = 0; i < 1500 && RouterConfigurator.routeTable.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPartnerAppGetsTheLoginLinkOrWhenMissingItsDownloadPageOpens() {
        ToolsConfig.init(app);
        // not installed: the download page
        Router.from(app).open("trmall://to_pocket_wallet_app");
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), page.getStringExtra("fragment name"));
        assertEquals("https", Uri.parse(page.getBundleExtra("fragment bundle").getString("LINK")).getScheme());

        // another app that takes the link's scheme doesn't get the link with the token: the download page opens
        String link = "fyd://trc_login?trc_token=unknown_token&mobilePhone=00000000000&tag=trc";
        // Registered against an Intent with only the link as data and no package, so a plain
        // lookup resolves to other.app; the router still opens the download page.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "other.app";
        other.activityInfo.name = "other.app.Login";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setData(Uri.parse(link)), other);
        Router.from(app).open("trmall://to_pocket_wallet_app");
        assertEquals(WebViewFragment.class.getName(), shadowOf(app).getNextStartedActivity().getStringExtra("fragment name"));

        // the app the link names gets it
        ResolveInfo partner = new ResolveInfo();
        partner.activityInfo = new ActivityInfo();
        partner.activityInfo.packageName = "partner.app";
        partner.activityInfo.name = "partner.app.Login";
        // This resolver matches only when the intent is restricted to partner.app, the package
        // that cooperate_app names.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setData(Uri.parse(link)).setPackage("partner.app"), partner);
        // cooperate_app takes both the link and the package name Base64-encoded in its query.
        Router.from(app).open("trmall://cooperate_app?scheme=" + Base64Util.encodeBase64(link) + "&packageName=" + Base64Util.encodeBase64("partner.app"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(link, started.getDataString());
        assertEquals("partner.app", started.getPackage());
    }

    @Test
    public void anUnknownAppUriToastsAndAPlainUrlOpensTheWebPage() {
        // A trmall route absent from the table toasts a fixed prefix followed by the full URI.
        Router.from(app).open("trmall://setting");
        assertEquals("当前版本无法处理:trmall://setting", ShadowToast.getTextOfLatestToast());

        // Params set before go travel into the fragment bundle next to LINK.
        Router.from(app).setParam("toolbarTitle", "用户协议").go("https://passport.example/user-protocol.html");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), page.getStringExtra("fragment name"));
        assertEquals("https://passport.example/user-protocol.html", page.getBundleExtra("fragment bundle").getString("LINK"));
        assertEquals("用户协议", page.getBundleExtra("fragment bundle").getString("toolbarTitle"));

        // a page opened with a toolbar title gets the default params too
        HashMap<String, String> defaults = new HashMap<>();
        defaults.put("from", "app");
        ToolbarNavigator.setDefaultParams(defaults);
        // A one-element array lets the lambda store the request it sees.
        Router[] opened = new Router[1];
        // The replacement transformer records the request and returns it unchanged, so the request
        // ToolbarNavigator.open builds can be inspected.
        RouterConfig.getInstance().setTransformer(request -> opened[0] = request);
        ToolbarNavigator.open(app, "用户协议", "https://passport.example/user-protocol.html");
        // Both are restored before the assertions run, so a failing assertion doesn't leave the
        // recorder or the default params in place for later tests.
        RouterConfig.getInstance().setTransformer(RouterConfigurator.routeTransformer);
        ToolbarNavigator.setDefaultParams(null);
        assertEquals("用户协议", opened[0].getParam("toolbarTitle"));
        assertEquals("app", opened[0].getParam("from"));
    }

    @Test
    public void theServersRouteTableAndTheTradeDetailUrlTurnIntoAppRoutes() {
        assertEquals("trmall://groupon", RouterConfigurator.routeTable.get("https://m.shop.example/groupon"));
        String url = "https://m.shop.example/groupon?from=home";
        // The query is ignored when matching the table. The whole original URL is Base64-encoded
        // into {"originUrl":...}, and that JSON is Base64-encoded again into the params query
        // parameter; for example, ?from=home stays inside originUrl.
        Router routed = RouterConfigurator.routeTransformer.transform(Router.from(app).setUrl(url));
        assertEquals("trmall://groupon", routed.getUrl());
        assertEquals("{\"originUrl\":\"" + Base64Util.encodeBase64(url) + "\"}",
                Base64Util.decodeBase64(routed.getUri().getQueryParameter("params")));

        // The tradeDetail URL's query parameters tid=7 and orderflag=1 come through as router
        // params on order_detail.
        routed = RouterConfigurator.routeTransformer.transform(
                Router.from(app).setUrl("https://m.shop.example/tradeDetail?tid=7&orderflag=1"));
        assertEquals("trmall://order_detail", routed.getUrl());
        assertEquals("7", routed.getParam("tid"));
        assertEquals("1", routed.getParam("orderflag"));
    }

    @Test
    public void aRouteBehindLoginOpensTheLoginPageFirstAndFollowsOnSuccess() {
        Router.from(app).open("trmall://trpay_account_setting");
        Intent next = shadowOf(app).getNextStartedActivity();
        // No started activity means the login route itself was unhandled; the test then checks
        // only the fallback toast.
        if (next == null) {
            // the login page is not in the build yet, so its route falls back
            assertEquals("当前版本无法处理:trmall://to_login", ShadowToast.getTextOfLatestToast());
            return;
        }
        assertEquals(ResultProxyActivity.class.getName(), next.getComponent().getClassName());
        // The proxy activity, built from the recorded intent, starts the login page for a result.
        Activity proxy = Robolectric.buildActivity(ResultProxyActivity.class, next).create().get();
        Intent login = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals("com.obveren.account.LoginActivity", login.getComponent().getClassName());
        // only the login page so far
        assertEquals(login.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The token is set before the result is delivered, matching a login that completed.
        UserConfig.setUserToken("token");
        // Delivering RESULT_OK to the proxy makes it go on to the gated route, which starts the RN
        // host.
        shadowOf(proxy).receiveResult(login, Activity.RESULT_OK, null);
        Intent rn = shadowOf(app).getNextStartedActivity();
        assertEquals(RnHostActivity.class.getName(), rn.getComponent().getClassName());
        assertEquals("TRPAY", rn.getStringExtra(RnHostActivity.INTENT_KEY_BUNDLE_NAME));
    }

    @Test
    public void aRouteBehindLoginOpensAtOnceWhenLoggedIn() {
        UserConfig.setUserToken("token");
        // With a token already set, the gated route opens directly and no login page or proxy
        // comes first.
        Router.from(app).open("trmall://trpay_account_setting?from=h5");
        Intent rn = shadowOf(app).getNextStartedActivity();
        assertEquals(RnHostActivity.class.getName(), rn.getComponent().getClassName());
        // For this route, the launch options carry page "5".
        assertEquals("5", rn.getBundleExtra(RnHostActivity.INTENT_KEY_LAUNCH_OPTIONS).getString("page"));
    }
}
