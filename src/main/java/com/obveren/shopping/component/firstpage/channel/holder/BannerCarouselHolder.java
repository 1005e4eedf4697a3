/*
 * Shows a horizontal banner row that can be scrolled almost without end, inside a RecyclerView
 * that is itself this holder's item view. The adapter reports Integer.MAX_VALUE positions whenever
 * there is data and maps each one onto bean.items by modulo. The custom layout manager sizes every
 * child to the padded height at the bean's aspect ratio and records the offset that centres a
 * child. bind sizes the list from the screen width, refreshes the adapter and then posts a jump
 * deep into the range so the first banner sits centred. Clicking a banner reads its item back from
 * the view tag and routes to its link.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.android.router.Router;

public class BannerCarouselHolder extends ChannelHolder {
    private RecyclerView recyclerView;

    private ProductListBean bean;

    private final int itemSpacing;
    private int scrollOffset;

    /**
     * Key for View.setTag(int, Object), which needs a key shaped like an application resource id.
     * This value puts 3 in the top byte.
     */
    public static final int TAG_KEY = 0x03000000;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was set in bindItem, so this is the item most recently bound to the clicked
            // view.
            ProductListBean.ProductItem item = (ProductListBean.ProductItem) v.getTag(TAG_KEY);
            Router.from(v.getContext()).navigate(item.link);
        }
    };

    public BannerCarouselHolder(final ViewGroup parent) {
        super(new RecyclerView(parent.getContext()));
        // A 10dp gap. It is used as the list's top and bottom padding and is split into two
        // half-margins between neighbouring items.
        itemSpacing = dpToPx(parent.getContext(), 10);

        recyclerView = (RecyclerView)itemView;
        recyclerView.setBackgroundColor(0xFFFFFFFF);
        recyclerView.setPadding(0, itemSpacing, 0, itemSpacing);

        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
                // getHeight() here is the RecyclerView's height, so this is the inner height left
                // after padding. Items are only measured when getItemCount is above zero, which
                // needs a non-null bean.
                int height = getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
                int width = (int)(height * bean.ratio);
                // This is the offset that centres a child of this width. Example: a list 1080 px
                // wide with 648 px children gives (1080 - 648) / 2 = 216. Until a child has been
                // measured, scrollOffset keeps its default of 0.
                scrollOffset = (getWidth() - width) / 2;
                int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightSpec);
            }
        });

        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((CoreViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createItemHolder(parent, viewType);
            }

            CoreViewHolder createItemHolder(ViewGroup parent, int viewType) {
                ImgView itemView = new ImgView(parent.getContext());
                itemView.setOnClickListener(itemClickListener);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                // Each side gets half of the gap, so neighbours end up about one itemSpacing
                // apart. Example: 25 px gives 12 on each side, which is a 24 px gap.
                layoutParams.leftMargin = layoutParams.rightMargin = itemSpacing / 2;
                itemView.setLayoutParams(layoutParams);
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new CoreViewHolder(itemView);
            }

            void bindItem(CoreViewHolder holder, int position) {
                ImgView itemView = (ImgView) holder.itemView;
                // Turns the virtual position into a real item. Example: with 3 items, position 301
                // shows item 1.
                ProductListBean.ProductItem item = bean.items.get(position % bean.items.size());
                itemView.setTag(TAG_KEY, item);
                itemView.loadImage(item.imgSrc, true);
            }

            @Override
            public int getItemCount() {
                // Returns zero when there is no bean or the list is empty. This keeps the modulo
                // in bindItem from ever dividing by zero. Otherwise the huge count makes scrolling
                // effectively endless.
                return bean == null || bean.items.isEmpty() ? 0 : Integer.MAX_VALUE;
            }
        });
    }

    @Override
    public void bind(ProductListBean bean) {
        if (bean == null) {
            return;
        }

        this.bean = bean;
        Context context = recyclerView.getContext();

        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The inner height is 60% of the screen width divided by the ratio, so each child, whose
        // width is height * ratio, is about 60% of the screen wide. Example: 1080 px and ratio 2
        // give an inner height of 324 and children 648 wide.
        int height = (int)(0.6F * width / bean.ratio) + recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();

        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        recyclerView.getAdapter().notifyDataSetChanged();
        // Posted so that it runs later, and it reads scrollOffset at that time rather than now.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Starts at a multiple of the item count, so the position maps to item 0 and there
                // is room to scroll back. Example: 5 items give position 500. The offset centres
                // that item.
                layoutManager.scrollToPositionWithOffset(bean.items.size() * 100, scrollOffset);
            }
        });
    }

    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero. Example: density 2.75 times 10 dp gives 27 px.
        return (int)(density * dp);
    }
}
