/*
 * Shows the header row of one shop order. bind sets the shop name, using the alias when the name
 * is empty. It chooses an icon from the shopIcon key, with a generic icon for unknown keys, turns
 * the numeric order status into a label, and makes the shop title open the store's web home page.
 * Every branch sets each view, because recycled holders still show the previous row's content.
 */
package com.obveren.shopping.component.order.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderDetail;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;

public class ShopHeadViewHolder extends CoreViewHolder {

  public ImageView shopIconView;

  public TextView shopTitleView;

  public TextView orderStatusView;

  public ShopHeadViewHolder(ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.shopping_recycle_item_order_list_shop_head, parent, false));
    shopIconView = (ImageView) findViewById(R.id.ivShopIcon);
    shopTitleView = (TextView) findViewById(R.id.tvShopTitle);
    orderStatusView = (TextView) findViewById(R.id.tvOrderStatus);
  }

  public void bind(int position, final OrderDetail order) {
    if (CollectionUtils.isNotEmpty(order.shopInfo.name)) {
      shopTitleView.setText(order.shopInfo.name);
    } else {
      shopTitleView.setText(order.shopInfo.alias);
    }
    if ("icon_biz".equals(order.shopInfo.shopIcon)) {
      shopIconView.setImageResource(R.drawable.shopping_ic_qyg_logo);
    } else if ("icon_good".equals(order.shopInfo.shopIcon)) {
      shopIconView.setImageResource(R.drawable.shopping_icon_good);
    } else if ("icon_self".equals(order.shopInfo.shopIcon)) {
      shopIconView.setImageResource(R.drawable.shopping_icon_self);
    } else {
      shopIconView.setImageResource(R.drawable.shopping_icon_busiess);
    }
    // Status 40 gets one of two labels, chosen by whether consignStatus is 20; 50 and 60 share one
    // label, as do 30 and 31.
    if (order.status == 10) {
      orderStatusView.setText("等待付款");
    } else if (order.status == 20) {
      orderStatusView.setText("已付款");
    } else if (order.status == 25) {
      orderStatusView.setText("待发货");
    } else if (order.status == 40) {
      if (order.consignStatus == 20) {
        orderStatusView.setText("部分发货");
      } else {
        orderStatusView.setText("已发货");
      }
    } else if (order.status == 50
            || order.status == 60) {
      orderStatusView.setText("交易完成");
    } else if (order.status == 30
            || order.status == 31) {
      orderStatusView.setText("交易关闭");
    } else {
      // An unknown status clears the label, so a recycled holder does not keep the previous
      // order's status.
      orderStatusView.setText("");
    }

    // The listener is set again on every bind so that it captures the order now shown, not the one
    // from an earlier use of this holder.
    shopTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openShop(order.shopInfo.isOpen, order.shopInfo.infoId);
      }
    });

  }

  private void openShop(String type, String shopId) {
    // Only an isOpen of "1" opens the page, which is built from webBaseUrl with the shop id as the
    // "shop" query value; any other value ignores the click.
    if ("1".equals(type)) {
      Router.with(mContext).open(UrlConstants.webBaseUrl + "/store/home?shop=" + shopId);
    }
  }
}
