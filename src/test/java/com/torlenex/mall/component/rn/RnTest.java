/*
 * Tests the RN bundle pipeline: fetching the bundle list from the server, downloading and
 * unpacking each version's zip under RN-Bundles in the files dir, and replacing old versions. It
 * also covers the route that opens RnHostActivity with a module name and launch options. setUp
 * waits for the bundles the application start loads, deletes them, resets the server and installs
 * a bundle fetcher built on RouteApi.getBundles. Each test therefore begins with no cached files
 * and no list. The server's seed is edited in place to publish new versions.
 */
package com.torlenex.mall.component.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.account.AppConfig;
import com.obveren.base.account.UserConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.utils.PrefsUtil;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.rn.FileDownloader;
import com.torlenex.android.rn.RnBundle;
import com.torlenex.android.rn.RnBundleLoader;
import com.torlenex.android.rn.RnBundleManager;
import com.torlenex.android.rn.RnHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.mall.api.repository.RouteApi;
import com.torlenex.mall.utils.http.HttpSetup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.MallServer;
import server.TestServer;

/** The RN bundles from the server, the RN host's route, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RnTest {
    private static MallServer server;
    /**
     * Robolectric's application, whose files dir holds the unpacked bundles.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // the application's start (RnInitializer) loads the listed bundles first; each test starts without them
        waitFor(js("TRPAY", "1.0.0")::exists);
        FileDownloader.deleteRecursively(new File(app.getFilesDir(), "RN-Bundles"));
        server.state.reset();
        ApplicationHolder.init(app);
        RouterConfig.getInstance().init(app);
        // what MallApplication does at start
        AppConfig.setMemoryCache("2.5.5.0");
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        // a new start: no list yet; no native modules (RnInitializer's need classes that aren't built yet)
        RnBundleManager.getInstance().setContext(app).setBundles(new ArrayList<>());
        // The provider gives a fresh empty list for each context, so the host builds with no
        // native modules.
        RnBundleManager.getInstance().setNativeModuleProvider(context -> new ArrayList<>());
        // what RnInitializer.init sets up (the list from RouteApi.getBundles); RnInitializer itself compiles once
        // all its native modules do
        RnBundleManager.getInstance().setContext(app).setBundleFetcher(callback -> HttpSubscriber.subscribeIoThenMain(
                RouteApi.getBundles(AppConfig.getMemoryCache(), 1), new HttpCallback<List<RouteApi.BundleInfo>>() {
                    @Override
                    public void onSuccess(List<RouteApi.BundleInfo> infos) {
                        ArrayList<RnBundle> list = new ArrayList<>();
                        for (RouteApi.BundleInfo info : infos) {
                            list.add(bundle(info.name, info.version, info.url));
                        }
                        callback.onResult(true, list);
                    }
                }));
    }

    /**
     * Every bundle the tests build passes through here, so enable is always true.
     */
    private static RnBundle bundle(String name, String version, String url) {
        RnBundle bundle = new RnBundle();
        bundle.component = name;
        bundle.version = version;
        bundle.url = url;
        bundle.enable = true;
        return bundle;
    }

    /**
     * At most 3000 rounds of 10 ms, about 30 s. idle runs what is already due on the main looper
     * without moving its clock forward.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The unpacked layout is RN-Bundles/name/version/package/main.jsbundle. For TRPAY 1.0.0 that
     * is RN-Bundles/TRPAY/1.0.0/package/main.jsbundle.
     */
    private File js(String name, String version) {
        return new File(app.getFilesDir(), "RN-Bundles/" + name + "/" + version + "/package/main.jsbundle");
    }

    private static String read(File f) throws Exception {
        // Read as UTF-8 so the version text inside the bundle can be matched.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void startLoadsTheListedBundlesAndANewVersionReplacesTheOld() throws Exception {
        // refreshBundles asks the fetcher set in setUp, and the listed TRPAY 1.0.0 is downloaded
        // and unpacked.
        RnBundleManager.getInstance().refreshBundles();
        File v1 = js("TRPAY", "1.0.0");
        waitFor(v1::exists);
        assertTrue(read(v1).contains("TRPAY 1.0.0"));

        // the server publishes 1.0.1; the next start reads the cached list, then the server's
        server.state.seed.getAsJsonArray("bundles").get(0).getAsJsonObject().addProperty("version", "1.0.1");
        RnBundleManager.getInstance().refreshBundles();
        File v2 = js("TRPAY", "1.0.1");
        // v1's grandparent is the TRPAY/1.0.0 directory, and it must be gone, so the old version
        // is removed rather than kept beside the new one.
        waitFor(() -> v2.exists() && !v1.getParentFile().getParentFile().exists());
        assertTrue(read(v2).contains("TRPAY 1.0.1"));
        // findBundle must report the new version as the current one.
        assertEquals("1.0.1", RnBundleManager.getInstance().findBundle("TRPAY").version);
    }

    @Test
    public void routeOpensTheRnHostWithTheModuleAndItsLaunchOptions() throws Exception {
        // module becomes the bundle name extra, and page becomes a launch option string, so page=3
        // is read back as "3".
        Router.with(app).open("trmallrn://host?module=TRPAY&page=3");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RnHostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("TRPAY", intent.getStringExtra(RnHostActivity.INTENT_KEY_BUNDLE_NAME));
        assertEquals("3", intent.getBundleExtra(RnHostActivity.INTENT_KEY_LAUNCH_OPTIONS).getString("page"));

        RnHostActivity host = Robolectric.buildActivity(RnHostActivity.class, intent).setup().get();
        // The host shows text only once its bundle has loaded, so this wait covers download and
        // rendering. The content then holds a single text, TRPAY.
        waitFor(() -> !texts(host.findViewById(android.R.id.content)).isEmpty());
        assertEquals("[TRPAY]", texts(host.findViewById(android.R.id.content)).toString());
        // setUp deleted all bundles, so opening the host alone brought 1.0.0 back onto disk.
        assertTrue(js("TRPAY", "1.0.0").exists());
    }

    /**
     * Collects text depth-first in child order. Views that are neither a TextView nor a ViewGroup
     * add nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void aModuleTheServerDoesNotListClosesTheHost() throws Exception {
        // NOPE is not in the server's list, so the host must finish and show the maintenance
        // toast.
        Router.with(app).open("trmallrn://host?module=NOPE&page=1");
        RnHostActivity host = Robolectric.buildActivity(RnHostActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        waitFor(host::isFinishing);
        assertEquals("当前模块维护中，尚未配置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVersionIsDownloadedOnceAndUnpackedFromItsZip() throws Exception {
        // A one-element array lets the callback record the outcome. It is reset to null before
        // each call, so every wait sees only the new result.
        String[] outcome = new String[1];
        FileDownloader.DownloadCallback record = new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                outcome[0] = "success";
            }

            @Override
            public void onFailure() {
                outcome[0] = "failure";
            }
        };
        // a version the server doesn't have: nothing is kept
        RnBundle gone = bundle("TRPAY", "0.9.0", server.url() + "rn/TRPAY/0.9.0/bundle.zip");
        RnBundleLoader.prepareBundle(gone, record);
        waitFor(() -> outcome[0] != null);
        assertEquals("failure", outcome[0]);
        // isCached stays false after the failure, so nothing from the missing version counts as
        // cached.
        assertFalse(RnBundleLoader.isCached(gone));

        RnBundle v1 = bundle("TRPAY", "1.0.0", server.url() + "rn/TRPAY/1.0.0/bundle.zip");
        outcome[0] = null;
        RnBundleLoader.prepareBundle(v1, record);
        waitFor(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
        // No 0.9.0 directory exists after the next success, so the failed attempt left nothing
        // behind.
        assertFalse(new File(app.getFilesDir(), "RN-Bundles/TRPAY/0.9.0").exists());

        // a downloaded version isn't fetched again (the server has withdrawn it); an unpacked one that is gone
        // is unpacked again from its zip, at once
        server.state.seed.getAsJsonArray("bundles").get(0).getAsJsonObject().addProperty("version", "1.0.1");
        // Deletes only the unpacked package directory of 1.0.0, leaving the download that
        // prepareBundle unpacks again.
        FileDownloader.deleteRecursively(js("TRPAY", "1.0.0").getParentFile());
        outcome[0] = null;
        RnBundleLoader.prepareBundle(v1, record);
        // No wait here: success is already recorded when prepareBundle returns, so re-unpacking
        // needs no network.
        assertEquals("success", outcome[0]);
        assertTrue(read(js("TRPAY", "1.0.0")).contains("TRPAY 1.0.0"));
    }

    @Test
    public void aDownloadThatIsNoZipFailsAndKeepsTheVersionBefore() throws Exception {
        // A list keeps the order of outcomes, so one check covers both calls.
        List<String> outcomes = new ArrayList<>();
        FileDownloader.DownloadCallback record = new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onFailure() {
                outcomes.add("failure");
            }
        };
        RnBundleLoader.prepareBundle(bundle("TRPAY", "1.0.0", server.url() + "rn/TRPAY/1.0.0/bundle.zip"), record);
        waitFor(() -> outcomes.size() == 1);
        // 1.0.1's link gives a web page, not a zip
        RnBundle broken = bundle("TRPAY", "1.0.1", server.url() + "files/checkstand.html");
        RnBundleLoader.prepareBundle(broken, record);
        waitFor(() -> outcomes.size() == 2);
        assertEquals("[success, failure]", outcomes.toString());
        // The broken version is not ready, and the 1.0.0 files still read as before, so a failed
        // unpack leaves the earlier version alone.
        assertFalse(RnBundleLoader.isJsBundleReady(broken));
        assertTrue(read(js("TRPAY", "1.0.0")).contains("TRPAY 1.0.0"));
    }

    @Test
    public void launchOptionsDecodeTheParamsAndAddTheStoredOnes() throws Exception {
        // A JSON object kept in prefs under PARAMS_KEY. Its orderId must join every later launch.
        PrefsUtil.putString(RnIntentHostActivity.PARAMS_KEY, "{\"orderId\":\"T100\"}");
        // params travels Base64-encoded in the URL. Its numbers come back as strings, so count 2
        // reads as "2".
        String params = Base64Util.encodeBase64("{\"ecard\":\"12\",\"count\":2}");
        Router.with(app).open("trmallrn://host?module=TRPAY&page=3&params=" + params + "&originUrl=trmall%3A%2F%2Fmain");
        Bundle options = shadowOf(app).getNextStartedActivity().getBundleExtra(RnHostActivity.INTENT_KEY_LAUNCH_OPTIONS);
        assertEquals("12", options.getString("ecard"));
        assertEquals("2", options.getString("count"));
        assertEquals("T100", options.getString("orderId"));
        assertEquals("trmall://main", options.getString("originUrl"));
        // No token has been stored yet, so none is added.
        assertNull(options.getString("token"));

        // Once a login is stored, the next launch carries token and phone, and the stored orderId
        // is still added.
        UserConfig.setUserToken("tk1");
        UserConfig.setLoginAcctName("13800000000");
        Router.with(app).open("trmallrn://host?module=TRPAY&page=5");
        options = shadowOf(app).getNextStartedActivity().getBundleExtra(RnHostActivity.INTENT_KEY_LAUNCH_OPTIONS);
        assertEquals("tk1", options.getString("token"));
        assertEquals("13800000000", options.getString("phone"));
        assertEquals("T100", options.getString("orderId"));
    }
}
