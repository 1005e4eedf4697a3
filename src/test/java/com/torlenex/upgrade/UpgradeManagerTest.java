package com.torlenex.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private static UpdateInfoFetcher answering(String version, int type) {
        return callback -> {
            UpgradeInfo info = new UpgradeInfo();
            info.title = "新版本";
            info.content = "修复问题";
            info.url = "http://127.0.0.1/app.apk";
            info.version = version;
            info.updateType = type;
            callback.onResult(true, info);
        };
    }

    @Test
    public void offersANewerVersionInTheResumedActivity() {
        // the manifest's versionName
        UpgradeManager.init(RuntimeEnvironment.getApplication(), answering("2.5.5.0", 1));
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        UpgradeManager.init(RuntimeEnvironment.getApplication(), answering("2.10.0", 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        UpgradeManager.dismissUpgradeDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void versionsCompareNumberByNumber() {
        assertTrue(UpgradeManager.compareVersions("2.10.0", "2.5.5.0") > 0);
        assertEquals(0, UpgradeManager.compareVersions("2.5", "2.5.0"));
        assertTrue(UpgradeManager.compareVersions("2.5.4", "2.5.5.0") < 0);
    }
}
