/*
 * Renders one channel as a horizontally scrolling row of products. The holder's own view is a
 * RecyclerView whose inner adapter reads the channel field, and bind replaces that field and tells
 * the adapter to redraw. Each cell shows a title, a price, a cover image and a sold-out mark.
 * Tapping a cell opens, through Router, the link stored as the cell view's tag.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.util.PriceUtil;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.router.Router;

public class NormalRowHolder extends ChannelHolder {

    /**
     * Source of the inner adapter's cells; null means the row shows no cells.
     */
    ProductListBean channel;
    RecyclerView recyclerView;

    public NormalRowHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_n3_normal_holder, parent,
                false));
        // The inflated layout's root must be a RecyclerView, as this cast requires.
        recyclerView = (RecyclerView) itemView;
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayout.HORIZONTAL, false));
        // 5dp converted to pixels, added only at the outer edge of the first cell and of the last
        // cell.
        final int margin = DimenUtil.dpToPx(5f);
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createNormalItem(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindNormalItem((NormalItemHolder) holder, position);
            }

            @Override
            public int getItemCount() {
                return channel == null ? 0 : channel.items.size();
            }

            public NormalItemHolder createNormalItem(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .shopping_adapter_n3_normal_holder_view, parent, false);
                return new NormalItemHolder(view);
            }

            public void bindNormalItem(NormalItemHolder holder, int position) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Both margins are reset first because cells are recycled: a view that was first
                // would otherwise keep its left margin at another position. With one item,
                // position 0 takes only the first branch, so that cell gets just the left margin.
                layoutParams.rightMargin = layoutParams.leftMargin = 0;
                if (position == 0) {
                    layoutParams.leftMargin = margin;
                } else if (position == getItemCount() - 1) {
                    layoutParams.rightMargin = margin;
                }
                // The position is in range because getItemCount bounds it, and channel is non-null
                // whenever the count is above 0.
                ProductListBean.ProductItem item = channel.items.get(position);
                holder.title.setText(item.title);
                PriceUtil.setPriceValue(holder.price, item.price, "¥");
                GlideHelper.withContext(mContext)
                        .load(item.imgSrc)
                        .placeholder(R.drawable.shopping_ic_default)
                        .into(holder.image);
                // One shared listener serves every cell; it reads the link from the tag set on the
                // next line.
                holder.itemView.setOnClickListener(tagClickListener);
                holder.itemView.setTag(item.link);
                // INVISIBLE rather than GONE keeps the cell's layout the same with or without the
                // mark.
                holder.soldOutIcon.setVisibility(item.soldOut ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    class NormalItemHolder extends CoreViewHolder {
        ImgView image;
        TextView title, price;
        ImageView soldOutIcon;

        public NormalItemHolder(View itemView) {
            super(itemView);
            image = (ImgView) findViewById(R.id.iv_pic);
            title = (TextView) findViewById(R.id.tv_title);
            price = (TextView) findViewById(R.id.tv_price);
            soldOutIcon = (ImageView) findViewById(R.id.iv_sold_out);
        }
    }

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the link string that bindNormalItem sets.
            String link = (String) v.getTag();
            Router.from(v.getContext()).open(link);
        }
    };

    @Override
    public void bind(ProductListBean data) {
        // Null data or empty items clear the row, so no previously bound items stay on screen.
        channel = (data == null || !CollectionUtils.isNotEmpty(data.items)) ? null : data;
        // Redraws the whole row, since the item list may have been replaced outright or cleared.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

}
