/*
 * Base class for the company-buy screen tests. It starts one server for the class and initialises
 * the app's libraries. Before each test it logs in a seeded user by writing its id, phone and a
 * freshly issued token into UserConfig. Subclasses open a screen by route and build the activity
 * it started with next. They use idle and await to let posted work and HTTP replies arrive.
 */
package com.obveren.shopping.component.companybuy;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.obveren.base.account.UserConfig;
import com.obveren.core.http.HttpClientHolder;
import com.torlenex.amdroid.tools.ToolsConfig;
import com.torlenex.android.common.CommonLib;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.mall.utils.http.HttpSetup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;


import server.MallServer;
import server.State;
import server.TestServer;

/** What the company-buy and share-to-earn tests share: the stand-in server, the app's set-up, a logged-in user, and screens opened by route. */
public abstract class CompanyBuyScreens {
    protected static MallServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected State.User user;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /** The app's set-up as MallApplication does it, and a user logged in. */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        ToolsConfig.init(app);
        CommonLib.init(app);
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        RouterConfig.getInstance().init(app);
        // The user is looked up by phone among the server's seeded users, and the token comes from
        // the same server state.
        user = server.state.users.get("13800000001");
        UserConfig.setUserId(user.id);
        UserConfig.setLoginAcctName(user.phone);
        UserConfig.setUserToken(server.state.issueToken(user));
    }

    protected static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Opens {@code route} from a screen and starts the activity it leads to, as the system would. */
    protected static Activity open(String route) throws Exception {
        FragmentActivity host = host();
        // The route only records a started intent on the host; idle lets any posted navigation run
        // before next reads it.
        Router.from(host).go(route);
        idle();
        return next(host);
    }

    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Builds whichever activity class the intent names, by reflection, runs it through its
        // full set-up, and then drains the looper.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return a;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds with a 10 ms real sleep each, about ten seconds; each round checks
        // after draining the looper, and a timeout reports what was awaited and the latest toast.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
            // the screen's own timers run too (the poster polls every 50 ms)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        throw new AssertionError("timed out waiting for " + what + ", the last toast: " + ShadowToast.getTextOfLatestToast());
    }

}
