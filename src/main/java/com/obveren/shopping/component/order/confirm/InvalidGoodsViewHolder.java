/*
 * Renders one row in the list of order items that can no longer be bought. The constructor
 * inflates the row layout and looks up its views once. bind then fills them from an
 * InvalidInventoryModel: name, count, image, description and a fixed reason text. The row's
 * background depends on whether it is the last row in the list.
 */
package com.obveren.shopping.component.order.confirm;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.InvalidInventoryModel;

public class InvalidGoodsViewHolder extends CoreViewHolder {
    private RelativeLayout rlContent;
    private ImageView ivGoods;
    private TextView tvGoodsName;
    private TextView tvGoodsDescribe;
    private TextView tvGoodsPrice;
    private TextView tvGoodsNum;
    private TextView tvDisabledReason;
    private RelativeLayout rlGoodsPriceAndNum;

    public InvalidGoodsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_confirm_disable_goods, parent, false));

        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        ivGoods = (ImageView) findViewById(R.id.ivGoods);
        tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
        tvGoodsDescribe = (TextView) findViewById(R.id.tvGoodsDescribe);
        tvGoodsPrice = (TextView) findViewById(R.id.tvGoodsPrice);
        tvGoodsNum = (TextView) findViewById(R.id.tvGoodsNum);
        tvDisabledReason = (TextView) findViewById(R.id.tvDisabledReason);
        rlGoodsPriceAndNum = (RelativeLayout) findViewById(R.id.rlGoodsPriceAndNum);
    }

    /**
     * index is the adapter position and total is the list size. Both are needed so the row can
     * tell whether it is the last one.
     */
    public void bind(int index, InvalidInventoryModel item, int total) {
        // Only the last row gets the bottom-shadow background, and every other row gets the
        // left/right one. For example, with total 3, only index 2 matches, since 2 + 1 == 3. Both
        // branches set a background so that a recycled holder never keeps the wrong one.
        if (index + 1 == total)  {
            rlContent.setBackgroundResource(R.drawable.shopping_bg_white_shadow_bottom);
        } else {
            rlContent.setBackgroundResource(R.drawable.shopping_bg_white_shadow_left_right);
        }
        tvGoodsName.setText(item.goodsName);
        // The count is shown with an "x" prefix, so a goodsNum of 2 displays as "x2".
        tvGoodsNum.setText("x" + item.goodsNum);
        // The placeholder stays visible until goodsImage loads, or when it does not load.
        GlideHelper.withContext(mContext).load(item.goodsImage)
                .placeholder(R.drawable.shopping_ic_default)
                .into(ivGoods);

        tvGoodsDescribe.setText(item.goodsDescribe);
        // The reason is a constant string and does not come from the model, so every row shows the
        // same text.
        tvDisabledReason.setText("商品已不能购买");

    }
}
