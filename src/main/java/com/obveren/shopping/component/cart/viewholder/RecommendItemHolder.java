/*
 * Binds one recommended product card: the main image, an optional activity label image, the title,
 * the formatted price, and free-shipping and free-tax tags. A tap anywhere on the card opens the
 * item page and reports onBuyNow to the listener.
 */
package com.obveren.shopping.component.cart.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.component.cart.adapter.CartActionListener;
import com.obveren.shopping.model.cart.RecommendGoods;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;

/**
 * 购物车推荐商品项
 */
public class RecommendItemHolder extends CoreViewHolder {

    private ImgView image;
    private ImgView labelImage;
    private TextView titleText;
    private TextView marketPriceText;
    private CartActionListener listener;
    private static final String ZERO_PRICE = "0.00";
    private TextView freeMailText;//包邮
    private TextView freeTaxText;//包税

    public RecommendItemHolder(ViewGroup parent, CartActionListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_new_shoppingbag_recommend_item, parent, false));
        this.image = (ImgView) findViewById(R.id.shopping_bag_recommend_img);
        this.labelImage = (ImgView) findViewById(R.id.iv_label);
        this.titleText = (TextView) findViewById(R.id.shopping_bag_recommend_title);
        this.marketPriceText = (TextView) findViewById(R.id.shopping_bag_recommend_market_price);
        this.freeMailText = (TextView) findViewById(R.id.tvFreeMail);
        this.freeTaxText = (TextView) findViewById(R.id.tvFreeTax);
        this.listener = listener;
    }

    public void bindData(final RecommendGoods goods, int i) {
        // The suffix is appended directly to primaryImage, so a base path x loads x_s.jpg.
        GlideHelper.withContext(mContext).load(goods.primaryImage + "_s.jpg").into(image);
        // The label image is hidden when activityImage is empty, so a recycled card does not keep
        // an earlier label.
        if (CollectionUtils.isNotEmpty(goods.activityImage)) {
            labelImage.setVisibility(View.VISIBLE);
            GlideHelper.withContext(mContext).load(goods.activityImage).into(labelImage);
        } else {
            labelImage.setVisibility(View.GONE);
        }
        titleText.setText(goods.title);
        // The price is formatted from sellPrice and prefixed with ￥.
        marketPriceText.setText("￥" +NumberFormatter.formatDecimalString(goods.sellPrice));
        // Each tag sets both its text and its visibility on every bind, so recycled cards show the
        // right state.
        if (goods.freeShipping){
            freeMailText.setText("包邮");
            freeMailText.setVisibility(View.VISIBLE);
        }else {
            freeMailText.setVisibility(View.GONE);
        }

        if (goods.freeTax){
            freeTaxText.setText("包税");
            freeTaxText.setVisibility(View.VISIBLE);
        }else {
            freeTaxText.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the tapped view's context for routing. itemId + "" turns itemId into its
                // string form for onBuyNow.
                Router.from(v.getContext()).toUrl(UrlConstants.itemPageUrl + goods.itemId);
                listener.onBuyNow(goods.itemId+"");
            }
        });
    }
}
