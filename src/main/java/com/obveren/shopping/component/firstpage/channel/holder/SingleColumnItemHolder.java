/*
 * Fills a one-column product row: image, optional label image, a title prefixed with colored shop
 * tags, the price and a struck-through old price, stock, activity tag, and sold-out and instalment
 * markers. bindItem stores the item as the row's tag, and onClick opens the link of whatever item
 * that tag holds.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.android.router.Router;

public class SingleColumnItemHolder extends ItemHolder implements View.OnClickListener {

    private ImgView picImage;
    private ImgView labelImage;
    private TextView titleText;
    private TextView tagText;
    private TextView repositoryText;
    private TextView priceText;
    private TextView originPriceText;
    private ImageView soldOutImage;
    private TextView instalmentText;
    /**
     * If the new item equals this one, the whole rebind is skipped, so images are not reloaded
     * when the same product comes again.
     */
    private ProductListBean.ProductItem item;

    public SingleColumnItemHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_list_one_cloum_item_holder, parent, false));

        picImage = findViewById(R.id.iv_pic);
        labelImage = findViewById(R.id.iv_label);
        titleText = findViewById(R.id.tv_title);
        tagText = findViewById(R.id.tv_tag);
        repositoryText = findViewById(R.id.tv_reposity);
        priceText = findViewById(R.id.tv_price);
        originPriceText = findViewById(R.id.tv_origin_price);
        soldOutImage = findViewById(R.id.iv_sold_out);
        instalmentText = findViewById(R.id.tv_instalment);

        // The old price is drawn struck through, with anti-aliasing kept on.
        originPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        setClickListener(this, itemView);
    }

    @Override
    public void onClick(View view) {
        // The item comes from the tag set at the end of bindItem, not from the item field.
        ProductListBean.ProductItem item = (ProductListBean.ProductItem) view.getTag();
        Router.from(view.getContext()).open(item.link);
    }

    @Override
    public void bindItem(int position, ProductListBean.ProductItem data) {
        if (data == null) return;

        if (data.equals(this.item)) return;

        item = data;

        GlideHelper.withContext(mContext)
                .load(item.imgSrc)
                .placeholder(R.drawable.shopping_ic_default)
                .into(picImage);

        // An absent or empty activity image hides the label with GONE, unlike the optional fields
        // below, which use INVISIBLE.
        if (item.activityImage == null || item.activityImage.isEmpty()) {
            labelImage.setVisibility(View.GONE);
        } else {
            labelImage.setVisibility(View.VISIBLE);
            GlideHelper.withContext(mContext)
                    .load(item.activityImage)
                    .placeholder(R.drawable.shopping_ic_default)
                    .into(labelImage);
        }
        if (item.shopTags != null) {
            SpannableStringBuilder tagBuilder = new SpannableStringBuilder();
            // Each tag becomes " title " with its color as the background and white text, followed
            // by one plain space, and the product title comes last; tags New and Hot give " New "
            // + " " + " Hot " + " " + title. Color.parseColor throws on a color string it cannot
            // parse.
            for (ProductListBean.ColorTag tag : item.shopTags) {
                String temp = " " + tag.title + " ";
                tagBuilder.append(temp);
                // The span covers only the chunk just appended, from the length minus the chunk
                // length up to the length.
                tagBuilder.setSpan(new BackgroundColorSpan(Color.parseColor(tag.color)), tagBuilder.length() - temp.length(), tagBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), tagBuilder.length() - temp.length(), tagBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagBuilder.append(" ");
            }
            tagBuilder.append(item.title);
            titleText.setText(tagBuilder);
        } else {
            titleText.setText(item.title);
        }
        // Both prices are passed with the yen sign.
        NumberFormatter.setPriceText(priceText, item.price, "\u00A5");
        NumberFormatter.setPriceText(originPriceText, item.originPrice, "\u00A5");

        repositoryText.setText(item.repository);
        // INVISIBLE rather than GONE keeps the space of each empty field, so the row layout does
        // not shift from one item to the next.
        repositoryText.setVisibility(TextUtils.isEmpty(item.repository) ? View.INVISIBLE : View.VISIBLE);
        tagText.setText(item.activityTag);
        tagText.setVisibility(TextUtils.isEmpty(item.activityTag) ? View.INVISIBLE : View.VISIBLE);
        soldOutImage.setVisibility(item.soldOut ? View.VISIBLE : View.INVISIBLE);
        itemView.setTag(item);

        instalmentText.setVisibility(item.instalments ? View.VISIBLE : View.INVISIBLE);
    }
}
