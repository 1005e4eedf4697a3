/*
 * Feeds a list of recommended goods into a RecyclerView. It creates one RecommendItemHolder per
 * row with the shared CartActionListener and binds each row by position.
 */
package com.obveren.shopping.component.cart.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obveren.shopping.component.cart.adapter.CartActionListener;
import com.obveren.shopping.model.cart.RecommendGoods;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendItemHolder> {
    private ViewGroup parent;
    private List<RecommendGoods> items;
    private CartActionListener listener;

    public RecommendAdapter(ViewGroup parent, List<RecommendGoods> items,CartActionListener listener) {
        this.parent = parent;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecommendItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates against the viewGroup that RecyclerView passes in, not the stored parent field.
        RecommendItemHolder holder = new RecommendItemHolder(viewGroup,listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendItemHolder holder, int i) {
        // bindData takes the goods entry first and the position second.
        holder.bindData(items.get(i),i);
    }

    @Override
    public int getItemCount() {
        // items must be non-null; the row count is the size of the list given to the constructor.
        return items.size();
    }
}
