/*
 * Checks that UserConfig and AppConfig values outlive a simulated process restart. restart()
 * flushes pending SharedPreferences writes to disk, drops the platform's static cache of loaded
 * preferences, and initialises CommonLib again, so the next read comes from the file. The two
 * tests cover the login state together with what PreferenceCleaner keeps, and the guide page's
 * once-per-version rule.
 */
package com.obveren.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.QueuedWork;

import com.torlenex.android.common.CommonLib;
import com.torlenex.mall.utils.PreferenceCleaner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CommonLib.init(app);
    }

    /** A new process: what was written reaches the file, and the preferences are read back from it. */
    private void restart() throws ClassNotFoundException {
        // Blocks until writes queued by apply() reach the file; without this, the reload below
        // could miss them.
        QueuedWork.waitToFinish();
        // Clearing the platform's static preferences cache forces the next getSharedPreferences
        // call to read the file again instead of reusing the objects in memory.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        CommonLib.init(app);
    }

    @Test
    public void loginStateIsKeptAcrossARestartUntilCleared() throws Exception {
        assertFalse(UserConfig.isLoggedIn());
        UserConfig.setUserId("u-7");
        UserConfig.setLoginAcctName("13800000000");
        UserConfig.setUserToken("tk-7");
        restart();
        assertTrue(UserConfig.isLoggedIn());
        assertEquals("u-7", UserConfig.getUserId());
        assertEquals("13800000000", UserConfig.getMobile());

        // Clearing logs the user out but keeps the login account name, so the phone number can be
        // offered again after logout.
        PreferenceCleaner.clearPreferences();
        restart();
        assertFalse(UserConfig.isLoggedIn());
        assertEquals("13800000000", UserConfig.getLoginAcctName());
    }

    @Test
    public void guideShowsOncePerAppVersion() throws Exception {
        AppConfig.setMemoryCache("2.5.5.0");
        assertTrue(AppConfig.checkGuidePageVersion());
        // GuideActivity stores the version it was shown for
        UserConfig.setGuidePageVersion(AppConfig.getMemoryCache());
        restart();
        assertFalse(AppConfig.checkGuidePageVersion());
        AppConfig.setMemoryCache("2.6.0.0");
        assertTrue(AppConfig.checkGuidePageVersion());
    }
}
