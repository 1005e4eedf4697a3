/*
 * Holds the views of one goods row in the order list. The constructor inflates the goods row
 * layout and looks up, by id, the image, name, description, price, quantity, promotion, seven-day
 * and status views once, so each later bind only has to set their content.
 */
package com.obveren.shopping.component.order.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderGoods;

public class GoodsViewHolder extends CoreViewHolder {

  private OrderGoods goods;

  private final ImageView goodsImage;

  private final TextView goodsNameView;

  private final TextView goodsDescribeView;

  private final TextView goodsPriceView;

  private final TextView goodsNumView;

  private final TextView promotionTypeView;

  private final TextView sevenDayBackView;

  private final TextView statusView;

  public GoodsViewHolder(ViewGroup parent) {
    // attachToRoot is false because the RecyclerView adds the item view to the parent itself;
    // attaching here would add it twice.
    super(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.shopping_recycle_item_order_list_goods, parent, false));
    goodsImage = (ImageView) findViewById(R.id.ivGoods);
    goodsNameView = (TextView) findViewById(R.id.tvGoodsName);
    goodsDescribeView = (TextView) findViewById(R.id.tvGoodsDescribe);
    goodsPriceView = (TextView) findViewById(R.id.tvGoodsPrice);
    goodsNumView = (TextView) findViewById(R.id.tvGoodsNum);
    promotionTypeView = (TextView) findViewById(R.id.tvGoodsPromotionType);
    sevenDayBackView = (TextView) findViewById(R.id.tv7DayBack);
    statusView = (TextView) findViewById(R.id.tvGoodsStatus);
  }

  public void bind(int position, OrderListAdapter.OrderActionListener listener, OrderGoods goods) {

  }
}
