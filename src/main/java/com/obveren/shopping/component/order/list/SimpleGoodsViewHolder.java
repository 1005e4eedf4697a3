/*
 * Row holder for every view type other than 1 and 2; it inflates the same goods row layout as
 * GoodsViewHolder, and its onClick only defers to the base class handling.
 */
package com.obveren.shopping.component.order.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderGoods;

public class SimpleGoodsViewHolder extends CoreViewHolder {

  public TextView goodsNameView;

  public TextView goodsPriceView;

  public SimpleGoodsViewHolder(ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.shopping_recycle_item_order_list_goods, parent, false));
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
  }

  public void bind(int position, OrderListAdapter.OrderActionListener listener, OrderGoods goods) {
  }
}
