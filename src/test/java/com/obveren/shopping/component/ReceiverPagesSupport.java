package com.obveren.shopping.component;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obveren.base.account.UserConfig;
import com.obveren.core.http.HttpClientHolder;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.mall.utils.http.HttpSetup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.MallServer;
import server.State;
import server.TestServer;

/**
 * What the coupon, address and ID-card tests share: the stand-in server, the app's set-up as its start does it, a
 * logged-in user, and a user's hands and eyes: open a route, wait, tap, read the texts on screen.
 */
public abstract class ReceiverPagesSupport {
    protected static MallServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected State.User user;
    /** The controller of the activity {@link #next} started last, to pause and resume it as the system would. */
    protected ActivityController<? extends Activity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void setUpApp() throws Exception {
        server.state.reset();
        ApplicationHolder.init(app);
        RouterConfig.getInstance().init(app);
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        UserConfig.setUserToken("");
    }

    /** Logs in the user of {@code phone} (made new if the seed has none), as the login would leave it. */
    protected void logIn(String phone) {
        user = server.state.users.containsKey(phone) ? server.state.users.get(phone)
                : server.state.addUser(phone, "abc12345", new JsonObject());
        UserConfig.setUserToken(server.state.issueToken(user));
        UserConfig.setLoginAcctName(phone);
    }

    /** Opens {@code uri} from a screen of the app and returns the activity it starts. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(String uri) {
        Router.from(Robolectric.buildActivity(Activity.class).setup().get()).open(uri);
        return (T) next();
    }

    /** The activity the app started last, started as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        try {
            Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            controller = Robolectric.buildActivity(type, next[0]).setup();
            return (T) controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void tap(View v) {
        assertTrue("cannot tap", v.isShown() && v.isEnabled());
        v.performClick();
        idle();
    }

    protected static void type(View field, String text) {
        ((TextView) field).setText(text);
        idle();
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The view showing exactly {@code text} under {@code root}, once it shows. */
    protected static View waitForView(View root, String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of {@code root}'s list (the ancestor whose parent is the RecyclerView) that holds {@code v}. */
    protected static View rowOf(View v) {
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    protected static Dialog waitForDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static void waitForToast(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text + ", the last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app (its main looper, in step with the clock) until the condition holds; the server answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
