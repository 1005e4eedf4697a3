/*
 * Checks that the upgrade check run at start, given a newer version by the in-process test server,
 * shows an upgrade dialog on the current screen and that the dialog closes when that screen is
 * destroyed.
 */
package com.torlenex.mall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.torlenex.upgrade.UpgradeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.MallServer;
import server.TestServer;

/** The upgrade check that every start makes (AppInitializer calls AppBootstrap.initUpgrade). */
@RunWith(RobolectricTestRunner.class)
public class AppBootstrapTest {

    @Test
    public void aNewerVersionOnTheServerShowsTheUpgradeDialog() throws Exception {
        MallServer server = TestServer.start();
        // The seeded upgrade answer is changed in place; TestServer.start puts the state back to
        // the seed on its next call, so the edit lasts for this test only.
        JsonObject upgrade = server.state.seed("upgrade").getAsJsonObject();
        upgrade.addProperty("version", "2.10.0");
        upgrade.addProperty("updateType", 1);
        // the next start asks the server again
        AppBootstrap.initUpgrade(RuntimeEnvironment.getApplication());
        // The dialog needs a screen to show on, so a plain activity is built and resumed while the
        // check's answer is still on its way.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Polls for at most 1500 rounds of 20 ms, about 30 s of real time, because the answer
        // comes over a socket on another thread; idling the main looper each round runs what that
        // answer posted.
        for (int i = 0; i < 1500 && (ShadowAlertDialog.getLatestAlertDialog() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no dialog appeared in time, this is null and the next line throws rather than failing
        // an assertion.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // a closing screen takes its dialog with it
        screen.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        UpgradeManager.dismissUpgradeDialog();
    }
}
