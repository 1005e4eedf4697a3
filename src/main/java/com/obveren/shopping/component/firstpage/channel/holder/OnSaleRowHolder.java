/*
 * Renders one channel as a horizontal row of discounted products, built the same way as the normal
 * row: the holder's view is a RecyclerView whose inner adapter reads the channel field that bind
 * replaces. Besides the title, price, image and sold-out mark, each cell shows a struck-through
 * original price, an optional activity label image and an optional tag text. Tapping a cell opens,
 * through Router, the link held in the cell view's tag.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class OnSaleRowHolder extends ChannelHolder {

    /**
     * Backing data for the inner adapter; null yields zero cells.
     */
    ProductListBean channel;
    RecyclerView recyclerView;

    public OnSaleRowHolder(ViewGroup parent) {
        // Uses the same outer row layout as NormalRowHolder; only the cell layout differs.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_n3_normal_holder, parent,
                false));
        // 5dp converted to pixels, applied only to the outer side of the first cell and of the
        // last cell.
        final int margin = DimenUtil.dpToPx(5f);
        recyclerView = (RecyclerView) itemView;
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayout.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createOnSaleItem(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindOnSaleItem((OnSaleItemHolder) holder, position);
            }

            @Override
            public int getItemCount() {
                return channel == null ? 0 : channel.items.size();
            }

            public OnSaleItemHolder createOnSaleItem(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .shopping_adapter_n3_onsale_holder_view, parent, false);
                return new OnSaleItemHolder(view);
            }

            public void bindOnSaleItem(OnSaleItemHolder holder, int position) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Cleared before use because recycled cells keep the margins of their last
                // position. A single item is both first and last, but through the else-if it gets
                // only the left margin.
                layoutParams.rightMargin = layoutParams.leftMargin = 0;
                if (position == 0) {
                    layoutParams.leftMargin = margin;
                } else if (position == getItemCount() - 1) {
                    layoutParams.rightMargin = margin;
                }
                ProductListBean.ProductItem item = channel.items.get(position);
                holder.title.setText(item.title);
                PriceUtil.setPriceValue(holder.price, item.price, "¥");
                // Both prices go through the same helper with the ¥ prefix; the original price
                // shows struck through because of the paint flags set in the item holder.
                PriceUtil.setPriceValue(holder.originPrice, item.originPrice, "¥");
                GlideHelper.withContext(mContext)
                        .load(item.imgSrc)
                        .placeholder(R.drawable.shopping_ic_default)
                        .into(holder.image);
                // Each branch sets the label's visibility, so a recycled cell never keeps a label
                // left over from another product.
                if (CollectionUtils.isNotEmpty(item.activityImage)) {
                    holder.labelImage.setVisibility(View.VISIBLE);
                    GlideHelper.withContext(mContext)
                            .load(item.activityImage)
                            .placeholder(R.drawable.shopping_ic_default)
                            .into(holder.labelImage);
                } else {
                    holder.labelImage.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(tagClickListener);
                holder.soldOutIcon.setVisibility(item.soldOut ? View.VISIBLE : View.INVISIBLE);
                // The tag holds the link that the shared click listener reads.
                holder.itemView.setTag(item.link);
                holder.tagText.setText(item.activityTag);
                // A null or empty tag text hides the view with GONE, so it takes no space.
                holder.tagText.setVisibility(TextUtils.isEmpty(item.activityTag) ? View.GONE : View.VISIBLE);
            }
        });
    }

    class OnSaleItemHolder extends CoreViewHolder {
        ImgView image, labelImage;
        ImageView soldOutIcon;
        TextView title, price, originPrice, tagText;

        public OnSaleItemHolder(View itemView) {
            super(itemView);
            image = (ImgView) findViewById(R.id.iv_pic);
            labelImage = (ImgView) findViewById(R.id.iv_label); //标签
            title = (TextView) findViewById(R.id.tv_title);
            price = (TextView) findViewById(R.id.tv_price);
            originPrice = (TextView) findViewById(R.id.tv_origin_price);
            tagText = (TextView) findViewById(R.id.tv_tag);
            soldOutIcon = (ImageView) findViewById(R.id.iv_sold_out);
            // Strike-through marks the old price; anti-aliasing goes in the same call because
            // setPaintFlags replaces the whole flag set.
            originPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String link = (String) v.getTag();
            Router.from(v.getContext()).open(link);
        }
    };

    @Override
    public void bind(ProductListBean data) {
        // Null data or empty items clear the row, so no previously bound items stay on screen.
        channel = (data == null || !CollectionUtils.isNotEmpty(data.items)) ? null : data;
        // Notifies a full change, since the list may be replaced outright or cleared.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
