/*
 * Shows the picture of one goods line in a trade and opens the trade's web detail page when the
 * picture is tapped. TradesAdapter creates it with its RecyclerView and binds it with the whole
 * trade plus the row position.
 */
package com.obveren.shopping.component.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.MyOrderListItemModel;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.android.router.Router;

public class GoodsViewHolder extends CoreViewHolder {
    private ImgView image;
    private RecyclerView recyclerView;

    GoodsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_myorder_item_recycleview_item, parent, false));
        // The parent is cast to RecyclerView, so it must be one. TradesAdapter passes its own
        // RecyclerView, whose context is later used for navigation.
        recyclerView = (RecyclerView) parent;
        image = (ImgView) findViewById(R.id.myorder_item_recycleview_item_img);
    }

    public void bind(MyOrderListItemModel.TradesBean trade, int position) {
        // position indexes trade.goodOrders, so it must be below that list's size. TradesAdapter's
        // item count keeps it there.
        image.loadImage(trade.goodOrders.get(position).picPath, true);
        // The link uses the trade id, not the goods line, so every picture of the same trade opens
        // the same page.
        image.setOnClickListener(v -> Router.from(recyclerView.getContext()).navigate(UrlConstants.webBaseUrl + "/tradeDetail?tid=" + trade.id));
    }

}
