/*
 * Opens the message centre through its route and checks its list against the server's seeded
 * templates and the chat client. Each test starts the app and logs in. The route starts a
 * FragmentHostActivity whose intent nextStarted picks up. Chat messages are injected through
 * RongIMClient.receive once the client reports CONNECTED. The centre must show them while open and
 * drop its WebChatHelper listener when destroyed. The third test empties the seeded template list
 * and restores it in finally, so later tests on the shared server see the original seed.
 */
package com.torlenex.mall.component.msgcenter;

import static com.torlenex.mall.component.user.Pages.nextStarted;
import static com.torlenex.mall.component.user.Pages.texts;
import static com.torlenex.mall.component.user.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.shopping.model.MessageTemplateModel;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.component.user.Pages;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import server.MallServer;
import server.TestServer;

/** The message centre, opened by its route, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {
    /**
     * Started once per class and shared by all tests here. The third test changes its seed and
     * puts it back.
     */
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
        // The plain activity only serves as the origin for Router. The page itself is built from
        // the intent the route started.
        Router.from(mine).go("trmall://messageCenter");
        FragmentHostActivity page = Robolectric.buildActivity(FragmentHostActivity.class, nextStarted(app)).setup().get();

        waitFor(() -> texts(page).contains("交易物流"));
        List<String> texts = texts(page);
        // each template with its newest message, its time and the count of the unread ones
        int order = texts.indexOf("交易物流");
        assertEquals("2024-05-02", texts.get(order + 1));
        assertEquals("您的订单T1002已签收", texts.get(order + 2));
        assertTrue(texts.contains("会员日全场满199减20"));
        // Only presence is checked, so this does not pin which row shows the count.
        assertTrue(texts.contains("2"));
        assertTrue(texts.contains("客服咨询"));

        // a row whose template the answer leaves out shows without a name
        MsgViewHolder row = new MsgViewHolder(new FrameLayout(page));
        row.bind(0, new MessageTemplateModel());
        assertEquals("", row.nameView.getText().toString());
    }

    @Test
    public void aChatReplyShowsInTheOpenCentreAndAClosedCentreLetsGoOfTheChat() {
        Application app = Pages.start();
        Pages.login(server, "13800000001");
        // This message arrives before the centre is opened, so the first wait shows the centre
        // picks up a message received earlier.
        receiveFromCustomerService("请问有什么可以帮您");
        ActivityController<FragmentHostActivity> centre = openCentre(app);
        waitFor(() -> texts(centre.get()).contains("请问有什么可以帮您"));

        // This one arrives while the centre is open, so it has to reach the list while the page is
        // live.
        receiveFromCustomerService("您的订单已发货");
        waitFor(() -> texts(centre.get()).contains("您的订单已发货"));

        // Running the lifecycle through destroy is what must clear the listener. The assertion
        // fails if the closed centre still holds it.
        centre.pause().stop().destroy();
        assertNull(WebChatHelper.getInstance().getWebChatReceiveMsgListener());
    }

    @Test
    public void withNoTemplatesAReturnToTheCentreShowsTheChatRowsOnce() {
        // The seed's template array is kept aside and replaced with an empty one, so the server
        // answers with no templates.
        JsonElement templates = server.state.seed.get("messageTemplates");
        server.state.seed.add("messageTemplates", new JsonArray());
        try {
            Application app = Pages.start();
            Pages.login(server, "13800000001");
            ActivityController<FragmentHostActivity> centre = openCentre(app);
            RecyclerView list = centre.get().findViewById(R.id.recyclerView);
            waitFor(() -> list.getAdapter().getItemCount() == 2);   // the consult times and the chat

            // A one-element array lets the anonymous observer count reloads, since captured locals
            // must be effectively final.
            int[] reloads = new int[1];
            list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    reloads[0]++;
                }
            });
            // Pausing and resuming is the return to the centre and triggers a reload. The count
            // must stay two, not grow to four, so the chat rows are not added again.
            centre.pause().resume();
            waitFor(() -> reloads[0] > 0);
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            // Restores the original array even when an assertion failed, because the server is
            // shared by the other tests.
            server.state.seed.add("messageTemplates", templates);
        }
    }

    /**
     * Returns the controller rather than the activity so callers can drive pause, resume and
     * destroy afterwards.
     */
    private static ActivityController<FragmentHostActivity> openCentre(Application app) {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        Router.from(mine).go("trmall://messageCenter");
        return Robolectric.buildActivity(FragmentHostActivity.class, nextStarted(app)).setup();
    }

    /** A message to the chat user that the app's start connected. */
    private static void receiveFromCustomerService(String text) {
        // Waits for the connection made by the app's start, then injects a private text message
        // under target id 3101 as if it came in over the wire.
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        RongIMClient.getInstance().receive(Message.obtain("3101", Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)));
    }
}
