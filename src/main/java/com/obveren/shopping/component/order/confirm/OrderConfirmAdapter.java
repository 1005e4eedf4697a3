/*
 * Renders the order confirmation screen as one RecyclerView of mixed rows. Each OrderSectionKeys
 * row's string key picks a view type, and its extra payload is cast to the type that row's holder
 * expects, matching the keys OrderConfirmHelper.buildOrderItems emits. items starts empty, so
 * nothing binds until setData or setDataSilently supplies both the rows and orderData. Binding
 * then also reads orderData.assist and orderData.cart for the address, bottom and disabled-goods
 * rows. The listener given at construction is passed to the address, ID-info and bottom holders.
 */
package com.obveren.shopping.component.order.confirm;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obveren.shopping.component.order.confirm.holder.AddressHolder;
import com.obveren.shopping.component.order.confirm.holder.BottomHolder;
import com.obveren.shopping.component.order.confirm.holder.DisabledGoodsHeadHolder;
import com.obveren.shopping.component.order.confirm.holder.DisabledGoodsHolder;
import com.obveren.shopping.component.order.confirm.holder.GoodsViewHolder;
import com.obveren.shopping.component.order.confirm.holder.IdInfoHolder;
import com.obveren.shopping.component.order.confirm.holder.ImaginaryLineHolder;
import com.obveren.shopping.component.order.confirm.holder.ShopBottomHolder;
import com.obveren.shopping.component.order.confirm.holder.ShopHeadViewHolder;
import com.obveren.shopping.model.order.OrderCartBean;
import com.obveren.shopping.model.order.OrderConfirmBean;
import com.obveren.shopping.model.order.OrderConformAmountBean;
import com.obveren.shopping.model.order.OrderGoodsBean;
import com.obveren.shopping.model.order.OrderInvoiceSettingBean;
import com.obveren.shopping.model.order.OrderSectionKeys;
import com.obveren.shopping.model.order.ShopInfoBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认Adapter
 */

public class OrderConfirmAdapter extends RecyclerView.Adapter {

    /**
     * List order is display order; position n shows items.get(n).
     */
    private List<OrderSectionKeys> items;
    /**
     * These ints only need to be distinct. typeLine is 9 even though it sits between 2 and 3 in
     * display order.
     */
    private final int typeAddress = 1;//地址view
    private final int typeIdInfo = 2;//id信息view
    private final int typeLine = 9;//虚线view
    private final int typeShopHead = 3;//商店
    private final int typeShopGoods = 4;//商店商品
    private final int typeShopBottom = 5;//商店底
    private final int typeBottom = 6;//底部
    private final int typeDisabledHead = 7;//失效商品
    private final int typeDisabledGoods = 8;//失效商品内容
    /**
     * Dereferenced while binding address, bottom and disabled-goods rows, so it must be non-null
     * whenever items contains those keys.
     */
    private OrderConfirmBean orderData;//订单数据提供者
    private OrderConfirmListener listener;

    public OrderConfirmAdapter(OrderConfirmListener listener) {
        items = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Keys must match the helper's strings exactly, including their spelling. Any key not
        // listed, such as "order_disabale_goods" or an unknown one, falls to the final else and is
        // treated as a disabled-goods row, so its extra is later cast to OrderGoodsBean.
        if ("order_adress".equals(items.get(position).key)) {
            return typeAddress;
        } else if ("order_id_info".equals(items.get(position).key)) {
            return typeIdInfo;
        } else if ("order_line".equals(items.get(position).key)) {
            return typeLine;
        } else if ("order_shop_head".equals(items.get(position).key)) {
            return typeShopHead;
        } else if ("order_shop_goods".equals(items.get(position).key)) {
            return typeShopGoods;
        } else if ("order_shop_bottom".equals(items.get(position).key)) {
            return typeShopBottom;
        } else if ("order_bottom".equals(items.get(position).key)) {
            return typeBottom;
        } else if ("order_disabale_goods_head".equals(items.get(position).key)) {
            return typeDisabledHead;
        } else {
            return typeDisabledGoods;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to one holder class. Only the address, ID-info and bottom holders
        // receive the listener.
        if (viewType == typeAddress) {
            //地址建造者
            return new AddressHolder(parent, listener);
        } else if (viewType == typeIdInfo) {
            //id信息
            return new IdInfoHolder(parent, listener);
        } else if (viewType == typeLine) {
            // The dashed-line row carries no data, and onBindViewHolder has no branch for
            // typeLine, so it is never bound.
            return new ImaginaryLineHolder(parent);
        } else if (viewType == typeShopHead) {
            return new ShopHeadViewHolder(parent);
        } else if (viewType == typeShopGoods) {
            return new GoodsViewHolder(parent);
        } else if (viewType == typeShopBottom) {
            return new ShopBottomHolder(parent);
        } else if (viewType == typeBottom) {
            return new BottomHolder(parent, listener);
        } else if (viewType == typeDisabledHead) {
            return new DisabledGoodsHeadHolder(parent);
        } else {
            return new DisabledGoodsHolder(parent);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast relies on the key-to-payload pairing. For example, an "order_shop_goods" row
        // whose extra is not an OrderGoodsBean throws ClassCastException. A null address extra,
        // which the helper uses when there is no address list, passes through the List cast
        // unchanged.
        if (getItemViewType(position) == typeAddress) {
            //地址
            ((AddressHolder) holder).bindData(position, (List) items.get(position).extra, orderData.assist.needIdCard);
        } else if (getItemViewType(position) == typeIdInfo) {
            //id
            ((IdInfoHolder) holder).bindData(position, (List) items.get(position).extra);
        } else if (getItemViewType(position) == typeShopHead) {
            //商店信息
            ((ShopHeadViewHolder) holder).bindShop(position, (ShopInfoBean) items.get(position).extra);
        } else if (getItemViewType(position) == typeShopGoods) {
            //商品信息
            ((GoodsViewHolder) holder).bindGoods(position, (OrderGoodsBean) items.get(position).extra);
        } else if (getItemViewType(position) == typeShopBottom) {
            //商店结算
            ((ShopBottomHolder) holder).bindData(position, (OrderConformAmountBean) items.get(position).extra);
        } else if (getItemViewType(position) == typeBottom) {
            //底
            ((BottomHolder) holder).bindData(position, (OrderInvoiceSettingBean) items.get(position).extra, orderData.assist.allowOffline);
        } else if (getItemViewType(position) == typeDisabledHead) {
            //失效商品 header
            ((DisabledGoodsHeadHolder) holder).bindData(position, (OrderCartBean) items.get(position).extra);
        } else if (getItemViewType(position) == typeDisabledGoods) {
            //失效商品
            ((DisabledGoodsHolder) holder).bindData(position, (OrderGoodsBean) items.get(position).extra, orderData.cart.disabledGoods);
        }
    }

    /**
     * 设置数据 并且刷新视图
     */
    public void setData(OrderConfirmBean orderData, @NotNull List<OrderSectionKeys> items) {
        // Keeps the caller's list object itself, so later changes to that list appear at the next
        // bind.
        this.orderData = orderData;
        this.items = items;
        // Rebinds every row, since any section may have changed.
        notifyDataSetChanged();
    }

    /**
     * 设置数据,不刷新视图
     */
    public void setDataSilently(OrderConfirmBean orderData, @NotNull List<OrderSectionKeys> items) {
        // No notify call is made here. The caller must trigger one afterwards so the RecyclerView
        // picks up the new item count.
        this.orderData = orderData;
        this.items = items;
    }
}
