/*
 * Binds one invalid cart item row: its image, title and reason text, each with a fixed fallback
 * when the field is empty, plus a swipe menu and several action targets. The edit flag passed to
 * bindData picks whether the delete icon or the move-to-favorites button shows. The swipe menu's
 * open-state listener keeps that icon hidden while the menu is open in edit mode. Every action
 * forwards the item's cartId to the shared CartActionListener with true as the last argument. A
 * tap on the detail area opens the item page and reports onBuyNow.
 */
package com.obveren.shopping.component.cart.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.base.widget.swipmenu.SwipeMenuLayout;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.component.cart.adapter.CartActionListener;
import com.obveren.shopping.model.cart.CartItem;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;

/**
 * 购物车失效商品栏信息
 */
public class DisabledGoodsInfoHolder extends CoreViewHolder {

    public ImageView goodsImage;//商品图片
    public TextView goodsName;//品名(标题)
    public TextView depreciateText;//失效
    public  TextView moveToFavoritesButton; // 移至收藏夹
    public SwipeMenuLayout swipeMenu;//滑动菜单
    public TextView deleteText;//删除按钮
    public ImageView deleteIcon;//删除
    public RelativeLayout detailLayout;//商品详情

    private CartActionListener listener;//Activity Listener

    public DisabledGoodsInfoHolder(ViewGroup parent, CartActionListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_disabled_goods_info, parent, false));
        this.listener = listener;
        goodsImage = (ImageView) findViewById(R.id.ivDisabledGoods);
        goodsName = (TextView) findViewById(R.id.tvDisabledGoodsName);
        depreciateText = (TextView) findViewById(R.id.tvDisabledGoodsDepreciate);
        moveToFavoritesButton = (TextView) findViewById(R.id.tvMoveDisabledGoodsToFavorites);
        swipeMenu = (SwipeMenuLayout) findViewById(R.id.smlwGoodsMenu);
        deleteText = (TextView) findViewById(R.id.tvDelateGoods);
        deleteIcon = (ImageView) findViewById(R.id.ivDeleteGoods);
        detailLayout = (RelativeLayout) findViewById(R.id.rlDisabledGoodsDetail);
    }

    /**
     * Holders are recycled, so every view state and listener is set again on each bind. The
     * anonymous listeners capture item and disabledGoodsIsEdit from this call, so they act on the
     * item most recently bound here.
     */
    public void bindData(int layoutPosition, final CartItem item, final boolean disabledGoodsIsEdit) {
        //商品图片
        if (CollectionUtils.isNotEmpty(item.image)) {
            GlideHelper.withContext(mContext).load(item.image).into(goodsImage);
        } else {
            goodsImage.setImageResource(R.drawable.shopping_ic_default);
        }
        //商品名称
        if (CollectionUtils.isNotEmpty(item.title)) {
            goodsName.setText(item.title);
        } else {
            goodsName.setText("失效商品");
        }
        //失效信息
        if (CollectionUtils.isNotEmpty(item.unableText)) {
            depreciateText.setText(item.unableText);
        } else {
            depreciateText.setText("商品已下架");
        }

        // Outside edit mode this listener changes nothing, so the icon stays GONE as set just
        // below.
        swipeMenu.setOpenStateListener(new SwipeMenuLayout.OnOpenStateListener() {
            @Override
            public void onOpenStateChanged(boolean isOpen) {
                // In edit mode an open menu sets the icon to GONE and a closed menu sets it back
                // to VISIBLE.
                if (isOpen && disabledGoodsIsEdit) {
                    deleteIcon.setVisibility(View.GONE);
                } else if (disabledGoodsIsEdit) {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        //移至收藏夹按钮
        if (disabledGoodsIsEdit) {
            deleteIcon.setVisibility(View.VISIBLE);
            moveToFavoritesButton.setVisibility(View.GONE);
        } else {
            deleteIcon.setVisibility(View.GONE);
            moveToFavoritesButton.setVisibility(View.VISIBLE);
        }
        moveToFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends sellPrice along with cartId. The same trailing true is also passed to
                // onDeleteGoods below.
                listener.onMoveToCollect(item.cartId, item.sellPrice, true);
            }
        });

        // The swipe-revealed delete text and the edit-mode delete icon make the identical
        // onDeleteGoods call.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteGoods(item.cartId, true);
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteGoods(item.cartId, true);
            }
        });
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation runs before the listener callback. itemId is appended straight onto
                // itemPageUrl with no separator added.
                Router.from(mContext).toUrl(UrlConstants.itemPageUrl + item.itemId);
                listener.onBuyNow(item.itemId);
            }
        });
    }
}
