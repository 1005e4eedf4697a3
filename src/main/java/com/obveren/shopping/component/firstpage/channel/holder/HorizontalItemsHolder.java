/*
 * Shows a channel's products as a horizontally scrolling row of cards, each with an image, a
 * title, a price and a sold-out mark. The constructor builds a nested RecyclerView whose anonymous
 * adapter reads the shared channel field, so bind only swaps that field and calls
 * notifyDataSetChanged. A tap on a card is routed to the link stored in the card's tag, through
 * one listener shared by all cards.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.router.Router;

public class HorizontalItemsHolder extends ChannelHolder {
    /**
     * The inflated root view itself, cast here, so the layout's root must be a RecyclerView.
     */
    RecyclerView recyclerView;
    /**
     * Data read by the inner adapter; it stays null when bind got null or no items, which empties
     * the row.
     */
    ProductListBean channel;

    public HorizontalItemsHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_n3_normal_holder, parent, false));
        // Outer gap in pixels for the first and last cards, computed once and captured by the
        // adapter.
        final int margin = DimenUtil.dpToPx(5.0F);

        recyclerView = (RecyclerView) itemView;
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            public ZeroPurchaseHolder createHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.shopping_adapter_n3_zero_purchase_holder_view, parent, false);
                return new ZeroPurchaseHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((ZeroPurchaseHolder) holder, position);
            }

            // Both margins are cleared first because RecyclerView reuses card views, and a card
            // bound earlier at an edge would otherwise keep its extra gap.
            public void bindHolder(ZeroPurchaseHolder holder, int position) {

                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).rightMargin = 0;
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = 0;

                // With 4 items, position 0 gets a left margin, position 3 gets a right margin, and
                // positions 1 and 2 get none; a single item counts as the first, so it gets only
                // the left margin.
                if (position == 0) {
                    ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = margin;
                } else if (position == getItemCount() - 1) {
                    ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).rightMargin = margin;
                }

                // channel is non-null here because getItemCount returns 0 while it is null, so no
                // position is bound.
                ProductListBean.ProductItem item = channel.items.get(position);
                holder.title.setText(item.title);
                NumberFormatter.setPriceText(holder.price, item.investMoney, "¥");
                GlideHelper.withContext(mContext).load(item.imgSrc).placeholder(R.drawable.shopping_ic_default).into(holder.picture);

                // 点击事件
                holder.itemView.setOnClickListener(clickListener);
                // The link travels on the tag, so the shared clickListener can route without
                // knowing the position.
                holder.itemView.setTag(item.link);
                // INVISIBLE rather than GONE keeps the icon's space, so cards keep the same layout
                // whether sold out or not.
                holder.soldOutIcon.setVisibility(item.soldOut ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public int getItemCount() {
                // bind never stores a channel with an empty list, so a non-null channel always
                // yields at least one card.
                return channel == null ? 0 : channel.items.size();
            }
        });
    }

    @Override
    public void bind(ProductListBean data) {
        // Null data or an empty item list clears the row, so no previously bound items stay on
        // screen.
        channel = (data == null || !CollectionUtils.isNotEmpty(data.items)) ? null : data;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shared by every card; it reads the link that bindHolder put in the tag and hands it to
     * Router.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String link = (String) view.getTag();
            Router.from(view.getContext()).to(link);
        }
    };


    /**
     * The four views are looked up in field initializers, so each created card resolves them once.
     */
    class ZeroPurchaseHolder extends CoreViewHolder {
        ImageView soldOutIcon = (ImageView) findViewById(R.id.iv_sold_out);
        ImgView picture = (ImgView) findViewById(R.id.iv_pic);
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView price = (TextView) findViewById(R.id.tv_price);

        public ZeroPurchaseHolder(View itemView) {
            super(itemView);
        }
    }
}
