/*
 * Renders an order detail screen as one RecyclerView of mixed rows. Each OrderItem carries an
 * integer type and an untyped data object. getItemViewType returns that type, onCreateViewHolder
 * maps it to a holder class, and onBindViewHolder casts both the holder and the data by the same
 * code before calling the holder's bind method. The list is built by OrderDetailItems, which fixes
 * which data class goes with each code, so the two classes must change together.
 */
package com.obveren.shopping.component.order.detail;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obveren.shopping.component.order.detail.holder.AddressHolder;
import com.obveren.shopping.component.order.detail.holder.GoodsInfoHolder;
import com.obveren.shopping.component.order.detail.holder.InvoiceInfoHolder;
import com.obveren.shopping.component.order.detail.holder.LeaveMsgHolder;
import com.obveren.shopping.component.order.detail.holder.OrderIdHolder;
import com.obveren.shopping.component.order.detail.holder.PriceInfoHolder;
import com.obveren.shopping.component.order.detail.holder.PayDistributionWayHolder;
import com.obveren.shopping.component.order.detail.holder.ShopHeadHolder;
import com.obveren.shopping.model.cart.ShopInfo;
import com.obveren.shopping.model.order.OrderDetailAmountBean;
import com.obveren.shopping.model.order.OrderGoods;
import com.obveren.shopping.model.order.OrderInvoiceBean;
import com.obveren.shopping.model.order.OrderReceiverBean;
import com.obveren.shopping.model.order.OrderTimeBean;
import com.obveren.shopping.model.order.OrderTypeBean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter {
    /**
     * Held only to pass to GoodsInfoHolder, the one holder built with an activity.
     */
    private AppCompatActivity activity;
    private List<OrderItem> items = new ArrayList<>();

    public OrderDetailAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<OrderItem> items) {
        // The caller's list is stored as is, not copied, and every row is redrawn. Later changes
        // made to that list only appear after another setItems or notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setItems is called, the initial empty list gives zero rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes in use are 1 and 3 through 9; no row uses 2. Each code-to-holder pair here must
        // match the holder cast for the same code in onBindViewHolder, or binding throws
        // ClassCastException.
        if (viewType == 1) {
            return new AddressHolder(parent);
        } else if (viewType == 3) {
            return new ShopHeadHolder(parent);
        } else if (viewType == 4) {
            return new GoodsInfoHolder(parent, activity);
        } else if (viewType == 5) {
            return new LeaveMsgHolder(parent);
        } else if (viewType == 6) {
            return new PayDistributionWayHolder(parent);
        } else if (viewType == 7) {
            return new InvoiceInfoHolder(parent);
        } else if (viewType == 8) {
            return new PriceInfoHolder(parent);
        } else if (viewType == 9) {
            return new OrderIdHolder(parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch casts items.get(position).data to the class that OrderDetailItems stores for
        // that code.
        if (getItemViewType(position) == 1) {
            OrderReceiverBean bean = (OrderReceiverBean) items.get(position).data;
            ((AddressHolder) holder).bindAddress(position, bean);
        } else if (getItemViewType(position) == 3) {
            // The shop head data comes straight from OrderDetail.shopInfo, which buildOrderItems
            // adds even when it is null.
            ShopInfo bean = (ShopInfo) items.get(position).data;
            ((ShopHeadHolder) holder).bindShop(position, bean);
        } else if (getItemViewType(position) == 4) {
            OrderGoods bean = (OrderGoods) items.get(position).data;
            ((GoodsInfoHolder) holder).bindGoods(position, bean);
        } else if (getItemViewType(position) == 5) {
            // A leave-message row can carry null data, because OrderDetailItems leaves data unset
            // when the shop message is empty. The String cast passes that null through to
            // bindLeaveMsg.
            String bean = (String) items.get(position).data;
            ((LeaveMsgHolder) holder).bindLeaveMsg(position, bean);
        } else if (getItemViewType(position) == 6) {
            OrderTypeBean bean = (OrderTypeBean) items.get(position).data;
            ((PayDistributionWayHolder) holder).bindPayWay(position, bean);
        } else if (getItemViewType(position) == 7) {
            OrderInvoiceBean bean = (OrderInvoiceBean) items.get(position).data;
            ((InvoiceInfoHolder) holder).bindInvoice(position, bean);
        } else if (getItemViewType(position) == 8) {
            OrderDetailAmountBean bean = (OrderDetailAmountBean) items.get(position).data;
            ((PriceInfoHolder) holder).bindPrice(position, bean);
        } else if (getItemViewType(position) == 9) {
            OrderTimeBean bean = (OrderTimeBean) items.get(position).data;
            ((OrderIdHolder) holder).bindOrderId(position, bean);
        }

    }
}
