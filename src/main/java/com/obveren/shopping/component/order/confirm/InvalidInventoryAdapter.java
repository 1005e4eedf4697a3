/*
 * Adapts a list of InvalidInventoryModel to InvalidGoodsViewHolder rows with a single view type.
 * The list arrives through setData, which also triggers a full refresh.
 */
package com.obveren.shopping.component.order.confirm;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obveren.shopping.model.order.InvalidInventoryModel;

import java.util.List;

public class InvalidInventoryAdapter extends RecyclerView.Adapter {
    /**
     * This is null until setData runs, and getItemCount and onBindViewHolder read it directly.
     * setData therefore has to be called before the RecyclerView lays out.
     */
    List<InvalidInventoryModel> invalidItems;


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvalidGoodsViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((InvalidGoodsViewHolder) holder).bind(position, invalidItems.get(position), invalidItems.size());
    }

    @Override
    public int getItemCount() {
        return invalidItems.size();
    }

    public void setData(List<InvalidInventoryModel> temp) {
        // The caller's list is kept by reference, so changes made to it later show up on the next
        // refresh.
        invalidItems = temp;
        notifyDataSetChanged();
    }
}
