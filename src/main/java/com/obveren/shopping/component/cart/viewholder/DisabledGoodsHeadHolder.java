/*
 * Shows the header row of the cart's invalid-goods section. The constructor inflates the head
 * layout and finds the count label and the clear-all button. bindData then writes the size of the
 * given list into the label and hands clear-all taps to the shared CartActionListener.
 */
package com.obveren.shopping.component.cart.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.component.cart.adapter.CartActionListener;
import com.obveren.shopping.model.cart.CartItem;

import java.util.List;

/**
 * 购物车失效商品栏标题
 */
public class DisabledGoodsHeadHolder extends CoreViewHolder {

    public TextView disabledGoodsNum;//失效商品数量
    public TextView clearAllButton;//清空按钮
    private CartActionListener listener;//Activity Listener
    private Context context;

    public DisabledGoodsHeadHolder(ViewGroup parent, CartActionListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_disabled_goods_head, parent, false));
        context = parent.getContext();
        disabledGoodsNum = (TextView) findViewById(R.id.tvAllDisabledGoodsNum);
        clearAllButton = (TextView) findViewById(R.id.tvClearAllDisabledGoods);
        this.listener = listener;
    }

    /**
     * The label counts every element of items, so a list of 3 gives 失效商品3件. items must be
     * non-null.
     */
    public void bindData(int layoutPosition, List<CartItem> items) {
        disabledGoodsNum.setText("失效商品" + items.size() + "件");
        //清空失效商品按钮
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No item data is passed, so which goods get cleared is left entirely to the
                // listener.
                listener.onClearInvalidGoods();
            }
        });
    }
}
