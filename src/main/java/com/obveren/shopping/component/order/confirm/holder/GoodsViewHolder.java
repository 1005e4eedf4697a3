/*
 * Binds one line of goods on the order-confirm list. The constructor inflates the row layout and
 * looks up its views once, and bindGoods fills them from an OrderGoodsBean each time the row is
 * shown. A holder is reused for other rows, so bindGoods sets every view's text and visibility on
 * each call rather than only when data is present.
 */
package com.obveren.shopping.component.order.confirm.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderGoodsBean;
import com.obveren.shopping.util.NumberFormatter;

public class GoodsViewHolder extends CoreViewHolder {
    private RelativeLayout rootLayout;
    private ImageView goodsImage;
    private TextView goodsName, goodsDescribe, goodsPrice, goodsNum, promotionTag,
            sevenDayBackView;

    public GoodsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .shopping_recycle_item_order_confirm_goods, parent, false));
        rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        goodsImage = (ImageView) findViewById(R.id.ivGoods);
        goodsName = (TextView) findViewById(R.id.tvGoodsName);
        goodsDescribe = (TextView) findViewById(R.id.tvGoodsDescribe);
        goodsPrice = (TextView) findViewById(R.id.tvGoodsPrice);
        goodsNum = (TextView) findViewById(R.id.tvGoodsNum);
        promotionTag = (TextView) findViewById(R.id.tvGoodsPromotionType);
        sevenDayBackView = (TextView) findViewById(R.id.tv7DayBack);
    }

    public void bindGoods(int position, OrderGoodsBean bean) {
        GlideHelper.withContext(mContext).load(bean.primaryImage).placeholder(R.drawable.shopping_ic_default)
                .into(goodsImage);
        goodsName.setText(bean.title);
        goodsDescribe.setText(bean.specText);
        // The price is written here on every bind, before the promotion check, so a ￥0 gift price
        // from a previously bound row never lingers.
        goodsPrice.setText("￥" + NumberFormatter.formatDecimalString(bean.currentPrice));
        goodsNum.setText("x" + bean.quantity);

        // Only the first promotion in the list drives both the tag text and the gift check. A null
        // or empty list hides the tag with GONE, which also frees its space.
        if (bean.promotionsToApp != null && bean.promotionsToApp.size() > 0) {
            promotionTag.setVisibility(View.VISIBLE);
            promotionTag.setText(bean.promotionsToApp.get(0).tag);

            // A GiftBuy promotion overwrites the formatted price set above with ￥0, so this check
            // has to run after the normal price is written.
            if ("GiftBuy".equals(bean.promotionsToApp.get(0).type)) {
                goodsPrice.setText("￥0");
            }
        } else {
            promotionTag.setVisibility(View.GONE);
        }

        // 判断是否显示七天退货标签
        if ("1".equals(bean.freeRefund)) {
            sevenDayBackView.setVisibility(View.VISIBLE);
        } else {
            // Any value other than the string "1", including null, hides the label, so a recycled
            // row does not keep it.
            sevenDayBackView.setVisibility(View.GONE);
        }
    }
}
