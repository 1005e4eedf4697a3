/*
 * Binds one product to a cell of a two-column grid. The cell's margins follow the column given by
 * the parity of the position, and the content is rebuilt only when a different product arrives. A
 * bind shows the cover, title, prices, sold-out and instalment marks, either an activity label
 * image or a text tag, and a row of tag chips built on the spot from shop tags and activity tags.
 * A tap reads the bound product from the view's tag and opens its link through Router.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.util.PriceUtil;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.router.Router;

public class ProductHolder extends ItemHolder implements View.OnClickListener {
    private ImgView coverImage;
    private ImageView soldOutIcon;
    private TextView title, tagText, stockText, price, originPrice,newTag;
    private LinearLayout tagLayout;
    private ImgView labelImage;
    private TextView instalmentText;
    /**
     * The last product bound here; bindItem compares against it with equals so an unchanged
     * product is not redrawn.
     */
    private ProductListBean.ProductItem item;
    private View contentView;
    /**
     * Layout params of the inner content view, edited in place on every bind and then set back on
     * the view.
     */
    private ViewGroup.MarginLayoutParams layoutParams;
    private int margin = 0;
    private ViewGroup parent;

    public ProductHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_list_2_cloum_item_holder,
                parent, false));
        this.parent = parent;
        contentView = findViewById(R.id.item_view);
        coverImage = (ImgView) findViewById(R.id.iv_pic);
        labelImage = (ImgView) findViewById(R.id.iv_label); //标签
        title = (TextView) findViewById(R.id.tv_title);
        tagText = (TextView) findViewById(R.id.tv_tag);
        newTag = (TextView)findViewById(R.id.new_tag);//文字标签
        stockText = (TextView) findViewById(R.id.tv_reposity);
        price = (TextView) findViewById(R.id.tv_price);
        originPrice = (TextView) findViewById(R.id.tv_origin_price);
        soldOutIcon = (ImageView) findViewById(R.id.iv_sold_out);
        instalmentText = (TextView) findViewById(R.id.tv_instalment);
        tagLayout = (LinearLayout) findViewById(R.id.view_tag);
        originPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        itemView.setOnClickListener(this);
        margin = DimenUtil.dpToPx(5f);
        layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
    }

    @Override
    public void onClick(View v) {
        ProductListBean.ProductItem item = (ProductListBean.ProductItem) v.getTag();
        Router.from(v.getContext()).open(item.link);
    }

    @Override
    public void bindItem(int position, ProductListBean.ProductItem productItem) {
        // A null product leaves the cell exactly as it was, old margins and content included.
        if (productItem == null) {
            return;
        } else {
            // Even positions get 8dp on the left and 2.5dp on the right, odd positions the
            // reverse, so the two columns meet with a 5dp gap and keep 8dp at the outer edges;
            // position 2 lands in the left column and position 3 in the right. Every cell gets a
            // 5dp top margin.
            if (position % 2 == 0) {
                layoutParams.setMargins(DimenUtil.dpToPx(8f), margin, DimenUtil.dpToPx(2.5f), 0);
            } else {
                layoutParams.setMargins(DimenUtil.dpToPx(2.5f), margin, DimenUtil.dpToPx(8f), 0);
            }
            // Margins are set before the equality check because a recycled cell may show the same
            // product at a different position.
            contentView.setLayoutParams(layoutParams);
        }
        // When equals reports the same product, only the margins change; the image, text and chips
        // from the last bind stay.
        if (!productItem.equals(this.item)) {
            this.item = productItem;
            GlideHelper.withContext(mContext).
                    load(this.item.imgSrc).
                    placeholder(R.drawable.shopping_ic_default).
                    into(coverImage);
            // The label image and the text tag exclude each other: the label wins when an activity
            // image exists, and otherwise the text tag shows only if topTags has show set.
            if (this.item.activityImage == null || this.item.activityImage.isEmpty()) { //如果返回活动图片为空那显示标签
                if(this.item.topTags != null && this.item.topTags.show == true){
                    newTag.setVisibility(View.VISIBLE);//显示获取到listBean的
                }else{
                    newTag.setVisibility(View.GONE);
                }
                labelImage.setVisibility(View.GONE);
            } else {
                labelImage.setVisibility(View.VISIBLE);
                newTag.setVisibility(View.GONE);
                GlideHelper.withContext(mContext).
                        load(this.item.activityImage).
                        placeholder(R.drawable.shopping_ic_default).
                        into(labelImage);
            }
            title.setText(this.item.title);
            PriceUtil.setPriceValue(price, this.item.price, "¥");
            PriceUtil.setPriceValue(originPrice, this.item.originPrice, "¥");
            // In this binding the stock text and the tag text view are always hidden.
            stockText.setVisibility(View.GONE);
            tagText.setVisibility(View.GONE);

            if ((this.item.activityTags == null || this.item.activityTags.size() == 0)
                    && (this.item.shopTags == null || this.item.shopTags.size() == 0)) {
                // INVISIBLE rather than GONE keeps the space of the tag row.
                tagLayout.setVisibility(View.INVISIBLE);
            } else{
                tagLayout.setVisibility(View.VISIBLE);
                // Chips from the previous product are removed before the rebuild; shop tags come
                // first, then activity tags.
                tagLayout.removeAllViews();
                if(this.item.shopTags != null && this.item.shopTags.size()!=0) {
                    for (int i = 0; i < this.item.shopTags.size(); i++) {
                        if (TextUtils.isEmpty(this.item.shopTags.get(i).name)) {
                            continue;
                        }
                        TextView textview = new TextView(parent.getContext());
                        textview.setText(this.item.shopTags.get(i).name);
                        textview.setTextColor(Color.parseColor("#FFFFFF"));
                        // The size is given in pixels computed from 24dp, so it scales with screen
                        // density but not with the user's font scale.
                        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(24f));
                        // Only a name equal to this literal gets the yellow background; every
                        // other shop tag gets blue.
                        if (this.item.shopTags.get(i).name.equals("海外直邮")) {
                            textview.setBackgroundResource(R.drawable.shopping_bg_of_yellow);
                        } else {
                            textview.setBackgroundResource(R.drawable.shopping_bg_of_blue);
                        }
                        textview.setPadding(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(5f), DimenUtil.dpToPx(20f), DimenUtil.dpToPx(5f));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Only the shop tag at index 0 skips the 20dp left gap; if that tag was
                        // skipped for an empty name, the next chip still gets the gap.
                        if (i != 0) {
                            layoutParams.setMargins(DimenUtil.dpToPx(20f), 0, 0, 0);
                        }
                        textview.setLayoutParams(layoutParams);
                        tagLayout.addView(textview);
                    }
                }
                if (this.item.activityTags != null && this.item.activityTags.size() != 0){
                    for (int i = 0; i < this.item.activityTags.size(); i++) {
                        TextView textview = new TextView(parent.getContext());
                        textview.setText(this.item.activityTags.get(i));
                        textview.setTextColor(Color.parseColor("#FFFFFF"));
                        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(24f));
                        textview.setBackgroundResource(R.drawable.shopping_bg_of_red);
                        textview.setPadding(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(5f), DimenUtil.dpToPx(20f), DimenUtil.dpToPx(5f));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Every activity chip gets the 20dp left gap, even when no shop chip comes
                        // before it.
                        layoutParams.setMargins(DimenUtil.dpToPx(20f), 0, 0, 0);
                        textview.setLayoutParams(layoutParams);
                        tagLayout.addView(textview);
                    }
                }
            }
            soldOutIcon.setVisibility(this.item.soldOut ? View.VISIBLE : View.INVISIBLE);
            itemView.setTag(this.item);
            instalmentText.setVisibility(this.item.instalments ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
