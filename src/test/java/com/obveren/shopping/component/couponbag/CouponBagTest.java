package com.obveren.shopping.component.couponbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obveren.shopping.R;
import com.obveren.shopping.component.ReceiverPagesSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The coupon bag's jobs, from their routes through the app's own wiring, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CouponBagTest extends ReceiverPagesSupport {

    @Test
    public void theCouponScreenListsTheUsersCouponsInEachState() {
        logIn("13800000001");
        CouponActivity screen = open("trmall://myCoupon");
        TabLayout tabs = screen.findViewById(R.id.tlCoupon);
        assertEquals("未使用", tabs.getTabAt(0).getText().toString());
        // unused: the shop coupon, with the member's VIP coupons above it
        waitForView(page(screen, 0), "限示例自营旗舰店商品");
        List<String> unused = texts(page(screen, 0));
        assertTrue(unused.toString(), unused.contains("店铺券") && unused.contains("满50使用") && unused.contains("会员生日券"));
        assertFalse(unused.contains("全场商品可用"));
        // used: the platform coupon; expired: the cross-shop one whose time is past
        ((ViewPager) screen.findViewById(R.id.vpCoupon)).setCurrentItem(1);
        waitForView(page(screen, 1), "全场商品可用");
        assertTrue(texts(page(screen, 1)).contains("平台券"));
        ((ViewPager) screen.findViewById(R.id.vpCoupon)).setCurrentItem(2);
        waitForView(page(screen, 2), "跨店满减");
        assertFalse(texts(page(screen, 2)).contains("限示例自营旗舰店商品"));
    }

    @Test
    public void aValidExchangeCodeAddsACouponAndAWrongOneShowsTheServersMessage() {
        logIn("13900000002");
        CouponActivity screen = open("trmall://myCoupon");
        View page = page(screen, 0);
        waitForView(page, "您没有相关优惠券");
        type(page.findViewById(R.id.etConvert), "NOSUCHCODE");
        tap(page.findViewById(R.id.tvConvertCommit));
        waitForToast("兑换码不存在");
        type(page.findViewById(R.id.etConvert), "WELCOME10");
        tap(page.findViewById(R.id.tvConvertCommit));
        waitForToast("兑换成功");
        waitForView(page, "全场商品可用");
        assertTrue(texts(page).contains("满99使用"));
        // a code gives its coupon once
        tap(page.findViewById(R.id.tvConvertCommit));
        waitForToast("该兑换码已兑换过");
    }

    @Test
    public void redPacketsListWithTheirAmounts() {
        logIn("13800000001");
        CouponActivity screen = open("trmall://myRed");
        assertEquals("红包", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        // valid: the new one and the one whose use was cancelled
        View valid = page(screen, 0);
        View packet = rowOf(waitForView(valid, "会员日红包"));
        assertEquals("10", ((TextView) packet.findViewById(R.id.tvMoney)).getText().toString());
        assertEquals("已生效", ((TextView) packet.findViewById(R.id.tvValid)).getText().toString());
        assertTrue(texts(valid).contains("新人红包"));
        assertFalse(texts(valid).contains("618红包"));
        // its records: used, then the use cancelled
        tap(packet.findViewById(R.id.tvOpenDatail));
        Dialog details = waitForDialog();
        List<String> lines = texts(details.getWindow().getDecorView());
        assertTrue(lines.toString(), lines.contains("订单号T1001 下单使用") && lines.contains("-￥10")
                && lines.contains("订单号T1001 取消使用") && lines.contains("+￥10"));
        details.dismiss();
        // not valid: the used one and the expired one
        ((ViewPager) screen.findViewById(R.id.vpCoupon)).setCurrentItem(1);
        View expired = rowOf(waitForView(page(screen, 1), "春节红包"));
        assertEquals("已失效", ((TextView) expired.findViewById(R.id.tvValid)).getText().toString());
        assertTrue(texts(page(screen, 1)).contains("20"));
    }

    @Test
    public void aVipCouponShowsItsQrCodeOnlyOnceUsable() {
        logIn("13800000001");
        CouponActivity screen = open("trmall://myCoupon");
        View notYet = rowOf(waitForView(page(screen, 0), "会员停车券"));
        tap(notYet);
        waitForToast("未到使用时间");
        ShadowToast.reset();
        tap(rowOf(waitForView(page(screen, 0), "会员生日券")));
        Dialog qrcode = waitForDialog();
        assertTrue(qrcode instanceof VipQrcodeDialog);
    }

    /** The page of tab {@code index} (its fragment's view, once made). */
    private static View page(CouponActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.vpCoupon);
        Fragment[] page = new Fragment[1];
        waitFor(() -> (page[0] = (Fragment) pager.getAdapter().instantiateItem(pager, index)).getView() != null);
        return page[0].getView();
    }
}
