package com.torlenex.mall.component.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synono.pay.module.pay.pandora.PayBox;
import com.obveren.base.account.AppConfig;
import com.obveren.base.account.UserConfig;
import com.obveren.core.http.HttpClientHolder;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.mall.utils.http.HttpSetup;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.MallServer;
import server.State;

/** What the tests of the user's pages share: the app's start, a session, waiting for answers, the texts shown. */
public final class Pages {
    private Pages() {
    }

    /** What MallApplication.onCreate does for these pages: the holder, the app version, HTTP, the router. */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.init(app);
        AppConfig.setMemoryCache("2.5.5.0");
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        RouterConfig.getInstance().init(app);
        UserConfig.setUserToken(null);
        return app;
    }

    /** The session the login screen leaves behind, for a token the server issued to {@code phone}, as the app
     *  starts with it (MallApplication hands it to the pay SDK). */
    public static State.User login(MallServer server, String phone) {
        State.User u = server.state.users.get(phone);
        UserConfig.setUserToken(server.state.issueToken(u));
        UserConfig.setUserId(u.id);
        UserConfig.setLoginAcctName(phone);
        PayBox.init(RuntimeEnvironment.getApplication(), phone, "", "", "", "YOUR_PAY_APP_ID", UserConfig.getUserToken());
        return u;
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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

    public static Intent nextStarted(Application app) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The texts of the visible text views of a screen. */
    public static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
