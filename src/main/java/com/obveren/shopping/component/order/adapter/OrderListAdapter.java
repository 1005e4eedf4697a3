/*
 * Feeds order rows into a RecyclerView, one OrderItemViewHolder per item, plus a trailing loading
 * row. total is kept separately from the list. setItems and removeLoadingItem lower it by one, so
 * it stops matching items.size() and the loading row disappears. Holders are built on the stored
 * RecyclerView and share one OrderActionListener and page name.
 */
package com.obveren.shopping.component.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.OrderGoodsModel;

import java.util.List;

/**
 * Adapter for the order list. It shows one row per order, plus one trailing loading row when the
 * list holds exactly `total` entries and total exceeds 2.
 */
public class OrderListAdapter extends RecyclerView.Adapter<CoreViewHolder> {

    private RecyclerView recyclerView;
    private List<OrderGoodsModel> items;
    /**
     * Compared with items.size() in getItemCount and getItemViewType. It is the caller's count,
     * and this class only decrements it.
     */
    private int total;
    private OrderActionListener listener;

    static final int TYPE_ITEM = 1;
    static final int TYPE_OTHER = 2;
    static final int TYPE_LOADING = 3;
    private String orderPage;

    public OrderListAdapter(RecyclerView recyclerView, List<OrderGoodsModel> items, int total, OrderActionListener listener, String orderPage) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.total = total;
        this.listener = listener;
        this.orderPage = orderPage;

    }

    /**
     * Replaces the data without notifying the RecyclerView, so the caller must refresh it.
     */
    public void setItemsWithTotal(List<OrderGoodsModel> items, int total) {
        this.items = items;
        this.total = total;
    }

    public void setItems(List<OrderGoodsModel> items) {
        this.items = items;
        // Example: 10 items with total 10 show 11 rows. After setItems with the same 10 items,
        // total is 9, so the loading row is dropped and the list is refreshed.
        this.total--;
        notifyDataSetChanged();
    }

    public void removeLoadingItem() {
        // Only lowers total. Nothing is redrawn until the adapter is notified elsewhere.
        this.total--;
    }



    @Override
    public int getItemViewType(int position) {
        // position equals items.size() only for the extra slot that getItemCount adds.
        if (position == items.size() && total > 2) {
            return TYPE_LOADING;
        }
        return TYPE_ITEM;
    }

    public CoreViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Item rows are built on the stored RecyclerView, which the holder casts, rather than on
        // parent. Any other type is a plain holder with the loading layout and no binding.
        if (viewType == TYPE_ITEM)
            return new OrderItemViewHolder(recyclerView, listener, orderPage);
        else
            return new CoreViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.shopping_adapter_piece_item_loading_more, parent, false));
    }

    public void bindItem(CoreViewHolder holder, int position) {
        // The loading row sits at items.size(), fails this test and is left unbound.
        if (position == 0 || position < items.size()) {
            if (getItemViewType(position) == TYPE_ITEM) {
                OrderGoodsModel orderGoodsModel = items.get(position);
                ((OrderItemViewHolder) holder).bind(orderGoodsModel);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the loading row.
        if (items.size() == 0) return 0;
        // Example: 10 items with total 10 give 11 rows. 2 items with total 2 give 2 rows, because
        // total must exceed 2.
        return (items.size() == total && total > 2) ? items.size() + 1 : items.size();
    }



    @Override
    public CoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CoreViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public interface OrderActionListener {
        void onPay(OrderGoodsModel model);

        void onOfflinePay(OrderGoodsModel model);

        void onCancelOrderConfirmed();

        void onConfirmReceipt(OrderGoodsModel model);

        void onDeleteOrder(OrderGoodsModel model);
    }
}
