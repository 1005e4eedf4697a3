/*
 * Shows the flat CartSection list in a RecyclerView, with one view type per section title.
 * getItemViewType maps each title to a type key, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder casts the section payload to the model that holder expects. The list and
 * the editMode flag are shared state. The setters replace them and, except setItemsWithoutNotify,
 * trigger a full rebind so every row redraws with the current edit mode.
 */
package com.obveren.shopping.component.cart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obveren.shopping.R;
import com.obveren.shopping.component.cart.viewholder.DisabledGoodsHeadHolder;
import com.obveren.shopping.component.cart.viewholder.DisabledGoodsInfoHolder;
import com.obveren.shopping.component.cart.viewholder.DiscountsHeadHolder;
import com.obveren.shopping.component.cart.viewholder.GiftGoodsHolder;
import com.obveren.shopping.component.cart.viewholder.GoodsViewHolder;
import com.obveren.shopping.component.cart.viewholder.RecommendHeadHolder;
import com.obveren.shopping.component.cart.viewholder.SeckillGoodsHolder;
import com.obveren.shopping.component.cart.viewholder.ShopHeadHolder;
import com.obveren.shopping.component.cart.viewholder.ShoppingBagNotLoginHolder;
import com.obveren.shopping.model.cart.CartGoods;
import com.obveren.shopping.model.cart.CartItem;
import com.obveren.shopping.model.cart.CartSection;
import com.obveren.shopping.model.cart.GiftGoods;
import com.obveren.shopping.model.cart.ShopCart;
import com.obveren.shopping.model.cart.ShopPromotion;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter {
    /**
     * View type keys; only their distinctness matters, not their order or value.
     */
    private final int TYPE_SHOP = 1;
    private final int TYPE_PROMOTION = 2;
    private final int TYPE_GOODS = 3;
    private final int TYPE_GIFT = 4;
    private final int TYPE_SECKILL = 8;
    private final int TYPE_DISABLED_HEAD = 5;
    private final int TYPE_DISABLED = 6;
    private final int TYPE_RECOMMEND = 7;
    private final int TYPE_NOT_LOGIN = 9;
    /**
     * Held by reference, not copied: the setters keep the caller's list, so later changes to it
     * show up on the next bind.
     */
    private List<CartSection> items = new ArrayList<>();
    private CartActionListener listener;
    /**
     * Passed to each holder bind that accepts it; changing it through the setters rebinds all
     * rows.
     */
    private boolean editMode = false;

    public CartAdapter(CartActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // DiscountsHeadHolder is created without the listener. Any key not matched here, which is
        // TYPE_NOT_LOGIN, gets a not-login holder inflated from its layout.
        if (viewType == TYPE_SHOP) {
            return new ShopHeadHolder(parent, listener);
        } else if (viewType == TYPE_PROMOTION) {
            return new DiscountsHeadHolder(parent);
        } else if (viewType == TYPE_GOODS) {
            return new GoodsViewHolder(parent, listener);
        } else if (viewType == TYPE_GIFT) {
            return new GiftGoodsHolder(parent, listener);
        } else if (viewType == TYPE_SECKILL) {
            return new SeckillGoodsHolder(parent, listener);
        } else if (viewType == TYPE_DISABLED_HEAD) {
            return new DisabledGoodsHeadHolder(parent, listener);
        } else if (viewType == TYPE_DISABLED) {
            return new DisabledGoodsInfoHolder(parent, listener);
        } else if (viewType == TYPE_RECOMMEND) {
            return new RecommendHeadHolder(parent, listener);
        } else {
            return new ShoppingBagNotLoginHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_shoppingbag_not_login_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts the payload to the model buildCartItems stored for that title, so a
        // section whose title and payload disagree throws ClassCastException. DISABLED_HEAD and
        // recommend rows get a raw List, and the not-login row is never bound.
        if (getItemViewType(position) == TYPE_SHOP) {
            ShopHeadHolder shopHeadHolder = (ShopHeadHolder) holder;
            shopHeadHolder.bind(position, (ShopCart) items.get(position).payload, editMode);
        } else if (getItemViewType(position) == TYPE_PROMOTION) {
            DiscountsHeadHolder discountsHeadHolder = (DiscountsHeadHolder) holder;
            discountsHeadHolder.bindData(position, (ShopPromotion) items.get(position).payload, editMode);
        } else if (getItemViewType(position) == TYPE_GOODS) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            goodsViewHolder.bind(position, (CartGoods) items.get(position).payload, editMode);
        } else if (getItemViewType(position) == TYPE_GIFT) {
            GiftGoodsHolder giftGoodsHolder = (GiftGoodsHolder) holder;
            giftGoodsHolder.bindData(position, (GiftGoods) items.get(position).payload, editMode);
        } else if (getItemViewType(position) == TYPE_SECKILL) {
            SeckillGoodsHolder seckillGoodsHolder = (SeckillGoodsHolder) holder;
            seckillGoodsHolder.bind(position, (CartGoods) items.get(position).payload, editMode);
        } else if (getItemViewType(position) == TYPE_DISABLED_HEAD) {
            DisabledGoodsHeadHolder disableGoodsHeadHolder = (DisabledGoodsHeadHolder) holder;
            disableGoodsHeadHolder.bindData(position, ((List) items.get(position).payload));
        } else if (getItemViewType(position) == TYPE_DISABLED) {
            DisabledGoodsInfoHolder disabledGoodsInfoHolder = (DisabledGoodsInfoHolder) holder;
            disabledGoodsInfoHolder.bindData(position, (CartItem) items.get(position).payload, editMode);
        } else if (getItemViewType(position) == TYPE_RECOMMEND) {
            RecommendHeadHolder recommendHeadHolder = (RecommendHeadHolder) holder;
            recommendHeadHolder.bindRecommend(position, (List) items.get(position).payload);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    //用于判断条目的类型（用于列表中的不同条目，自定义不同条目的view）
    @Override
    public int getItemViewType(int position) {
        // Titles are matched exactly. "recommend" is lowercase, unlike the others, and is not
        // produced by CartHelper.buildCartItems. A title of "null", any unknown title and a null
        // title all yield TYPE_NOT_LOGIN.
        if ("SHOP".equals(items.get(position).title)) {
            return TYPE_SHOP;
        } else if ("PROMOTION".equals(items.get(position).title)) {
            return TYPE_PROMOTION;
        } else if ("GOODS".equals(items.get(position).title)) {
            return TYPE_GOODS;
        } else if ("GIFTS".equals(items.get(position).title)) {
            return TYPE_GIFT;
        } else if ("SECKILL".equals(items.get(position).title)) {
            return TYPE_SECKILL;
        } else if ("DISABLED_HEAD".equals(items.get(position).title)) {
            return TYPE_DISABLED_HEAD;
        } else if ("DISABLED".equals(items.get(position).title)) {
            return TYPE_DISABLED;
        } else if ("recommend".equals(items.get(position).title)) {
            return TYPE_RECOMMEND;
        } else if ("null".equals(items.get(position).title) && items.size() == 2) {
            return TYPE_NOT_LOGIN;
        }
        return TYPE_NOT_LOGIN;

    }

    public void setItems(@org.jetbrains.annotations.NotNull List<CartSection> items) {
        this.items = items;
        notifyDataSetChanged();

    }

    /**
     * Leaves notifying to the caller. RecyclerView must be told of the change before its next
     * layout pass, or it reads a list that differs from the one it last saw.
     */
    public void setItemsWithoutNotify(@org.jetbrains.annotations.NotNull List<CartSection> items) {
        this.items = items;
    }

    /**
     * Sets both values and notifies once, instead of the two full rebinds that setItems followed
     * by setEditMode would cause.
     */
    public void setItemsAndEditMode(@org.jetbrains.annotations.NotNull List<CartSection> items, boolean editMode) {
        this.items = items;
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

}
