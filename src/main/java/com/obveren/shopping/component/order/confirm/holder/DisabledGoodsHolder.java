/*
 * Binds one unavailable item in the order confirmation list: its image, title, spec text, price,
 * quantity and the reason it is unavailable. The background depends on the item's place in
 * goodsList, so the list passed in must be the group the item belongs to.
 */
package com.obveren.shopping.component.order.confirm.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.OrderGoodsBean;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.util.List;

public class DisabledGoodsHolder extends CoreViewHolder {

    private RelativeLayout contentLayout;
    private ImageView goodsImage;
    private TextView goodsNameView;
    private TextView goodsDescribeView;
    private TextView goodsPriceView;
    private TextView goodsNumView;
    private TextView disabledReasonView;

    public DisabledGoodsHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_confirm_disable_goods, parent, false));
        contentLayout = findViewById(R.id.rlContent);
        goodsImage = findViewById(R.id.ivGoods);
        goodsNameView = findViewById(R.id.tvGoodsName);
        goodsDescribeView = findViewById(R.id.tvGoodsDescribe);
        goodsPriceView = findViewById(R.id.tvGoodsPrice);
        goodsNumView = findViewById(R.id.tvGoodsNum);
        disabledReasonView = findViewById(R.id.tvDisabledReason);
    }

    /**
     * A sole item, or the item whose skuId matches the last entry's, gets the background with a
     * bottom shadow so the group looks closed; all other items get left and right shadows only. In
     * a list of three, for example, the first two get the side background and the third gets the
     * bottom one. goodsList must be non-empty and skuId non-null, and duplicate skuIds of the last
     * entry would also get the bottom background.
     */
    public void bindData(final int position, final OrderGoodsBean goods, List<OrderGoodsBean> goodsList) {
        if (goodsList.size() == 1) {
            contentLayout.setBackgroundResource(R.drawable.shopping_bg_white_shadow_bottom);
        } else {
            if (goodsList.get(goodsList.size() - 1).skuId.equals(goods.skuId)) {
                contentLayout.setBackgroundResource(R.drawable.shopping_bg_white_shadow_bottom);
            } else {
                contentLayout.setBackgroundResource(R.drawable.shopping_bg_white_shadow_left_right);
            }
        }

        // Glide shows the placeholder until primaryImage loads.
        GlideHelper.withContext(mContext)
                .load(goods.primaryImage)
                .placeholder(R.drawable.shopping_ic_default)
                .into(goodsImage);

        goodsNameView.setText(goods.title);
        goodsDescribeView.setText(goods.specText);
        goodsPriceView.setText("￥" + NumberFormatter.formatDecimalString(goods.sellPrice));
        goodsNumView.setText("x" + goods.quantity);
        if (CollectionUtils.isNotEmpty(goods.invalidMessage)) {
            disabledReasonView.setText(goods.invalidMessage);
        } else {
            // Cleared explicitly so that a reused holder does not keep the previous item's reason.
            disabledReasonView.setText("");
        }
    }

}
