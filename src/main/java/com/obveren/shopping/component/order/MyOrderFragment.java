/*
 * Shows the "my orders" screen as five MyOrderListFragment tabs in a ViewPager linked to a
 * TabLayout: all, waitPay, waitSend, waitConfirm and waitRate. Routed links enter through start,
 * which turns the URI path or its "type" query parameter into a tab index. That index goes to
 * newInstance, travels in the fragment arguments and is selected at the end of initViews. The
 * toolbar's right icon pushes OrderSearchFragment onto the back stack.
 */
package com.obveren.shopping.component.order;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.shopping.R;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单 MyOrderFragment
 */
@RouterUri({
        "https://m.shop.example/tradeList/",
        "http://m.shop.example/tradeList/",
        "shopapp://myOrder",
        "trmall://myOrder"
})
@RouterInterceptor(LoginInterceptor.class)
@RouterDescription("我的订单页面")
public class MyOrderFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    // Filled in tab order, so a list position is also the tab index that start and getTitle use.
    private List<MyOrderListFragment> fragmentList = new ArrayList<>();

    // Positions 0 to 3 get named constants for getTitle; position 4 has none and takes getTitle's
    // fallback title.
    public static final int STATUS_ALL = 0;
    public static final int STATUS_PAY = STATUS_ALL + 1;
    public static final int STATUS_SEND = STATUS_PAY + 1;
    public static final int STATUS_TAKE = STATUS_SEND + 1;

    // Compared with startsWith against the URI path, so "/tradeList/2/extra" still matches
    // TRADE_LIST2.
    private static final String TRADE_LIST = "/tradeList/0";
    private static final String TRADE_LIST1 = "/tradeList/1";
    private static final String TRADE_LIST2 = "/tradeList/2";
    private static final String TRADE_LIST3 = "/tradeList/3";
    private static final String TRADE_LIST4 = "/tradeList/4";

    private static final String TYPE = "0";
    private static final String TYPE1 = "1";
    private static final String TYPE2 = "2";
    private static final String TYPE3 = "3";
    private static final String TYPE4 = "4";

    // Branches are tried in order and the first match wins, with either the path or the type
    // parameter able to match. For path "/tradeList/" and type=3, the path fits no prefix, so only
    // the type reaches the fourth branch and opens index 3. Because startsWith is used, a type of
    // "10" already matches TYPE1. If nothing matches, no fragment is started.
    public static void start(Router router) {
        Context context = router.getContext();
        Uri uri = router.getUri();
        String path = uri.getPath();
        String type = uri.getQueryParameter("type");
        if (path.startsWith(TRADE_LIST) || (type != null && type.startsWith(TYPE))) {
            //全部
            FragmentHostActivity.startFragment(context, newInstance(0));
        } else if (path.startsWith(TRADE_LIST1) || (type != null && type.startsWith(TYPE1))) {
            //待付款
            FragmentHostActivity.startFragment(context, newInstance(1));
        } else if (path.startsWith(TRADE_LIST2) || (type != null && type.startsWith(TYPE2))) {
            //待发货
            FragmentHostActivity.startFragment(context, newInstance(2));
        } else if (path.startsWith(TRADE_LIST3) || (type != null && type.startsWith(TYPE3))) {
            //待收货
            FragmentHostActivity.startFragment(context, newInstance(3));
        } else if (path.startsWith(TRADE_LIST4) || (type != null && type.startsWith(TYPE4))) {
            //待评价
            FragmentHostActivity.startFragment(context, newInstance(4));
        }
    }

    // Bundle key for the tab to select first; newInstance writes it and initViews reads it.
    public static final String INDEX = "index";

    public static MyOrderFragment newInstance(int index) {
        MyOrderFragment myOrderFragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX, index);
        myOrderFragment.setArguments(bundle);
        return myOrderFragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_myorder;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        ToolbarHelper.setTitleWithRightIcon("我的订单", R.drawable.shopping_ic_order_search, this);
        tabLayout = (TabLayout) findViewById(R.id.myorder_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.myorder_viewPager);

        // With five pages, a limit of 5 keeps every other page alive, so switching tabs does not
        // recreate their views.
        viewPager.setOffscreenPageLimit(5);
        // Clearing first stops a second initViews call from appending another five fragments after
        // the first set.
        fragmentList.clear();
        fragmentList.add(MyOrderListFragment.newInstance("all"));
        fragmentList.add(MyOrderListFragment.newInstance("waitPay"));
        fragmentList.add(MyOrderListFragment.newInstance("waitSend"));
        fragmentList.add(MyOrderListFragment.newInstance("waitConfirm"));
        fragmentList.add(MyOrderListFragment.newInstance("waitRate"));

        for (MyOrderListFragment myOrderListFragment : fragmentList) {
        }

        // Returns the prebuilt fragments by position rather than creating new ones, and takes the
        // tab titles from getTitle.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTitle(position);
            }
        });

        // Builds the tabs from the adapter's page titles, so this has to come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Example of the rule: on page 1, tapping tab 2 gives a distance of 1 and animates, while
        // tapping tab 4 gives 3 and jumps straight there.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 相邻页平滑滚动，跨页直接切换
                viewPager.setCurrentItem(
                        tab.getPosition(),
                        Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1
                );
            }
        });

        // Set after the tabs are linked, so the tab strip follows the starting page. getInt gives
        // 0, the "all" tab, when the key is absent.
        viewPager.setCurrentItem(
                getArguments().getInt(INDEX)
        );
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.toolbar_right) {
            replaceFragmentNeedToStack(new OrderSearchFragment());
        }
    }

    // Any position other than 0 to 3, including 4, returns the last title.
    private String getTitle(int position) {
        if (position == STATUS_ALL) {
            return "全部";
        } else if (position == STATUS_PAY) {
            return "待付款";
        } else if (position == STATUS_SEND) {
            return "待发货";
        } else if (position == STATUS_TAKE) {
            return "待收货";
        }
        return "待评价";
    }
}
