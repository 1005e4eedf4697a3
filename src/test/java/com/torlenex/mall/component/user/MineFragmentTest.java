package com.torlenex.mall.component.user;

import static com.torlenex.mall.component.user.Pages.nextStarted;
import static com.torlenex.mall.component.user.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obveren.shopping.model.UnreadCountModel;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.component.main.TrcMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MallServer;
import server.OrderEndpoints;
import server.State;
import server.TestServer;

/** The Mine tab, as the main screen shows it (its page frame adds the fragment), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Kept so the logged-in test can read and change the server's orders.
     */
    private static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /** The main screen opened on its Mine tab, as a link to it does. */
    private static FragmentActivity mine() {
        // The throwaway FragmentActivity serves only as the router's starting context;
        // TrcMainActivity is then built from the intent the router started.
        Router.from(Robolectric.buildActivity(FragmentActivity.class).setup().get()).go("trmall://main?page=mine");
        FragmentActivity main = Robolectric.buildActivity(TrcMainActivity.class, nextStarted(RuntimeEnvironment.getApplication())).setup().get();
        // The fragment's views appear after setup returns, so the test waits for tvName before
        // using the screen.
        waitFor(() -> main.findViewById(R.id.tvName) != null);
        return main;
    }

    private static MineFragment mine(FragmentActivity main) {
        MineFragment mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // If more than one MineFragment is present, the last one wins; the result is null when
            // there is none.
            mine = f instanceof MineFragment ? (MineFragment) f : mine;
        }
        return mine;
    }

    private static String text(FragmentActivity page, int id) {
        TextView v = page.findViewById(id);
        // Both INVISIBLE and GONE read as "(hidden)", so a hidden count can't be mistaken for an
        // empty text.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "(hidden)";
    }

    @Test
    public void loggedOutMineOffersLogin() {
        Application app = Pages.start();
        FragmentActivity page = mine();
        assertEquals("登录/注册", text(page, R.id.tvName));

        page.findViewById(R.id.flMyOrders).performClick();
        Intent login = nextStarted(app);
        // The class name is the failure message, so a wrong page shows up in the report.
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
    }

    @Test
    public void loggedInMineShowsTheUsersNameAndTheServersCounts() {
        Pages.start();
        State.User user = Pages.login(server, "13800000001");
        FragmentActivity page = mine();

        // All four values are awaited together because the server's answers arrive on other
        // threads in any order.
        waitFor(() -> text(page, R.id.tvName).equals("测试用户") && text(page, R.id.tvRedPackageNum).equals("15")
                && text(page, R.id.tvCouponNum).equals("1") && !text(page, R.id.tvOrderOneNum).equals("(hidden)"));
        // one order in each state: waiting payment, shipment, receipt, rating
        for (int id : new int[]{R.id.tvOrderOneNum, R.id.tvOrderTwoNum, R.id.tvOrderThreeNum, R.id.tvOrderFourNum}) {
            assertEquals("1", text(page, id));
        }
        waitFor(() -> text(page, R.id.tvEcardMoney).equals("138.36"));
        // two unread messages
        waitFor(() -> text(page, R.id.tvMsgUnRead).equals("2"));

        // the order waiting payment is paid: pulled again, the page follows the server
        OrderEndpoints.setStatus(OrderEndpoints.mine(server.state, user).stream()
                .filter(o -> o.get("status").getAsInt() == 10).findFirst().get(), 25);
        mine(page).onRefresh();
        waitFor(() -> text(page, R.id.tvOrderTwoNum).equals("2"));
        assertEquals("(hidden)", text(page, R.id.tvOrderOneNum));
    }

    @Test
    public void theUnreadBadgeShowsUpTo98Then99PlusAndNothingAtZero() {
        Pages.start();
        FragmentActivity page = mine();
        MineFragment mine = mine(page);
        UnreadCountModel unread = new UnreadCountModel();
        unread.unreadCount = 98;
        // Calling onBackUserInfo directly with null user info feeds only the counts, without a
        // server round-trip.
        mine.onBackUserInfo(null, unread);
        waitFor(() -> text(page, R.id.tvMsgUnRead).equals("98"));
        unread.unreadCount = 99;
        mine.onBackUserInfo(null, unread);
        // 98 shows as is, and 99 already switches to "99+".
        waitFor(() -> text(page, R.id.tvMsgUnRead).equals("99+"));
        unread.unreadCount = 0;
        mine.onBackUserInfo(null, unread);
        // A count of zero hides the badge rather than showing "0".
        waitFor(() -> text(page, R.id.tvMsgUnRead).equals("(hidden)"));
    }
}
