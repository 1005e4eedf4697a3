/*
 * Checks the native share flow that a React Native page reaches through Rn2NativeShareHandler. A
 * share URI opens a list dialog of targets, and picking the first one on a device without WeChat
 * shows a toast and reports failure through the error callback only. The page is resumed on the
 * ReactApplicationContext before sharing, which makes it the context's current activity.
 */
package com.torlenex.mall.component.rn.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.react.bridge.ReactApplicationContext;
import com.torlenex.android.common.util.ApplicationHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Rn2NativeShareHandlerTest {

    @Test
    public void sharingAnItemToWeChatReportsThatWeChatIsMissing() {
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(page);
        context.onHostResume(page);
        List<String> answers = new ArrayList<>();

        // The first lambda records "success" with the first argument and the second records
        // "error", so the list shows which callback ran and how often.
        new Rn2NativeShareHandler(context).shareUri("trmall://share?title=%E5%A5%BD%E7%89%A9&url=https%3A%2F%2Fm.shop.example%2Fitem%3Fid%3D7",
                args -> answers.add("success " + args[0]), args -> answers.add("error"));
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sheet.isShowing());
        assertEquals("微信好友", sheet.getListView().getAdapter().getItem(0));
        shadowOf(sheet).clickOnItem(0);
        // Idling the main looper runs the work the item click posted, so the toast and the
        // callback happen before the assertions.
        ShadowLooper.idleMainLooper();

        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // Exactly one entry: the error callback ran once and the success callback never ran.
        assertEquals(List.of("error"), answers);
    }
}
