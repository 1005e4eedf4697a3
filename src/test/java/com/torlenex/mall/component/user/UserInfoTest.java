package com.torlenex.mall.component.user;

import static com.torlenex.mall.component.user.Pages.nextStarted;
import static com.torlenex.mall.component.user.Pages.texts;
import static com.torlenex.mall.component.user.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.widget.ChooseDateDialogTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import server.MallServer;
import server.State;
import server.TestServer;

/** The user's own details (trmall://userinfo), changed through their pages and read again from the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    private static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /**
     * Routes from a throwaway activity, then builds the FragmentHostActivity the router started.
     */
    private static FragmentHostActivity open(Application app, String route) {
        Router.from(Robolectric.buildActivity(FragmentActivity.class).setup().get()).go(route);
        return Robolectric.buildActivity(FragmentHostActivity.class, nextStarted(app)).setup().get();
    }

    /**
     * Builds the page that a click on the current page started.
     */
    private static FragmentHostActivity next(Application app) {
        return Robolectric.buildActivity(FragmentHostActivity.class, nextStarted(app)).setup().get();
    }

    /** Types {@code text} into the page's field and taps its save button. */
    private static void save(FragmentHostActivity page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
        page.findViewById(R.id.update_btn).performClick();
        // Idling runs the toast or request the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nicknameSexBirthdayAndSignatureShowTheirNewValuesAfterARestart() {
        Application app = Pages.start();
        State.User user = Pages.login(server, "13800000001");
        FragmentHostActivity info = open(app, "trmall://userinfo");
        waitFor(() -> texts(info).contains("测试用户"));
        // The server-side JSON object that the nickname, sex and birthday checks read directly.
        JsonObject vip = user.data("vip", JsonObject::new);

        info.findViewById(R.id.set_nickname).performClick();
        FragmentHostActivity nickname = next(app);
        save(nickname, R.id.et_nickname, "张三");
        // Two characters are refused with a toast, and the server's name stays unchanged.
        assertEquals("长度不小于4个", ShadowToast.getTextOfLatestToast());
        assertEquals("测试用户", vip.get("member_name").getAsString());
        save(nickname, R.id.et_nickname, "新的昵称");
        // Waits until the server holds the new name and the page has finished itself.
        waitFor(() -> "新的昵称".equals(vip.get("member_name").getAsString()) && nickname.isFinishing());

        info.findViewById(R.id.set_sex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sex dialog reuses the select_photo_album view for one of its options; the test later
        // expects the reopened page to show "女".
        ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_album).performClick();
        waitFor(() -> "2".equals(vip.get("member_sex").getAsString()));

        info.findViewById(R.id.set_birth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog date = ShadowDialog.getLatestDialog();
        // Dragging the year wheel by -10 selects the year ten years back, and a year change resets
        // month and day to the first.
        ChooseDateDialogTest.drag(date.findViewById(R.id.province), -10);
        date.findViewById(R.id.dlgSubmit).performClick();
        // another year starts the month and day wheels again at the first
        String birthday = (LocalDate.now().getYear() - 10) + "-01-01";
        waitFor(() -> birthday.equals(vip.get("birthday").getAsString()));

        info.findViewById(R.id.set_signature).performClick();
        FragmentHostActivity signature = next(app);
        // Thirty-one characters, one over the 30 the toast names.
        save(signature, R.id.et_signature, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("不能超过30个字!", ShadowToast.getTextOfLatestToast());
        save(signature, R.id.et_signature, "重新发现生活之美");
        // has is checked first because the signature is stored under the profile's motto key only
        // after saving.
        waitFor(() -> user.profile.has("motto") && "重新发现生活之美".equals(user.profile.get("motto").getAsString()) && signature.isFinishing());

        // the page opened again shows what the server holds
        FragmentHostActivity again = open(app, "trmall://userinfo");
        waitFor(() -> texts(again).contains("新的昵称") && texts(again).contains("重新发现生活之美"));
        List<String> shown = texts(again);
        assertTrue(shown.toString(), shown.contains("女"));
        assertTrue(shown.toString(), shown.contains(birthday));
    }

    @Test
    public void aLoginPasswordSetMeanwhileShowsAsSetWhenThePageIsBackInFront() {
        Application app = Pages.start();
        State.User user = Pages.login(server, "13800000001");
        // The password is kept so it can be restored; with it set to null, the server reports no
        // password and the page shows "设置".
        String password = user.password;
        user.password = null;
        Router.from(Robolectric.buildActivity(FragmentActivity.class).setup().get()).go("trmall://userinfo");
        ActivityController<FragmentHostActivity> info = Robolectric.buildActivity(FragmentHostActivity.class, nextStarted(app)).setup();
        TextView status = info.get().findViewById(R.id.set_loginPwdTxt);
        waitFor(() -> "设置".equals(status.getText().toString()));

        // the password is set on the page opened from here; back on this page it reads the status again
        user.password = password;
        // Pausing and resuming the same activity makes it read the status again, so it now shows
        // "修改".
        info.pause().resume();
        waitFor(() -> "修改".equals(status.getText().toString()));
    }
}
