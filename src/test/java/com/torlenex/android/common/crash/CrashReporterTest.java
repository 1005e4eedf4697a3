/*
 * Checks, under Robolectric, that an error given to CrashReporter.report reaches the handler
 * installed with setUncaughtHandler. It also checks that a handler which sends a logout broadcast
 * makes LoginStateNotifier tell its listeners that the user is now logged out.
 */
package com.torlenex.android.common.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.torlenex.android.common.CommonLib;
import com.torlenex.android.common.exception.LocalLoginBroadCastReceiver;
import com.torlenex.android.common.login.LoginStateNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void reportedErrorReachesTheHandlerWhichLogsOut() {
        CommonLib.init(RuntimeEnvironment.getApplication());
        List<Boolean> states = new ArrayList<>();
        LoginStateNotifier.addListener((loggedIn, data) -> states.add(loggedIn));
        // A one-slot array, because the lambda can capture only effectively final locals but still
        // has to record the error it was given.
        Throwable[] handled = new Throwable[1];
        // like the app's handler: a 401 from the server ends the login
        CrashReporter.setUncaughtHandler((t, e) -> {
            handled[0] = e;
            LocalLoginBroadCastReceiver.sendLogoutBroadcast("", e.getMessage(), null, false);
        });
        IllegalStateException error = new IllegalStateException("401");
        CrashReporter.report(error);
        // Drains the main looper so that any work queued there by report or by the broadcast has
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(error, handled[0]);
        // Exactly one state change is expected, and it is false: the logout, with no login event
        // before it.
        assertEquals(1, states.size());
        assertEquals(false, states.get(0));
    }
}
