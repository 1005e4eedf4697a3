/*
 * Renders a grid of tool icons with titles, optionally under a banner image, and opens each
 * entry's link on tap. bindData picks the fewest items per column that keeps the column count at
 * five or under. It sizes the banner from the resulting row count, then grows or trims the grid's
 * children to match the items before filling them.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obveren.base.account.UserConfig;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.SimpleGridLayout;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;

public class CustomToolbarHolder extends ChannelHolder {

    private SimpleGridLayout gridLayout;
    private FixRatioImageView adImage;
    private ProductListBean data;
    private Activity activity;

    public CustomToolbarHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_custom_toolbar_holder, parent, false));

        // 定制化工具栏
        gridLayout = findViewById(R.id.simpleGridLayout);
        adImage = findViewById(R.id.ad_image);

        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data == null || !CollectionUtils.isNotEmpty(data.link)) return;
                Router.from(activity).open(data.link);
            }
        }, R.id.ad_image);
        // The ad click listener reads activity only when tapped, so assigning it after the
        // listener is registered is enough.
        activity = (Activity) itemView.getContext();
    }

    @Override
    public void bind(ProductListBean data) {
        this.data = data;
        bindData();
    }


    private static final int maxColumns = 5;

    protected void bindData() {
        // With no items, the views keep whatever the previous bind left in them.
        if (null == data || !CollectionUtils.isNotEmpty(data.items)) {
            return;
        }

        // columns is the item count divided by perColumnItems, rounded down, and perColumnItems
        // grows until columns is at most maxColumns; 12 items try 12 columns, then 6, then 4.
        int perColumnItems = 1;
        int columns = data.items.size() / perColumnItems;
        while (columns > maxColumns) {
            perColumnItems++;
            columns = data.items.size() / perColumnItems;
        }

        if (!TextUtils.isEmpty(data.imgSrc)) {
            adImage.setVisibility(View.VISIBLE);
            // The height is 240 plus 180 per row over a width of 750, where rows is the item count
            // divided by columns, rounded up; 12 items in 4 columns give 3 rows, a height of 780
            // and a ratio of 1.04.
            float imgHeight = 240 + ((data.items.size() + columns - 1) / columns) * 180;
            adImage.setRatioQuietly(true, imgHeight / 750f);
            GlideHelper.withContext(gridLayout.getContext())
                    .load(data.imgSrc)
                    .placeholder(R.drawable.shopping_ic_default)
                    .into(adImage);
        } else {
            adImage.setVisibility(View.GONE);
        }

        gridLayout.setColumn(columns);

        // Existing children are reused and only the shortfall is inflated; extra children are
        // removed below, so the child count ends up equal to the item count.
        while (gridLayout.getChildCount() < data.items.size()) {
            LayoutInflater.from(gridLayout.getContext()).inflate(R.layout.shopping_adapter_custom_tool_item, gridLayout, true);
        }

        if (gridLayout.getChildCount() > data.items.size()) {
            gridLayout.removeViews(data.items.size(), gridLayout.getChildCount() - data.items.size());
        }

        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            ViewGroup gridItem = (ViewGroup) gridLayout.getChildAt(i);

            // Each item layout must keep the icon as child 0 and the title as child 1.
            ImageView iconView = (ImageView) gridItem.getChildAt(0);
            iconView.setImageResource(R.drawable.shopping_ic_default);
            TextView textView = (TextView) gridItem.getChildAt(1);
            final ProductListBean.ProductItem item = data.items.get(i);
            textView.setText(item.title);
            Glide.with(gridLayout.getContext()).load(item.imgSrc).into(iconView);
            gridItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item == null || TextUtils.isEmpty(item.link)) {
                        return;
                    }
                    // A link flagged needLogin=true opens the login route instead while the user
                    // is signed out, and the item's link is not opened afterwards.
                    if (item.link.trim().contains("needLogin=true") && !UserConfig.isLoggedIn()) {
                        Router.from(activity).open("trmall://to_login");
                        return;
                    }

                    Router.from(activity).open(item.link);
                }
            });
        }
    }
}
