/*
 * Shows the user's orders as five status tabs, each an OrderListFragment in a ViewPager linked to
 * a TabLayout. start turns a router URI into an Intent whose EXTRA_INDEX picks the first tab, and
 * onCreate builds the toolbar, status bar and pages and then selects that tab. The toolbar's right
 * button pushes an OrderSearchFragment onto the back stack, and back press pops it or finishes the
 * activity. The tab indices used by start, the fragment order in initFragments and getTabTitle
 * must stay in step.
 */
package com.obveren.shopping.component.order.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.base.BaseActivity;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.shopping.R;
import com.obveren.shopping.component.order.OrderSearchFragment;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {

  public static final String EXTRA_INDEX = "index";

  private static final String PATH_ALL = "/tradeList/0";

  private static final String PATH_WAIT_PAY = "/tradeList/1";

  private static final String PATH_WAIT_SEND = "/tradeList/2";

  private static final String PATH_WAIT_CONFIRM = "/tradeList/3";

  private static final String PATH_WAIT_RATE = "/tradeList/4";

  private static final String TYPE_ALL = "0";

  private static final String TYPE_WAIT_PAY = "1";

  private static final String TYPE_WAIT_SEND = "2";

  private static final String TYPE_WAIT_CONFIRM = "3";

  private static final String TYPE_WAIT_RATE = "4";

  private TabLayout tabLayout;

  private ViewPager viewPager;

  private TextView titleView;

  private ImageView searchIcon;

  private List<OrderListFragment> fragments = new ArrayList<>();

  /**
   * The branches are tried in order and the first match wins, using the path prefix or the prefix
   * of the "type" query value. For example, path "/tradeList/2" gives 2, and so does type "2" with
   * any other path. Because matching is by prefix, a path "/tradeList/10" matches "/tradeList/1"
   * and gives 1. If nothing matches, no extra is put and onCreate falls back to tab 0.
   */
  public static void start(Router router) {
    Context context = router.getContext();
    Uri uri = router.getUri();
    String tempStr = uri.getPath();
    String index = uri.getQueryParameter("type");
    // A missing "type" becomes the empty string, and "".startsWith of any non-empty prefix is
    // false, so only the path can decide the tab.
    if (index == null) {
      index = "";
    }
    Intent intent = new Intent(context, OrderListActivity.class);
    if (tempStr.startsWith(PATH_ALL) || index.startsWith(TYPE_ALL)) {
      intent.putExtra(EXTRA_INDEX, 0);
    } else if (tempStr.startsWith(PATH_WAIT_PAY) || index.startsWith(TYPE_WAIT_PAY)) {
      intent.putExtra(EXTRA_INDEX, 1);
    } else if (tempStr.startsWith(PATH_WAIT_SEND) || index.startsWith(TYPE_WAIT_SEND)) {
      intent.putExtra(EXTRA_INDEX, 2);
    } else if (tempStr.startsWith(PATH_WAIT_CONFIRM) || index.startsWith(TYPE_WAIT_CONFIRM)) {
      intent.putExtra(EXTRA_INDEX, 3);
    } else if (tempStr.startsWith(PATH_WAIT_RATE) || index.startsWith(TYPE_WAIT_RATE)) {
      intent.putExtra(EXTRA_INDEX, 4);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shopping_activity_order_list);
    initStatusBar();
    titleView = findViewById(R.id.toolbar_title);
    titleView.setText("我的订单");
    searchIcon = findViewById(R.id.toolbar_img);
    searchIcon.setImageResource(R.drawable.shopping_ic_order_search);
    tabLayout = findViewById(R.id.tabLayout);
    viewPager = findViewById(R.id.vpContains);
    // Keeps two pages on each side of the current one alive, so their fragments are not torn down
    // when the user moves to a neighbouring tab.
    viewPager.setOffscreenPageLimit(2);
    // Routes clicks on the back button and the right toolbar button to onClick below.
    setClickListener(this, new int[]{R.id.toolbar_back_btn, R.id.toolbar_right});
    initFragments();
  }

  /**
   * The adapter hands out the same fragment instances from the list, so the list order here is the
   * tab order.
   */
  private void initFragments() {
    fragments.add(OrderListFragment.newInstance(OrderListFragment.ALL));
    fragments.add(OrderListFragment.newInstance(OrderListFragment.PAY));
    fragments.add(OrderListFragment.newInstance(OrderListFragment.SEND));
    fragments.add(OrderListFragment.newInstance(OrderListFragment.RECEIVE));
    fragments.add(OrderListFragment.newInstance(OrderListFragment.EVALUATE));
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

      @Override
      public Fragment getItem(int position) {
        return fragments.get(position);
      }

      @Override
      public int getCount() {
        return fragments.size();
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
      }
    });
    // Creates one tab per page and titles it through getPageTitle, so titles come from
    // getTabTitle.
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Only animate the page change when moving to a neighbouring tab
        viewPager.setCurrentItem(tab.getPosition(),
                Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1);
      }
    });
    if (getIntent() != null) {
      // getIntExtra returns 0 when start matched no branch and put no extra.
      viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
    } else {
      viewPager.setCurrentItem(0);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int viewId = v.getId();
    if (viewId == R.id.toolbar_right) {
      // The search fragment is placed on the back stack, and onBackPressed relies on that to
      // return to the list.
      replaceFragmentNeedToStack(new OrderSearchFragment());

    } else if (viewId == R.id.toolbar_back_btn) {
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // The count is read before super.onBackPressed pops an entry. A count of 0 therefore means no
    // search fragment was showing, and the activity is finished; otherwise only the top fragment
    // is popped.
    int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
    super.onBackPressed();
    if (backStackCount == 0) {
      this.finish();
    }

  }

  private void initStatusBar() {
    Window window = getWindow();
    // From API 23 the status bar is made transparent over the content.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      StatusBarUtils.clearTranslucentStatus(window);
      StatusBarUtils.enableDrawsSystemBarBackgrounds(window);
      window.setStatusBarColor(Color.TRANSPARENT);
      // Lay out behind the status bar and use dark status bar icons
      View view = window.getDecorView();
      view.setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      StatusBarUtils.clearTranslucentStatus(window);
      StatusBarUtils.enableDrawsSystemBarBackgrounds(window);
      window.setStatusBarColor(Color.parseColor("#33000000"));
      View decorView = window.getDecorView();
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
  }

  /**
   * Positions 0 to 3 each have a title; position 4 and any other value fall through to the last
   * title.
   */
  private String getTabTitle(int position) {
    if (position == 0) {
      return "全部";
    } else if (position == 1) {
      return "待付款";
    } else if (position == 2) {
      return "待发货";
    } else if (position == 3) {
      return "待收货";
    } else {
      return "待评价";
    }
  }
}
