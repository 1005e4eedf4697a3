/*
 * Shows coupons and red packets on one screen, where two radio buttons switch between a coupon
 * panel and a red-packet panel, each with its own tab strip and ViewPager. start copies the link's
 * type query parameter into an extra. onCreate builds both panels up front and then picks the
 * starting panel from that extra. Each page fragment reports a partition and a count through a
 * refresh listener, and the listener rewrites the matching tab label with the count in brackets.
 * Switching panels only toggles visibility, so neither pager is rebuilt.
 */
package com.obveren.shopping.component.couponbag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.obveren.base.base.BaseActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.shopping.R;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.InterceptBy;
import com.torlenex.android.router.annotation.uri.RouterTitle;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:优惠券和红包集合页面
 */
@InterceptBy(LoginInterceptor.class)
@RouterUri("trmall://getCouponBag")
@RouterTitle("优惠券和红包页")
public class CouponAndRedPacketActivity extends BaseActivity {

    /**
     * Values of the type extra; only TYPE_RED_PACKET is tested, and every other value opens on
     * coupons.
     */
    public static final String TYPE_COUPON = "coupon";
    public static final String TYPE_RED_PACKET = "redPacket";
    public static final String TYPE_KEY = "type";

    private ImageView ivBack;
    private RadioButton rbCoupon;
    private RadioButton rbRedPacket;
    private LinearLayout llCoupon;
    private TabLayout tlCoupon;
    private ViewPager vpCoupon;
    /**
     * Page fragments in tab order for each panel; both lists are filled once, from onCreate.
     */
    private List<CouponComFragment> couponFragments = new ArrayList<>();
    private LinearLayout llRedPacket;
    private TabLayout tlRedPacket;
    private ViewPager vpRedPacket;
    private List<RedPacketComFragment> redPacketFragments = new ArrayList<>();

    /**
     * When the link has no type parameter, a null extra is passed and onCreate falls back to
     * coupons.
     */
    public static void start(Router router) {
        Intent intent;
        Context context = router.getContext();
        String type = router.getUri().getQueryParameter(TYPE_KEY);
        intent = new Intent(context, CouponAndRedPacketActivity.class);
        intent.putExtra(TYPE_KEY, type);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        // Stays empty when there are no extras, and like a null type it opens on coupons.
        String type = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString(TYPE_KEY);
        }
        setContentView(R.layout.shopping_activity_coupon_and_red_packet);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        rbCoupon = (RadioButton) findViewById(R.id.rbCoupon);
        rbRedPacket = (RadioButton) findViewById(R.id.rbRedPacket);

        llCoupon = (LinearLayout) findViewById(R.id.llCoupon);
        tlCoupon = (TabLayout) findViewById(R.id.tlCoupon);
        vpCoupon = (ViewPager) findViewById(R.id.vpCoupon);

        llRedPacket = (LinearLayout) findViewById(R.id.llRedPacket);
        tlRedPacket = (TabLayout) findViewById(R.id.tlRedPacket);
        vpRedPacket = (ViewPager) findViewById(R.id.vpRedPacket);

        // Keeps up to three pages on each side of the current one alive, so none of the three
        // coupon pages is destroyed by swiping once it has been created; the red-packet pager
        // keeps the default limit.
        vpCoupon.setOffscreenPageLimit(3);
        setClickListener(this, new View[]{ivBack, rbCoupon, rbRedPacket});
        // Both panels are built before the starting one is chosen, so switching later only changes
        // visibility.
        initCouponPages();
        initRedPacketPages();

        // For red packets the button is checked and the panels are swapped here; the coupon branch
        // only checks its button and leaves panel visibility as the layout sets it.
        if (TYPE_RED_PACKET.equals(type)) {
            rbRedPacket.setChecked(true);

            llRedPacket.setVisibility(View.VISIBLE);
            llCoupon.setVisibility(View.GONE);
        } else {
            rbCoupon.setChecked(true);
        }
    }

    /**
     * From API 23 the bar is transparent with the light-status-bar flag, which gives dark icons.
     * API 21 and 22 lack that flag, so the bar is painted white. Both branches use
     * LAYOUT_FULLSCREEN so the content draws under the bar, and below API 21 nothing changes.
     */
    private void setTransparentStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.enableDrawsSystemBarBackgrounds(window);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.enableDrawsSystemBarBackgrounds(window);
            window.setStatusBarColor(Color.parseColor("#ffffff"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void initCouponPages() {

        couponFragments.add(CouponComFragment.newInstanceUnused());
        couponFragments.add(CouponComFragment.newInstanceUsed());
        couponFragments.add(CouponComFragment.newInstanceExpired());

        // The count is fixed at 3 and must match the three fragments added above.
        vpCoupon.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return couponFragments.get(position);
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getCouponTabTitle(position);
            }
        });
        tlCoupon.setupWithViewPager(vpCoupon);

        for (CouponComFragment couponFragment : couponFragments) {
            // The partition reported, not the fragment that reports it, picks the tab: "1" updates
            // tab 0, "0" updates tab 1 and "2" updates tab 2. Any other partition changes no
            // label.
            couponFragment.setRefreshDateListener(new CouponComFragment.RefreshDateListener() {
                @Override
                public void onRefreshDate(String partition, int count) {
                    String countText = "";
                    // Example for partition "1": a count of 0 gives "未使用(0)" and a count of 100
                    // gives "未使用(99+)".
                    if (count > 99) {
                        countText = "(99+)";
                    } else {
                        countText += ("(" + count + ")");
                    }

                    if (tlCoupon.getTabAt(0) != null) {
                        if (partition.equals("1")) {
                            tlCoupon.getTabAt(0).setText("未使用" + countText);
                        }
                    }
                    if (tlCoupon.getTabAt(1) != null) {
                        if (partition.equals("0")) {
                            tlCoupon.getTabAt(1).setText("已使用" + countText);
                        }
                    }
                    if (tlCoupon.getTabAt(2) != null) {
                        if (partition.equals("2")) {
                            tlCoupon.getTabAt(2).setText("已过期" + countText);
                        }
                    }
                }
            });
        }
    }

    private void initRedPacketPages() {
        redPacketFragments.add(RedPacketComFragment.newInstanceValide());
        redPacketFragments.add(RedPacketComFragment.newInstanceUnValide());

        // The adapter count follows the list size, so these two fragments give two tabs.
        vpRedPacket.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return redPacketFragments.get(position);
            }

            @Override
            public int getCount() {
                return redPacketFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getRedPacketTabTitle(position);
            }
        });
        tlRedPacket.setupWithViewPager(vpRedPacket);

        for (RedPacketComFragment redPacketFragment : redPacketFragments) {
            // Partition "1" labels the valid tab and "0" the invalid one, using the same bracketed
            // count capped at 99+.
            redPacketFragment.setRefreshDateListener(new RedPacketComFragment.RefreshDateListener() {
                @Override
                public void onRefreshDate(String partition, int count) {
                    String countText = "";
                    if (count > 99) {
                        countText = "(99+)";
                    } else {
                        countText += ("(" + count + ")");
                    }

                    if (tlRedPacket.getTabAt(0) != null) {
                        if (partition.equals("1")) {
                            tlRedPacket.getTabAt(0).setText("有效红包" + countText);
                        }
                    }
                    if (tlRedPacket.getTabAt(1) != null) {
                        if (partition.equals("0")) {
                            tlRedPacket.getTabAt(1).setText("失效红包" + countText);
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds nothing beyond the default, so returning to this screen does not refresh any page here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The radio buttons only swap which panel is visible, and each of them leaves exactly one of
     * the two panels shown.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.rbCoupon) {
            llCoupon.setVisibility(View.VISIBLE);
            llRedPacket.setVisibility(View.GONE);
        } else if (id == R.id.rbRedPacket) {
            llRedPacket.setVisibility(View.VISIBLE);
            llCoupon.setVisibility(View.GONE);
        }
    }

    /**
     * Positions 0 and 1 give unused and used, and any other position gives expired. These plain
     * titles stay until a fragment reports its count.
     */
    private String getCouponTabTitle(int position) {
        if (position == 0) {
            return "未使用";
        } else if (position == 1) {
            return "已使用";
        } else {
            return "已过期";
        }
    }

    /**
     * Position 0 is the valid tab; any other position is the invalid one.
     */
    private String getRedPacketTabTitle(int position) {
        if (position == 0) {
            return "有效红包";
        } else {
            return "失效红包";
        }
    }
}
