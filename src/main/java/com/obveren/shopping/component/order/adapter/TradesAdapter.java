/*
 * Lists the goods of one trade, one GoodsViewHolder per entry in trades.goodOrders. Each holder is
 * bound with the whole trade and its own position, so it picks its own picture but links to the
 * shared trade detail page.
 */
package com.obveren.shopping.component.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obveren.shopping.model.bean.MyOrderListItemModel;

public class TradesAdapter extends RecyclerView.Adapter<GoodsViewHolder>{
    private MyOrderListItemModel.TradesBean trades;
    private RecyclerView recyclerView;

    public TradesAdapter(RecyclerView recyclerView, MyOrderListItemModel.TradesBean trades) {
        this.recyclerView = recyclerView;
        this.trades = trades;
    }

    public GoodsViewHolder createGoodsHolder(ViewGroup parent, int viewType){
        // The holder is created on the stored RecyclerView, not on parent, because GoodsViewHolder
        // casts what it gets to RecyclerView.
        return new GoodsViewHolder(recyclerView);
    }

    public void bindGoods(GoodsViewHolder holder, int position) {
        holder.bind(trades, position);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoodsHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        bindGoods(holder, position);
    }

    @Override
    public int getItemCount() {
        // The row count comes from goodOrders, so every position passed to bind is a valid index
        // into that list.
        return trades.goodOrders.size();
    }
}
