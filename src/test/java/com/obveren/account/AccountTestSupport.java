package com.obveren.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obveren.core.http.HttpClientHolder;
import com.torlenex.amdroid.tools.ToolsConfig;
import com.torlenex.android.common.CommonLib;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.mall.utils.http.HttpSetup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.MallServer;
import server.TestServer;

/**
 * What the account tests share: the stand-in server, the app's set-up as MallApplication does it, and a
 * user's hands: type, tap, pass the captcha, read the SMS the server printed, wait for an answer.
 */
abstract class AccountTestSupport {
    static MallServer server;
    /** What the server printed since the last {@link #smsTo} (the SMS it sends are printed there). */
    private static final StringBuffer printed = new StringBuffer();

    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
        server = TestServer.start();
    }

    @Before
    public void setUpApp() throws Exception {
        TestServer.start();
        ToolsConfig.init(app);
        CommonLib.init(app);
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
        RouterConfig.getInstance().init(app);
        printed.setLength(0);
    }

    /** An activity of the app's own, from which a test opens routes as a screen would. */
    FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Starts the activity that {@code from} (or, with null, the application) last started, as the system would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s) for the answers of the server to arrive on the main thread, until {@code done}. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void awaitToast(String text) throws InterruptedException {
        try {
            await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", the last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    static void tap(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("cannot tap " + activity.getResources().getResourceEntryName(id), v.isEnabled() && v.isShown());
        v.performClick();
        idle();
    }

    /** Taps 验证 on the captcha (the Geetest stand-in's dialog) once it shows. */
    static void passCaptcha() throws InterruptedException {
        await("the captcha", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The code of the SMS the server sent to {@code phone}, as the user reads it on the phone. */
    static String smsTo(String phone) throws InterruptedException {
        Pattern sms = Pattern.compile("SMS to " + phone + ": 验证码 (\\d+)");
        String[] code = new String[1];
        await("an SMS to " + phone, () -> {
            Matcher m = sms.matcher(printed);
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        printed.setLength(0);
        return code[0];
    }

    /** Keeps what is printed, for {@link #smsTo}, and prints it as well. */
    static final class Tee extends PrintStream {
        Tee(final PrintStream out) {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    printed.append(new String(b, off, len, StandardCharsets.UTF_8));
                }
            }, true);
        }
    }
}
