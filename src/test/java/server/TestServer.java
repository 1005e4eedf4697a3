package server;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the stand-in server (stubs/server) in this JVM, for the tests and for {@link RunApp}: on 127.0.0.1, on
 * a free port, seeded from {@code stubs/server/seed.json} (or the file named by {@code -Dmall.server.seed}),
 * and points the app at it through the system property {@code mall.server.url}.
 * <p>
 * {@link FreshStart} calls it before each test's application starts (the app reads the setting once, when it
 * first builds its URLs); a test calls it for the server. One server serves all tests of a class loader (the
 * app keeps its URLs in static fields); each later call puts its state back to the seed.
 */
public final class TestServer {
    private static MallServer server;

    private TestServer() {
    }

    public static synchronized MallServer start() throws IOException {
        if (server == null) {
            server = MallServer.start(0, new File(System.getProperty("mall.server.seed", "stubs/server/seed.json")));
        } else {
            server.state.reset();
        }
        System.setProperty("mall.server.url", server.url());
        // the crash reports of the app's start (Bugly, a real SDK) go here too, not to Bugly's own host
        CrashReport.setServerUrl(server.url() + "bugly/");
        return server;
    }

    /** Marks the user's payment {@code payId} paid, as a pay service would: the pay desk stand-in takes no payment. */
    public static void markPaid(State.User user, String payId) {
        PayEndpoints.funds(server.state, user).paid.add(payId);
    }

    /**
     * Robolectric creates the manifest's application anew for each test, in the same JVM and class loader, while
     * a device starts it once per process. Before each test's application this puts back what its start keeps in
     * static fields (the HTTP client, Glide with the earlier application, and Glide's tag id, which may be set only once, the error converters, the local broadcasts,
     * the app's services, the chat login, the RN downloads under way), and starts the server or puts its state back to the seed, so that
     * the start reaches the stand-in and nothing else.
     * Registered in META-INF/services.
     */
    public static final class FreshStart implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            try {
                set("com.obveren.core.http.HttpClientHolder", "client", null);
                set("android.support.v4.content.LocalBroadcastManager", "mInstance", null);
                set("com.bumptech.glide.request.target.ViewTarget", "tagId", null);
                set("com.bumptech.glide.request.target.ViewTarget", "isTagUsedAtLeastOnce", false);
                set("com.bumptech.glide.Glide", "glide", null);
                clear("com.obveren.core.http.ErrorConvertor", "converters");
                clear("com.torlenex.mall.base.ServiceInitializer", "services");
                set("com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper", "webChatHelper", null);
                set("com.torlenex.android.lib.elitewebchat.core.SessionManager", "instance", null);
                ((java.util.Map<?, ?>) field("com.torlenex.android.rn.RnBundleLoader", "callbacksByKey").get(null)).clear();
                start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static Field field(String cls, String name) throws Exception {
            Field f = Class.forName(cls, false, FreshStart.class.getClassLoader()).getDeclaredField(name);
            f.setAccessible(true);
            return f;
        }

        private static void set(String cls, String name, Object value) throws Exception {
            field(cls, name).set(null, value);
        }

        private static void clear(String cls, String name) throws Exception {
            ((Collection<?>) field(cls, name).get(null)).clear();
        }
    }
}
