package com.torlenex.mall.component.msgcenter;

import static com.torlenex.mall.component.user.Pages.nextStarted;
import static com.torlenex.mall.component.user.Pages.texts;
import static com.torlenex.mall.component.user.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.obveren.base.base.FragmentHostActivity;
import com.obveren.shopping.model.MessageTemplateModel;
import com.torlenex.android.router.Router;
import com.torlenex.mall.component.user.Pages;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.MallServer;
import server.TestServer;

/** The message centre, opened by its route, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {
    private static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Test
    public void theMessageCentreListsTheUsersMessagesByTemplate() {
        Application app = Pages.start();
        Pages.login(server, "13800000001");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        Router.from(mine).go("trmall://messageCenter");
        FragmentHostActivity page = Robolectric.buildActivity(FragmentHostActivity.class, nextStarted(app)).setup().get();

        waitFor(() -> texts(page).contains("交易物流"));
        List<String> texts = texts(page);
        // each template with its newest message, its time and the count of the unread ones
        int order = texts.indexOf("交易物流");
        assertEquals("2024-05-02", texts.get(order + 1));
        assertEquals("您的订单T1002已签收", texts.get(order + 2));
        assertTrue(texts.contains("会员日全场满199减20"));
        assertTrue(texts.contains("2"));
        assertTrue(texts.contains("客服咨询"));

        // a row whose template the answer leaves out shows without a name
        MsgViewHolder row = new MsgViewHolder(new FrameLayout(page));
        row.bind(0, new MessageTemplateModel());
        assertEquals("", row.nameView.getText().toString());
    }
}
