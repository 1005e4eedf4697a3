/*
 * Shows a centered dialog listing order goods, where each row gets an image, a title and spec
 * text, and a close button dismisses the dialog. The constructor stores the context and goods list
 * before building the view, so the ProductAdapter created in initView reads the same list for its
 * item count and rows. setPriceText builds a styled price label from a drawable id, a promotion
 * prefix and a price, using fixed character offsets for its spans.
 */
package com.obveren.shopping.component.order.confirm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.LoadingImageView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderGoodsBean;
import com.obveren.shopping.util.CenteredImageSpan;

import java.util.ArrayList;
import java.util.List;

public class NoBillProDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list. A null argument would make
     * getItemCount throw a NullPointerException when the RecyclerView asks for its size.
     */
    private List<OrderGoodsBean> goods = new ArrayList<>();

    private static final String FLASH_SALE_TYPE = "flashsale";
    private static final String DIRECT_REDUCTION_TYPE = "directreduction";

    public NoBillProDialog(@NonNull Context context, List<OrderGoodsBean> goods) {
        super(context, R.style.ShoppingDialogCenterTheme);
        this.context = context;
        this.goods = goods;
        // Runs after goods is assigned, so the adapter created inside initView sees the caller's
        // list.
        initView();
    }


    private void initView() {
        // The layout must be set first; otherwise the findViewById lookups below find no views.
        setContentView(R.layout.shopping_dialog_order_confirm_of_no_bill_pro);

        this.findViewById(R.id.order_confirm_of_no_bill_pro_close)
                .setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        // The linear manager gives a vertical, scrolling list of goods rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(new ProductAdapter());
    }


    @Override
    public void onClick(View view) {
        // Only the close view registers this listener, but checking the id keeps other clicks from
        // dismissing the dialog.
        if (view.getId() == R.id.order_confirm_of_no_bill_pro_close) {
            this.dismiss();
        }
    }


    /**
     * A drawableId of 0 means no leading icon. For example, with an icon, promotionType "ABC" and
     * price "9.9", the text is "  ABC9.9": the image replaces index 0 and indexes 2 to 5 ("ABC")
     * are tinted. Without an icon, indexes 0 to 3 are tinted, so exactly three characters are
     * coloured whatever the prefix length.
     */
    private void setPriceText(TextView view, int drawableId, String promotionType, String price) {
        if (drawableId != 0) {
            Drawable drawable;
            // The two-argument getDrawable with a theme exists only from API 21, so older devices
            // use the one-argument form.
            if (Build.VERSION.SDK_INT >= 21) {
                drawable = this.context.getResources().getDrawable(drawableId, this.context.getTheme());
            } else {
                drawable = this.context.getResources().getDrawable(drawableId);
            }
            // A drawable's bounds start empty, so the image span would draw nothing without
            // explicit bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            if (!promotionType.isEmpty()) {
                // The two leading spaces leave index 0 for the image and index 1 as a gap before
                // the prefix.
                SpannableString spannableString = new SpannableString("  " + promotionType + price);
                spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8888")), 2, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                view.setText(spannableString);
            } else {
                // Here promotionType is empty, so the text is just two spaces and the price, with
                // only the image span applied.
                SpannableString spannableString = new SpannableString("  " + promotionType +  price);
                spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                view.setText(spannableString);
            }
        } else {
            if (!promotionType.isEmpty()) {
                SpannableString spannableString = new SpannableString(promotionType + price);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8888")), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                view.setText(spannableString);
            } else {
                // With no icon and no prefix, the plain price is shown without spans.
                view.setText(price);
            }
        }
    }



    /**
     * Looks up the image, title and description views once, when the holder is created, so binding
     * only sets their contents.
     */
    class ProductViewHolder extends CoreViewHolder {

        private LoadingImageView productImage;
        private TextView productTitle;
        private TextView productDes;

        public ProductViewHolder(View itemView) {
            super(itemView);

            this.productImage = (LoadingImageView) findViewById(R.id.order_confirm_of_no_bill_pro_item_of_img);
            this.productTitle = (TextView) findViewById(R.id.order_confirm_of_no_bill_pro_item_of_title);
            this.productDes = (TextView) findViewById(R.id.order_confirm_of_no_bill_pro_item_of_des);
        }
    }

    /**
     * onCreateViewHolder and onBindViewHolder only delegate to createItemView and bindItemView.
     * Both read the outer dialog's context and goods.
     */
    class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((CoreViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public CoreViewHolder createItemView(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false applies the RecyclerView's layout
            // params without adding the view. The RecyclerView attaches it itself.
            return new ProductViewHolder(LayoutInflater.from(NoBillProDialog.this.context)
                    .inflate(R.layout.shopping_dialog_order_confirm_of_no_bill_pro_item, parent, false));
        }

        public void bindItemView(CoreViewHolder holder, final int position) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // Position indexes the same goods list that getItemCount sizes, so the two stay in
            // range together.
            OrderGoodsBean productBean = goods.get(position);
            productViewHolder.productTitle.setText(productBean.title);
            productViewHolder.productDes.setText(productBean.specText);

            // Uses the dialog's own context for Glide. The placeholder drawable shows until
            // primaryImage loads.
            GlideHelper.withContext(getContext())
                    .load(productBean.primaryImage)
                    .placeholder(R.drawable.shopping_ic_default)
                    .into(productViewHolder.productImage);
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }
    }
}
