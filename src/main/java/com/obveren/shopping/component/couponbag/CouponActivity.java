/*
 * Shows the user's coupons or red packets as tabs over a ViewPager, choosing the set from the
 * router link that opened the screen. start turns the link into a type extra. onCreate sets up the
 * status bar, reads that extra and builds either three coupon tabs or two red-packet tabs. Each
 * page fragment reports back through a refresh listener that rewrites the matching tab label, and
 * red-packet labels also carry a count. Any type other than the coupon value, including a missing
 * one, produces the red-packet view.
 */
package com.obveren.shopping.component.couponbag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obveren.base.base.BaseActivity;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.core.utils.RomUtils;
import com.obveren.shopping.R;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterParams;
import com.torlenex.android.router.annotation.uri.RouterTitle;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under two links; start turns whichever one was used into the type extra that onCreate
 * reads.
 */
@RouterUri({"trmall://myCoupon", "trmall://myRed"})
@RouterTitle("我的优惠券/红包")
@RouterParams("参数：type=coupon(优惠券页面)/redPacket(红包页面)")
public class CouponActivity extends BaseActivity {

    // Values of the type extra; onCreate compares only against TYPE_COUPON.
    public static final String TYPE_COUPON = "coupon";
    public static final String TYPE_RED_PACKET = "redPacket";
    public static final String TYPE_KEY = "type";

    private TabLayout tlCoupon;
    private ViewPager vpCoupon;
    // Page fragments in tab order; only one of the two lists is filled, depending on the type.
    private List<CouponComFragment> couponFragments = new ArrayList<>();
    private List<RedPacketComFragment> redPacketFragments = new ArrayList<>();
    private TextView tvTitle;
    // Extra strip behind the status bar, made visible only by adjustForMiuiNotch.
    private View statusBarBg;

    // The test is a substring match on the full link, so a link with query parameters after either
    // path still matches; a link containing neither keeps the coupon default.
    public static void start(Router router) {
        String link = router.getUri().toString();
        String type = TYPE_COUPON;
        if (link.contains("trmall://myCoupon")) {
            type = TYPE_COUPON;
        } else if (link.contains("trmall://myRed")) {
            type = TYPE_RED_PACKET;
        }

        Context context = router.getContext();
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra(TYPE_KEY, type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty when there are no extras, which sends onCreate into the red-packet branch.
        String type = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString(TYPE_KEY);
        }

        // The window flags are set before the content view is inflated.
        setTransparentStatusBar();
        setContentView(R.layout.shopping_activity_coupon);
        statusBarBg = findViewById(R.id.status_bar_bg);
        // Must run after statusBarBg is looked up, because it may make that view visible.
        adjustForMiuiNotch();
        tlCoupon = (TabLayout) findViewById(R.id.tlCoupon);
        vpCoupon = (ViewPager) findViewById(R.id.vpCoupon);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        setClickListener(this, new int[]{R.id.ivBack});

        // Only an exact coupon value selects coupons; the title text is changed only for red
        // packets.
        if (TYPE_COUPON.equals(type)) {
            initCouponTabs();
        } else {
            initRedPacketTabs();
            tvTitle.setText("红包");
        }

    }

    // Returns at once on API 28 and newer. On older versions the status bar background is shown
    // only when the ROM name is MIUI and the system property ro.miui.notch reads 1; an absent
    // property reads as 0.
    public void adjustForMiuiNotch() {
        if (Build.VERSION.SDK_INT >= 28) {
            return;
        }

        String rom = RomUtils.getRomName();
        switch (rom) {
            case "MIUI":
                if (SystemProperties.getInt("ro.miui.notch", 0) == 1) {
                    statusBarBg.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    // From API 23 the bar is transparent and carries the light-status-bar flag, which gives dark
    // icons. API 21 and 22 lack that flag, so the bar is painted white instead. Both branches set
    // LAYOUT_FULLSCREEN so the content draws under the bar, and below API 21 the window is left
    // unchanged.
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        }
    }

    // Calls finish after the default back handling.
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // The adapter count is fixed at 3, so the list must hold exactly these three fragments in this
    // order: unused, used, expired.
    private void initCouponTabs() {
        couponFragments.add(CouponComFragment.newInstanceUnused());
        couponFragments.add(CouponComFragment.newInstanceUsed());
        couponFragments.add(CouponComFragment.newInstanceExpired());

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
            // The partition reported, not the fragment that reports it, picks the tab: "1" is tab
            // 0, "0" is tab 1 and "2" is tab 2. The count is ignored here, so the labels are only
            // reset to their plain titles.
            couponFragment.setRefreshDateListener(new CouponComFragment.RefreshDateListener() {
                @Override
                public void onRefreshDate(String partition, int count) {
                    // getTabAt returns null for an index with no tab, so each update is guarded.
                    if (tlCoupon.getTabAt(0) != null) {
                        if (partition.equals("1")) {
                            tlCoupon.getTabAt(0).setText("未使用");
                        }
                    }
                    if (tlCoupon.getTabAt(1) != null) {
                        if (partition.equals("0")) {
                            tlCoupon.getTabAt(1).setText("已使用");
                        }
                    }
                    if (tlCoupon.getTabAt(2) != null) {
                        if (partition.equals("2")) {
                            tlCoupon.getTabAt(2).setText("已过期");
                        }
                    }
                }
            });
        }
    }

    // The adapter count follows the list size, so these two fragments give two tabs.
    private void initRedPacketTabs() {
        redPacketFragments.add(RedPacketComFragment.newInstanceValide());
        redPacketFragments.add(RedPacketComFragment.newInstanceUnValide());
        vpCoupon.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        tlCoupon.setupWithViewPager(vpCoupon);

        for (RedPacketComFragment redPacketFragment : redPacketFragments) {
            redPacketFragment.setRefreshDateListener(new RedPacketComFragment.RefreshDateListener() {
                @Override
                public void onRefreshDate(String partition, int count) {
                    // Counts above 99 are capped: 5 becomes "(5)" and 150 becomes "(99+)".
                    // Partition "1" labels the valid tab and "0" the invalid one; any other
                    // partition changes nothing.
                    String countText = "";
                    if (count > 99) {
                        countText = "(99+)";
                    } else {
                        countText += ("(" + count + ")");
                    }

                    if (tlCoupon.getTabAt(0) != null) {
                        if (partition.equals("1")) {
                            tlCoupon.getTabAt(0).setText("有效红包" + countText);
                        }
                    }
                    if (tlCoupon.getTabAt(1) != null) {
                        if (partition.equals("0")) {
                            tlCoupon.getTabAt(1).setText("失效红包" + countText);
                        }
                    }
                }
            });
        }
    }

    // Positions 0 and 1 give unused and used; every other position falls through to expired.
    private String getCouponTabTitle(int position) {
        if (position == 0) {
            return "未使用";
        } else if (position == 1) {
            return "已使用";
        } else {
            return "已过期";
        }
    }

    // Position 0 is the valid tab; any other position is the invalid one.
    private String getRedPacketTabTitle(int position) {
        if (position == 0) {
            return "有效红包";
        } else {
            return "失效红包";
        }
    }
}
