/*
 * Shows a topic header with a title and product count above a grid of product cells, each with an
 * image, an optional label and a sold-out mark. bind grows or shrinks the grid to match the item
 * count, taking cells from, and returning them to, a private pool of removed views, and then fills
 * every cell. Each cell carries its item under TAG_KEY, and the click handler routes to that
 * item's link.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.widget.SimpleGridLayout;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.android.router.Router;

import java.util.LinkedList;

public class SpecialSelect2Holder extends ChannelHolder {
    private TextView title;
    private TextView description;
    private ProductListBean channel;
    private SimpleGridLayout gridLayout;
    /**
     * Equals 0x03000000. View.setTag(int, Object) rejects keys whose top byte is below 2, and this
     * key's top byte is 3.
     */
    private static final int TAG_KEY = 0x3 << 24;
    /**
     * Cells removed from the grid, kept for reuse; removed cells go to the tail, and
     * obtainItemView takes from the head.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();

    public SpecialSelect2Holder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_special_select2_holder, parent, false));
        title = (TextView) findViewById(R.id.tv_title);
        description = (TextView) findViewById(R.id.tv_des);
        gridLayout = (SimpleGridLayout) findViewById(R.id.simpleGridLayout);
    }

    @Override
    public void bind(ProductListBean data) {
        if (data == null) return;
        if (data.equals(channel)) return;
        channel = data;

        title.setText(channel.title);
        description.setText("商品 " + channel.total);

        // For 5 items and 3 cells diff is 2, so two cells are added; for 2 items and 4 cells diff
        // is -2, so the first cell is removed twice. Equal sizes fall into the else branch and
        // remove nothing.
        int diff = channel.items.size() - gridLayout.getChildCount();
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                gridLayout.addView(obtainItemView(gridLayout));
            }
        } else {
            for (int i = 0; i < -diff; i++) {
                View child = gridLayout.getChildAt(0);
                gridLayout.removeViewAt(0);
                recycledViews.add(child);
            }
        }

        // fill in data
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) gridLayout.getChildAt(i);
            ProductListBean.ProductItem item = channel.items.get(i);

            child.setTag(TAG_KEY, item);
            ImgView imgView;

            // 图片
            imgView = (ImgView) child.getChildAt(0);
            // Passes true only while the image has no measured size, that is, while its width or
            // height is zero.
            imgView.loadImage(item.imgSrc, imgView.getWidth() * imgView.getHeight() == 0);

            // 标签
            imgView = (ImgView) child.getChildAt(1);
            if (item.activityImage != null && !item.activityImage.isEmpty()) {
                imgView.setVisibility(View.VISIBLE);
                imgView.loadImage(item.activityImage, true);
            } else {
                imgView.setVisibility(View.GONE);
            }

            // 是否售罄
            View sg = child.getChildAt(2);
            sg.setVisibility(item.soldOut ? View.VISIBLE : View.GONE);
        }
    }

    private View obtainItemView(SimpleGridLayout parent) {
        View itemView = recycledViews.poll();
        if (itemView == null) {
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.shopping_adapter_special_select, parent, false);
            // Only freshly inflated cells get the listener; pooled cells still carry it from when
            // they were first created.
            itemView.setOnClickListener(this);
        }
        return itemView;
    }

    @Override
    public void onClick(View view) {
        // The item comes from the keyed tag that bind set on the cell.
        ProductListBean.ProductItem item = (ProductListBean.ProductItem) view.getTag(TAG_KEY);
        Router.from(view.getContext()).to(item.link);
    }

}
