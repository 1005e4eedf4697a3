/*
 * Runs the customer-service chat end to end inside Robolectric against the test chat server: login
 * at start, routing to the conversation screen, sending and receiving messages, handover to an
 * agent, the unread count and notification, and rating. Each test logs in a new user in the
 * @Before method and waits for the chat session. Because the server answers on other threads,
 * waitFor repeatedly idles the main looper and sleeps until a condition holds. The view helpers
 * search the window's view tree and so share that waiting.
 */
package com.obveren.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.amdroid.tools.ToolsConfig;
import com.torlenex.android.common.CommonLib;
import com.torlenex.android.lib.elitewebchat.core.SessionManager;
import com.torlenex.android.lib.elitewebchat.robot.RobotAutoLinkTextView;
import com.torlenex.android.lib.elitewebchat.robot.RobotMessageClickURLSpan;
import com.torlenex.android.lib.elitewebchat.util.ChatMessageSender;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatConstants;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatMsgModel;
import com.torlenex.android.lib.elitewebchat.webchat.utils.ReflectionUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.rong.imkit.ConversationActivity;
import io.rong.imlib.RongIMClient;
import server.ChatServer;
import server.TestServer;

/** The customer-service chat jobs, from the app's start through the chat library, against the stand-in chat server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerChatTest {
    /**
     * Static, so it keeps counting across the test instances of this class and gives every test a
     * phone number no earlier test used.
     */
    private static int users;
    /**
     * Robolectric's application for the running test, shared by the route opening, the
     * started-activity queue and the notification lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Doubles as the chat user id and as the key for the server's record of that user's chats.
     */
    private String phone;
    private ActivityController<ConversationActivity> screen;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /** What the app's start does for the chat, with a user logged in (a new one for each test). */
    @Before
    public void start() {
        ToolsConfig.init(app);
        CommonLib.init(app);
        RouterConfig.getInstance().init(app);
        // Pads the counter to four digits; the first test gets "13900000001" and the second
        // "13900000002".
        phone = "1390000" + String.format("%04d", ++users);
        UserConfig.setLoginAcctName(phone);
        UserConfig.setUserName("测试用户");
        // the application's start logged in to the chat as a guest
        waitFor(() -> SessionManager.getInstance().isLoggedIn());
        WebChatHelper.getInstance().logoutChat();
        CustomerChatUtils.initWebChat(app);
        // The re-initialisation logs in as the phone set above; the first test checks that the
        // session user id equals it.
        waitFor(() -> SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void initWebChatAtStartLogsInAndConnects() {
        assertEquals(phone, SessionManager.getInstance().getSession().getUserId());
        // The default queue that the session targets after login; the route tests below open the
        // same id.
        assertEquals("3101", SessionManager.getInstance().getSession().getTargetId());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        // Checks that the chat library's reflective lookup for the notification point resolves to
        // the app's ChatNotificationCustom class.
        assertTrue(ReflectionUtil.initBinderClass(WebChatConstants.NOTIFICATION_POINT) instanceof ChatNotificationCustom);
    }

    @Test
    public void customerServiceRouteOpensTheConversation() {
        // Opening the route only queues the activity's start intent; waitForActivity reads it back
        // rather than launching the screen.
        Router.from(app).put("targetId", "3101").open("trmall://customer_service_chat");
        Intent started = waitForActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3101", started.getStringExtra("targetId"));
        assertEquals("在线客服", started.getStringExtra("title"));

        // the old web page bridge (its params in base64) redirects to the same route
        String params = Base64.encodeToString("{\"targetId\":\"3201\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // The bridge route is given a WebView as an extra; the resulting intent carries a
        // different queue id and title.
        Router.from(app).setExtra("webView", new WebView(app)).open("jsbridge://xnchat?params=" + params);
        started = waitForActivity();
        assertEquals("3201", started.getStringExtra("targetId"));
        assertEquals("示例商城客服", started.getStringExtra("title"));

        // a queue that doesn't exist is refused, and the next chat still connects
        assertThrows(IllegalArgumentException.class, () -> Router.from(app).put("targetId", "0").open("trmall://customer_service_chat"));
        Router.from(app).put("targetId", "3101").open("trmall://customer_service_chat");
        assertEquals("3101", waitForActivity().getStringExtra("targetId"));
    }

    @Test
    public void aSentMessageReachesTheServerAndTheRobotReplyShows() {
        // Shadows the field, but openConversation also stores the controller in the field so that
        // the @After method closes this screen.
        ConversationActivity screen = openConversation();
        send(screen, "我想退货");
        RobotAutoLinkTextView reply = waitForView(screen, RobotAutoLinkTextView.class, 0);
        assertTrue(reply.getText().toString().contains("【怎么申请退货？】"));
        assertTrue(reply.getText().toString().contains("【转人工】"));
        // The server's transcript lines take the form "<user id>: <text>", so the message arrived
        // under this test's user.
        assertTrue(ChatServer.get().chats(phone).get(0).transcript.contains(phone + ": 我想退货"));
        assertTrue(SessionManager.getInstance().isInSession());
    }

    @Test
    public void tappingTransferHandsTheChatToAnAgent() {
        ConversationActivity screen = openConversation();
        send(screen, "你好");
        RobotAutoLinkTextView reply = waitForView(screen, RobotAutoLinkTextView.class, 0);
        // Clicking the span directly is how the robot's transfer link is activated; the server
        // must then switch the chat away from the robot.
        link(reply, "【转人工】").onClick(reply);
        // The session's agent is filled in asynchronously, so the agent id and the server's robot
        // flag are polled together.
        waitFor(() -> !ChatServer.get().chats(phone).get(0).robot
                && SessionManager.getInstance().getSession().getAgent().getId().startsWith("agent"));
        String agent = SessionManager.getInstance().getSession().getAgent().getName();
        // The greeting embeds the agent's name and must appear as one text on the conversation
        // screen.
        waitFor(() -> texts(screen).contains("您好，我是" + agent + "，很高兴为您服务。"));
        assertTrue(texts(screen).contains(agent));
    }

    @Test
    public void messageCentreShowsTheLatestMessageAndUnreadCount() {
        final List<WebChatMsgModel> received = new ArrayList<>();
        // Collects every received message; only the reply to the message sent next is expected,
        // hence waiting for exactly one.
        WebChatHelper.getInstance().registerReceiveListener(received::add);
        ChatMessageSender.sendMessage("订单什么时候发货？", 0);
        waitFor(() -> received.size() == 1);
        final List<WebChatMsgModel> latest = new ArrayList<>();
        // Starts at −1 so that a callback reporting 0 still counts as answered in the wait below.
        final int[] unread = {-1};
        CustomerChatUtils.loadRecentMessages(latest::addAll);
        CustomerChatUtils.loadTotalUnreadCount(count -> unread[0] = count);
        waitFor(() -> !latest.isEmpty() && unread[0] >= 0);
        assertEquals("3101", latest.get(0).targetId);
        assertTrue(latest.get(0).content.startsWith("现货商品在付款后48小时内发货"));
        // One unread message: the reply to the single message sent.
        assertEquals(1, unread[0]);
        // the app is in the background: a notification whose tap tells CrmNotificationReceiver which chat to open
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The notification's tap intent is read from its PendingIntent without firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebChatConstants.ACTION_CRM_NOTIFICATION_CLICK, tap.getAction());
        // The parcelable extra carries the message model, so the receiver can tell which queue to
        // open.
        assertEquals("3101", tap.<WebChatMsgModel>getParcelableExtra("content").targetId);
    }

    @Test
    public void afterTheChatTheRatingDialogSendsARating() {
        ConversationActivity screen = openConversation();
        send(screen, "你好");
        waitForView(screen, RobotAutoLinkTextView.class, 0);
        button(screen, "评价").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The RatingBar is looked for in the dialog's own window, not in the conversation screen's
        // window.
        waitForView(dialog.getWindow().getDecorView(), RatingBar.class, 0).setRating(4);
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ChatServer.get().chats(phone).get(0).rating == 4);
        waitFor(() -> "感谢您的评价".equals(ShadowToast.getTextOfLatestToast()));
        // A submitted rating also closes the chat on the server, and the local session then leaves
        // the in-session state.
        assertFalse(ChatServer.get().chats(phone).get(0).open);
        waitFor(() -> !SessionManager.getInstance().isInSession());
    }

    @Test
    public void ratingAfterTheChatLoggedOutDoesNothing() {
        ConversationActivity screen = openConversation();
        // the user logs out of the app (LoginSession logs out of the chat) while the conversation stays open
        CustomerChatUtils.logout();
        button(screen, "评价").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no chat session, tapping the rate button must show no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The conversation screen closes, as when the user leaves it. */
    @After
    public void close() {
        // Only tests that opened a conversation have a screen; the others skip the teardown.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    // helpers

    private ConversationActivity openConversation() {
        Router.from(app).put("targetId", "3101").open("trmall://customer_service_chat");
        // Builds the activity from the intent the route queued, as the system would start it, then
        // runs it up to resumed.
        screen = Robolectric.buildActivity(ConversationActivity.class, waitForActivity()).setup();
        return screen.get();
    }

    private Intent waitForActivity() {
        Intent[] started = new Intent[1];
        // The assignment happens inside the lambda, so the intent is kept in a one-element array,
        // because a captured local must be effectively final.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void send(ConversationActivity screen, String text) {
        waitForView(screen.getWindow().getDecorView(), EditText.class, 0).setText(text);
        button(screen, "发送").performClick();
    }

    private static Button button(ConversationActivity screen, String text) {
        // No upper bound: each index waits for that many buttons to exist, so if none has the
        // text, waitForView times out with an AssertionError.
        for (int i = 0; ; i++) {
            Button b = waitForView(screen.getWindow().getDecorView(), Button.class, i);
            if (text.equals(b.getText().toString())) {
                return b;
            }
        }
    }

    /**
     * Package-visible for other chat tests. A robot link's span URL is the link's visible text, so
     * that text is matched exactly.
     */
    static RobotMessageClickURLSpan link(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        for (RobotMessageClickURLSpan span : spanned.getSpans(0, spanned.length(), RobotMessageClickURLSpan.class)) {
            if (span.getURL().equals(text)) {
                return span;
            }
        }
        throw new AssertionError("no link " + text + " in " + spanned);
    }

    private static <T extends View> T waitForView(ConversationActivity screen, Class<T> type, int index) {
        return waitForView(screen.getWindow().getDecorView(), type, index);
    }

    private static <T extends View> T waitForView(View root, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        // The list is refilled from scratch on every round, because views are added as the
        // server's answers arrive.
        waitFor(() -> {
            found.clear();
            collect(root, type, found);
            return found.size() > index;
        });
        // The index counts views of the type in depth-first order, parents before their children.
        return found.get(index);
    }

    /**
     * Walks the tree depth-first, a node before its children, and collects every instance of the
     * type, hidden views included.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    private static List<String> texts(ConversationActivity screen) {
        List<TextView> views = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView v : views) {
            texts.add(v.getText().toString());
        }
        return texts;
    }

    /** Runs the main looper until the condition holds (the chat server answers from other threads). */
    static void waitFor(BooleanSupplier condition) {
        // Up to 1500 rounds of idling plus a 20 ms sleep, so the wait gives up after at least 30
        // seconds.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Sleeping lets the server's threads answer; idling alone would only rerun the
                // main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
