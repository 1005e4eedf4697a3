/*
 * Shows a topic entry with an icon, a title and a product-count line whose number is drawn in red.
 * A tap on the card opens the topic's link. bind stores the link as the item view's tag, and
 * onClick reads it back.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.android.router.Router;

public class SpecialSelect1Holder extends ChannelHolder implements View.OnClickListener {
    private ImgView icon;
    private ImgView label;
    private TextView title;
    private TextView description;

    private ProductListBean channel;

    public SpecialSelect1Holder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_special_select1_holder, parent, false));
        title = (TextView) findViewById(R.id.tv_title);
        description = (TextView) findViewById(R.id.tv_des);
        icon = (ImgView) findViewById(R.id.iv_icon);
        label = (ImgView) findViewById(R.id.iv_label);
        // One listener covers the whole card; the destination comes from the tag set in bind.
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(ProductListBean data) {
        if (data == null) return;
        // Equal data arriving again leaves the views as they are.
        if (data.equals(channel)) return;
        channel = data;

        GlideHelper.withContext(mContext).load(channel.imgSrc).placeholder(R.drawable.shopping_ic_default).into(icon);
        title.setText(channel.title);
        // Stored on the view so onClick can route without holding a reference to channel.
        itemView.setTag(channel.link);

        // 数字
        SpannableStringBuilder style = new SpannableStringBuilder();
        CharSequence temp = "相关商品";
        style.append(temp);
        style.append("" + channel.total);
        style.append("款");
        // The span runs from the end of the prefix to just before the last character, so only the
        // number turns red. A 4-character prefix, a total of 12 and the one-character suffix give
        // a length of 7, so the span covers 4 to 6, which is just the 12.
        style.setSpan(new ForegroundColorSpan(Color.RED), temp.length(), style.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description.setText(style);
    }

    @Override
    public void onClick(View view) {
        String link = (String) view.getTag();
        Router.from(view.getContext()).to(link);
    }
}
