package com.torlenex.mall.component.user;

import static com.torlenex.mall.component.user.Pages.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.TestServer;

/** The feedback page (trmall://to_feedback): what it lets through. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    private static String submit(FragmentHostActivity page, String content) {
        // The reset makes a null result mean that this submit showed no toast, rather than
        // returning a toast left from the previous submit.
        ShadowToast.reset();
        ((TextView) page.findViewById(R.id.aback_et_content)).setText(content);
        page.findViewById(R.id.aback_submit_btn).performClick();
        // Idling runs the posted toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackOf3To150CharactersPassesAndOtherLengthsAreRefused() {
        Application app = Pages.start();
        Router.from(Robolectric.buildActivity(FragmentActivity.class).setup().get()).go("trmall://to_feedback");
        FragmentHostActivity page = Robolectric.buildActivity(FragmentHostActivity.class, nextStarted(app)).setup().get();

        assertEquals("反馈内容长度不符合要求", submit(page, "太慢"));
        // A string of 151 '\0' characters, each replaced by '字', gives 151 characters, one past
        // the accepted maximum of 150.
        assertEquals("反馈内容长度不符合要求", submit(page, new String(new char[151]).replace('\0', '字')));
        assertEquals("请输入您的问题或意见", submit(page, ""));
        // Null means no toast at all; the assertion does not check that the submission reached the
        // server.
        assertNull(submit(page, "物流太慢"));
        assertNull(submit(page, new String(new char[150]).replace('\0', '字')));
    }
}
