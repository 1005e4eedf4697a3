/*
 * Feeds a flat list of OrderAuxInfo rows to a RecyclerView. Each row's count field is its view
 * type: 1 is a shop header bound with the OrderDetail held in extra, 2 is a GoodsViewHolder, and
 * any other value is a SimpleGoodsViewHolder. addItems appends rows and redraws the whole list.
 * OrderActionListener declares the callbacks that rows pass back for payment, receipt
 * confirmation, logistics and item changes.
 */
package com.obveren.shopping.component.order.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obveren.shopping.model.bean.OrderGoodsModel;
import com.obveren.shopping.model.order.OrderAuxInfo;
import com.obveren.shopping.model.order.OrderDetail;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private OrderActionListener listener;

  private List<OrderAuxInfo> items = new ArrayList<>();

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // These numbers must match the count values that OrderListParser writes.
    if (viewType == 1) {
      return new ShopHeadViewHolder(parent);
    } else if (viewType == 2) {
      return new GoodsViewHolder(parent);
    } else {
      return new SimpleGoodsViewHolder(parent);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (getItemViewType(position) == 1) {
      ((ShopHeadViewHolder) holder).bind(position, (OrderDetail) items.get(position).extra);
    } else if (getItemViewType(position) == 2) {
      ((GoodsViewHolder) holder).bind(position, listener, null);
    } else {
      ((SimpleGoodsViewHolder) holder).bind(position, listener, null);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The count field is returned as the view type, so onCreateViewHolder and onBindViewHolder
    // both branch on it.
    return items.get(position).count;
  }

  /**
   * Rows are appended, not replaced; a caller that reloads has to use a fresh adapter to avoid
   * showing rows twice.
   */
  public void addItems(List<OrderAuxInfo> list) {
    items.addAll(list);
    notifyDataSetChanged();
  }

  public interface OrderActionListener {

    void onItemsChanged();

    void onPayClick(OrderGoodsModel order);

    void onConfirmReceipt(OrderGoodsModel order);

    void onViewLogistics(OrderGoodsModel order);

  }
}
