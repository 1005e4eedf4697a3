/*
 * Exercises the chat library under Robolectric with a fixed session: user u1, target 3101, request
 * id 7. setUp waits for the application's guest login, logs out, then installs that session and
 * token t1, so each test starts with a session that is still requesting. The session test pushes
 * events through EliteReceiveMessageListener and reads the extra that MessageSendListener attaches
 * to an outgoing text. The robot test reads link spans from RobotAutoLinkTextView, and the login
 * test points WebChatHelper at a closed local port and collects its callback results.
 */
package com.torlenex.android.lib.elitewebchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.text.Spanned;

import com.torlenex.android.lib.elitewebchat.core.ChatSession;
import com.torlenex.android.lib.elitewebchat.core.ChatUser;
import com.torlenex.android.lib.elitewebchat.core.SessionManager;
import com.torlenex.android.lib.elitewebchat.im.EliteReceiveMessageListener;
import com.torlenex.android.lib.elitewebchat.im.MessageSendListener;
import com.torlenex.android.lib.elitewebchat.message.EliteMessage;
import com.torlenex.android.lib.elitewebchat.robot.RobotAutoLinkTextView;
import com.torlenex.android.lib.elitewebchat.robot.RobotMessageClickURLSpan;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The rules the chat jobs rest on: the session's state, robot links, and a failed login. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    /**
     * The same object is handed to SessionManager in setUp, so the test can read the agent and
     * chat id changes that received events make.
     */
    private ChatSession session;

    @Before
    public void setUp() throws Exception {
        // the application's start logs in to the chat as a guest first
        for (int i = 0; i < 1500 && !SessionManager.getInstance().isLoggedIn(); i++) {
            // Each pass runs queued main-looper work and then sleeps 20 ms. After at most 1500
            // passes, about 30 seconds, the loop ends even if the login never finished, and setUp
            // goes on without failing.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // init with the application and a null second argument comes before logoutChat, which ends
        // the guest login before the test's own session is set.
        WebChatHelper.getInstance().init(RuntimeEnvironment.getApplication(), null).logoutChat();
        // Target 3101 matches the conversation id used by receive and extraOfSent, and 7 is the
        // request id expected in the first extra.
        session = new ChatSession(new ChatUser("u1", "访客", ""), "3101", "在线客服", 7);
        SessionManager.getInstance().setSession(session);
        SessionManager.getInstance().setToken("t1");
    }

    @Test
    public void sessionEventsMoveTheChatAndWhatEachMessageCarries() throws Exception {
        // A freshly set session counts as requesting, and its outgoing extra carries the token and
        // the requestId.
        assertTrue(SessionManager.getInstance().isRequesting());
        assertEquals("{\"token\":\"t1\",\"requestId\":7}", extraOfSent());

        // A session event assigns sessionId 9 and the agent, moving the chat from requesting to in
        // session; the extra then carries sessionId in place of requestId.
        receive("{\"type\":\"session\",\"sessionId\":9,\"agent\":{\"id\":\"a1\",\"name\":\"客服小美\",\"portraitUri\":\"\"}}");
        assertTrue(SessionManager.getInstance().isInSession());
        assertFalse(SessionManager.getInstance().isRequesting());
        assertEquals("客服小美", session.getAgent().getName());
        assertEquals("{\"token\":\"t1\",\"sessionId\":9}", extraOfSent());

        // An end event leaves the session but keeps 9 as the session's chat id, and the extra
        // falls back to the token alone.
        receive("{\"type\":\"end\",\"sessionId\":9}");
        assertFalse(SessionManager.getInstance().isInSession());
        assertEquals(9, session.getChatId());
        assertEquals("{\"token\":\"t1\"}", extraOfSent());
    }

    @Test
    public void eachBracketedRunOfRobotTextIsALinkThatSendsItsText() {
        RobotAutoLinkTextView view = new RobotAutoLinkTextView(RuntimeEnvironment.getApplication());
        // Only the two closed bracket pairs with text become links; the empty pair 【】 and the
        // unclosed 【未完 do not.
        view.setText("请问【怎么申请退货？】还是【转人工】？【】【未完");
        Spanned text = (Spanned) view.getText();
        List<String> links = new ArrayList<>();
        for (RobotMessageClickURLSpan span : text.getSpans(0, text.length(), RobotMessageClickURLSpan.class)) {
            links.add(span.getURL());
        }
        assertEquals("[【怎么申请退货？】, 【转人工】]", links.toString());

        // The span found within characters 0 to 5 is the first link. Clicking it sends its text
        // without the brackets to conversation 3101, read back as the last message of the history.
        text.getSpans(0, 5, RobotMessageClickURLSpan.class)[0].onClick(view);
        List<Message> sent = RongIMClient.getInstance().getHistory(Conversation.ConversationType.PRIVATE, "3101");
        assertEquals("怎么申请退货？", ((TextMessage) sent.get(sent.size() - 1).getContent()).getContent());
    }

    @Test
    public void aFailedLoginIsReportedAndTheNextTryRuns() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so every connection attempt fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Both the chat address and the ngs address point at that closed port.
        WebChatHelper helper = WebChatHelper.getInstance().setServerAddr("http://127.0.0.1:" + closedPort + "/chat/webchat")
                .setNgsAddr("http://127.0.0.1:" + closedPort + "/chat/ngs").setMuiltQueueMode(true);
        List<String> results = new ArrayList<>();
        WebChatHelper.WebChatLoginCallback callback = (ok, msg) -> results.add(ok + " " + msg);
        // The first start begins connecting, and its result arrives only when the connection
        // fails.
        helper.startChat(RuntimeEnvironment.getApplication(), "u2", "访客", "", 3101, null, callback);
        helper.startChat(RuntimeEnvironment.getApplication(), "u2", "访客", "", 3101, null, callback);
        assertEquals("[false ]", results.toString());   // a second start while the first connects
        // Waits until the first start's failure message arrives as the second result.
        waitForResults(results, 2);
        assertEquals("false 客服连接失败，请稍后再试", results.get(1));
        // the app's start may have pointed the helper back at the chat server meanwhile
        helper.setServerAddr("http://127.0.0.1:" + closedPort + "/chat/webchat").setNgsAddr("http://127.0.0.1:" + closedPort + "/chat/ngs");
        helper.startChat(RuntimeEnvironment.getApplication(), "u2", "访客", "", 3101, null, callback);
        waitForResults(results, 3);   // tried again, not refused as still connecting
        assertEquals("false 客服连接失败，请稍后再试", results.get(2));
    }

    /**
     * Polls the same way as setUp: up to 1500 passes of looper idle and a 20 ms sleep, stopping
     * once count results have arrived. It asserts nothing itself, so a timeout shows up as the
     * caller's index access or assert failing.
     */
    private static void waitForResults(List<String> results, int count) throws InterruptedException {
        for (int i = 0; i < 1500 && results.size() < count; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Builds a text message to 3101, runs it through MessageSendListener.onSend and returns the
     * extra attached to it, so the result reflects the session state at the moment of the call.
     */
    private static String extraOfSent() {
        Message message = Message.obtain("3101", Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好"));
        return new MessageSendListener().onSend(message).getContent().getExtra();
    }

    /**
     * Wraps the JSON event in an EliteMessage from 3101 and hands it to a new receive listener,
     * with 0 as the second argument.
     */
    private static void receive(String event) {
        Message message = Message.obtain("3101", Conversation.ConversationType.PRIVATE, EliteMessage.obtain(event));
        new EliteReceiveMessageListener().onReceived(message, 0);
    }
}
