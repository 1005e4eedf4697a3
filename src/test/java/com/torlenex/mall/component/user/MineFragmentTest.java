package com.torlenex.mall.component.user;

import static com.torlenex.mall.component.user.Pages.nextStarted;
import static com.torlenex.mall.component.user.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obveren.shopping.model.UnreadCountModel;
import com.torlenex.mall.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MallServer;
import server.TestServer;

/** The Mine tab, as the main screen shows it (its page frame adds the fragment), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    private static FragmentActivity mine() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.newInstance()).commitNow();
        return main;
    }

    private static String text(FragmentActivity page, int id) {
        TextView v = page.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "(hidden)";
    }

    @Test
    public void loggedOutMineOffersLogin() {
        Application app = Pages.start();
        FragmentActivity page = mine();
        assertEquals("登录/注册", text(page, R.id.tvName));

        page.findViewById(R.id.flMyOrders).performClick();
        Intent login = nextStarted(app);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
    }

    @Test
    public void loggedInMineShowsTheUsersNameAndTheServersCounts() {
        Pages.start();
        Pages.login(server, "13800000001");
        FragmentActivity page = mine();

        waitFor(() -> text(page, R.id.tvName).equals("测试用户") && text(page, R.id.tvRedPackageNum).equals("15")
                && text(page, R.id.tvCouponNum).equals("3") && !text(page, R.id.tvOrderOneNum).equals("(hidden)"));
        // orders: two waiting for payment, one to send, one to confirm, none to rate
        assertEquals("2", text(page, R.id.tvOrderOneNum));
        assertEquals("1", text(page, R.id.tvOrderTwoNum));
        assertEquals("1", text(page, R.id.tvOrderThreeNum));
        assertEquals("(hidden)", text(page, R.id.tvOrderFourNum));
        waitFor(() -> text(page, R.id.tvEcardMoney).equals("138.36"));
        // two unread messages
        waitFor(() -> text(page, R.id.tvMsgUnRead).equals("2"));
    }

    @Test
    public void theUnreadBadgeShowsUpTo98Then99PlusAndNothingAtZero() {
        Pages.start();
        FragmentActivity page = mine();
        MineFragment mine = (MineFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        UnreadCountModel unread = new UnreadCountModel();
        unread.unreadCount = 98;
        mine.onBackUserInfo(null, unread);
        waitFor(() -> text(page, R.id.tvMsgUnRead).equals("98"));
        unread.unreadCount = 99;
        mine.onBackUserInfo(null, unread);
        waitFor(() -> text(page, R.id.tvMsgUnRead).equals("99+"));
        unread.unreadCount = 0;
        mine.onBackUserInfo(null, unread);
        waitFor(() -> text(page, R.id.tvMsgUnRead).equals("(hidden)"));
    }
}
