package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in Robolectric as a device would. Starts the stand-in server, lets Robolectric create
 * the manifest's application, starts the launcher activity (again for each of {@code -Dstarts=N}, 2 by default:
 * a new install shows the guide, the next start the ad that the first fetched) and follows each activity it starts, then opens {@code -Droute=URI} like
 * {@code adb shell am start -d URI}. Prints each screen's view tree with its texts, the dialogs and toasts it
 * shows, and saves a PNG of each screen under target/run/.
 * <p>
 * Not matched by surefire's default includes, so {@code mvn test} skips it:
 * {@code mvn -q test -Dtest=RunApp -Droute=trmall://to_login}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private static final File OUT = new File("target/run");
    /** How long (app time, in step with real time) each screen runs before the next one is followed. */
    private static final long SETTLE_MS = Long.getLong("settle", 5000L);
    private static final long SHOT_MS = 1500L;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Dialog> dialogsSeen = new ArrayList<>();
    private int shots;
    private int toasts;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[run] application " + app.getClass().getName());
        OUT.mkdirs();
        for (File f : OUT.listFiles()) {
            f.delete();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            throw new AssertionError("the manifest names no launcher activity");
        }
        for (int i = Integer.getInteger("starts", 2); i > 0; i--) {
            follow(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            System.out.println("[run] open " + route);
            follow(new Intent(Intent.ACTION_VIEW, Uri.parse(route)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Starts {@code intent}, then each activity that the screens start, in the order they start them. */
    private void follow(Intent intent) throws Exception {
        Deque<Intent> next = new ArrayDeque<>(List.of(intent));
        while (!next.isEmpty()) {
            ActivityController<? extends Activity> c = open(next.poll());
            if (c != null) {
                next.addAll(settle(c.get()));
            }
        }
    }

    /** The name of the app's activity that handles {@code intent}, or null (printed) if none does. */
    private static String activityFor(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (ri == null || ri.activityInfo == null) {
            System.out.println("[run] no activity of the app handles " + intent);
            return null;
        }
        return ri.activityInfo.name;
    }

    /** The activities started since the last call that the app handles, in the order they were started. */
    private static List<Intent> started() {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (activityFor(i) != null) {
                // handed out latest first
                started.add(0, i);
            }
        }
        return started;
    }

    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        String name = activityFor(intent);
        if (name == null) {
            return null;
        }
        System.out.println("[run] start " + name + " " + intent);
        boolean reuse = (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0;
        for (int i = stack.size() - 1; i >= 0 && reuse; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().getClass().getName().equals(name) && !c.get().isFinishing()) {
                // an activity already running gets the intent, the ones above it finish
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                c.newIntent(intent);
                c.get().setIntent(intent);
                return c;
            }
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null) {
            top.pause().windowFocusChanged(false);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name, true, getClass().getClassLoader());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
        // the screen on top has the window focus, as on a device from its first layout on
        View decor = c.get().getWindow().getDecorView();
        decor.post(() -> decor.getViewRootImpl().windowFocusChanged(true));
        c.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (top != null) {
            top.stop();
        }
        dropFinished();
        stack.add(c);
        return c;
    }

    /** Destroys the stopped activities that have finished. */
    private void dropFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).destroy();
            }
        }
    }

    /**
     * Runs the app's clock in step with real time (for the server's answers), prints the screen after a moment
     * (or as it is left) and again if it stays, and returns the activities it starts (none if it starts none).
     */
    private List<Intent> settle(Activity a) throws Exception {
        boolean shot = false;
        for (long t = 0; t < SETTLE_MS; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            report();
            List<Intent> next = started();
            if (!shot && (t >= SHOT_MS || !next.isEmpty() || a.isFinishing())) {
                shoot(a);
                shot = true;
            }
            if (!next.isEmpty()) {
                return next;
            }
            if (a.isFinishing()) {
                break;
            }
        }
        if (!shot || !a.isFinishing()) {
            // and once more as it stays
            shoot(a);
        }
        // a finished screen goes, the one below comes back
        if (a.isFinishing() && stack.get(stack.size() - 1).get() == a) {
            stack.get(stack.size() - 1).pause().stop();
            dropFinished();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
            }
        }
        return started();
    }

    /** Prints the toasts and dialogs shown since the last call. */
    private void report() throws Exception {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[run] toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !dialogsSeen.contains(d)) {
                dialogsSeen.add(d);
                System.out.println("[run] dialog " + d.getClass().getName());
                save(d.getWindow().getDecorView(), d.getClass().getSimpleName());
            }
        }
    }

    private void shoot(Activity a) throws Exception {
        System.out.println("[run] screen " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
        save(a.getWindow().getDecorView(), a.getClass().getSimpleName());
    }

    private void save(View root, String name) throws Exception {
        int w = Integer.getInteger("app.width", 480), h = Integer.getInteger("app.height", 800);
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        dump(root, "  ");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File out = new File(OUT, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[run] saved " + out.getPath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + v.getId();
            }
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + " [" + v.getLeft() + "," + v.getTop() + " "
                + v.getWidth() + "x" + v.getHeight() + "]"
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
