/*
 * Shows a channel's images as a horizontally scrolling strip whose height comes from the parent's
 * width and the channel's aspect ratio. The holder's view is a RecyclerView built in code; its
 * layout manager forces each image to a fixed size, and its adapter reads the shared channel
 * field. bind sets the strip height and refreshes the adapter. Taps on any image go through this
 * holder's onClick, using the item stored in that image's tag.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.router.Router;

public class Pic3Holder extends ChannelHolder implements View.OnClickListener {
    /**
     * Divides the strip width to give one image's width, so about 2.67 images show at a time.
     */
    public static final float ASPECT_RATIO = 2.67f;
    private RecyclerView recyclerView;
    private ProductListBean channel;
    /**
     * Kept so bind can read the parent's width when it computes the strip height.
     */
    private ViewGroup parent;
    private int margin = 0;

    public Pic3Holder(ViewGroup parent) {
        super(new RecyclerView(parent.getContext()));
        margin = DimenUtil.dpToPx(5.0F);
        this.parent = parent;
        recyclerView = (RecyclerView) itemView;
        recyclerView.setBackgroundColor(Color.WHITE);

        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void measureChildWithMargins(View child, int usedWidth, int usedHeight) {
                // Ignores the passed specs and sizes every child exactly. With a 1080 px strip and
                // a 15 px margin, width is (int)(1080 / 2.67) - 30 = 404 - 30 = 374, and height is
                // the strip height minus 60, which matches the 2 * margin top and bottom margins
                // set in bindHolder.
                int width = (int) (recyclerView.getWidth() / ASPECT_RATIO) - (margin * 2);
                child.measure(
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight() - (margin * 4), View.MeasureSpec.EXACTLY)
                );

            }
        });


        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((CoreViewHolder) holder, position);
            }

            public CoreViewHolder createHolder(ViewGroup parent, int viewType) {
                ImgView imgView = (ImgView) LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_pic3_holder_image_view, parent, false);
                // The listener is attached once per created view; the item it routes to comes from
                // the tag that bindHolder refreshes on each reuse.
                imgView.setOnClickListener(Pic3Holder.this);
                return new CoreViewHolder(imgView) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
            }

            public void bindHolder(CoreViewHolder holder, int position) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Every margin is reassigned here, so a reused view never keeps the wider edge
                // margin from an earlier position.
                layoutParams.rightMargin = layoutParams.leftMargin = margin;
                layoutParams.topMargin = layoutParams.bottomMargin = margin * 2;

                // The first item gets a double left gap and the last a double right gap; a single
                // item gets only the left one.
                if (position == 0) {
                    layoutParams.leftMargin = margin * 2;
                } else if (position == getItemCount() - 1) {
                    layoutParams.rightMargin = margin * 2;
                }

                ProductListBean.ProductItem item = channel.items.get(position);
                ImgView imageView = (ImgView) holder.itemView;


                imageView.setTag(item);
                imageView.loadImage(item.imgSrc, true);
            }

            @Override
            public int getItemCount() {
                return channel == null ? 0 : channel.items.size();
            }
        });
    }

    @Override
    public void bind(ProductListBean data) {
        if (data == null) return;
        if (data.equals(channel)) return;
        channel = data;

        // 高度由parent宽度和图片宽高比例决定
        float width = (parent.getWidth() - margin * 5) / ASPECT_RATIO;
        int height = (int) (width / channel.ratio);
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height + (margin * 4)));
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        ProductListBean.ProductItem item = (ProductListBean.ProductItem) view.getTag();
        Router.from(view.getContext()).to(item.link);
    }
}
