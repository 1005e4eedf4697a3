/*
 * Binds one gift item row under a promotion. bindData stores the gift and loads its image with a
 * default placeholder. It then chooses an in-stock or out-of-stock style from the store count, and
 * the two styles differ in quantity label, background and tag drawable. The title, spec text and
 * divider are each shown or hidden from the gift's own fields. A tap on the detail area opens the
 * item page only outside edit mode.
 */
package com.obveren.shopping.component.cart.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.component.cart.adapter.CartActionListener;
import com.obveren.shopping.model.cart.GiftGoods;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;

/**
 * 购物车促销商品栏
 */
public class GiftGoodsHolder extends CoreViewHolder {

    public Context context;
    public ImageView goodsImage;//商品图片
    public ImageView nilGoodsIcon;//空商品标志
    public LinearLayout detailLayout;//商品详情布局
    public TextView goodsName;//商品名称
    public TextView goodsDescribe;//商品描述
    public TextView goodsNum;//商品数量
    public TextView freebieTag;//赠品标签
    public View line; //分割线

    private CartActionListener listener;//Activity Listener
    /**
     * Holds the gift from the latest bindData call and is replaced on each bind.
     */
    private GiftGoods goods;//商品项数据

    public GiftGoodsHolder(ViewGroup parent,  CartActionListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_gift_goods_info, parent, false));
        context = parent.getContext();
        this.listener = listener;
        goodsImage = (ImageView) findViewById(R.id.ivGoods);
        nilGoodsIcon = (ImageView) findViewById(R.id.ivNilGoods);
        detailLayout = (LinearLayout) findViewById(R.id.llGoodsDetail);
        goodsName = (TextView) findViewById(R.id.tvGoodsName);
        goodsDescribe = (TextView) findViewById(R.id.tvGoodsDescribe);
        goodsNum = (TextView) findViewById(R.id.tvGoodsNum);
        freebieTag = (TextView) findViewById(R.id.tvGoodsFreebie);
        line = findViewById(R.id.vLine);
    }

    public void bindData(int layoutPosition, final GiftGoods gift,final boolean isEdit) {
        goods = gift;

        //商品图片
        GlideHelper.withContext(context).load(goods.image).placeholder(R.drawable.shopping_ic_default).into(goodsImage);

        // The in-stock branch needs store to be a non-empty integer string above zero. Empty, "0"
        // or negative values take the out-of-stock branch.
        if (CollectionUtils.isNotEmpty(goods.store) && Integer.parseInt(goods.store) > 0) {//有库存
            nilGoodsIcon.setVisibility(View.GONE);
            // The shown quantity is note times base, capped at store. With note 2 and base 3 the
            // product is 6: store 4 shows x4, store 10 shows x6. note and base must parse as ints.
            int tempSum = Integer.parseInt(goods.note) * Integer.parseInt(goods.base);
            if (tempSum>Integer.parseInt(goods.store)){
                goodsNum.setText("x" + goods.store);
            }else {
                goodsNum.setText("x" + tempSum);
            }
            detailLayout.setBackgroundColor(Color.parseColor("#fcf5f5"));
            freebieTag.setBackgroundResource(R.drawable.shopping_bg_gift_tag_of_red);
        } else {//空商品
            nilGoodsIcon.setVisibility(View.VISIBLE);
            // The out-of-stock style always shows x1, whatever note and base hold.
            goodsNum.setText("x1");
            detailLayout.setBackgroundColor(Color.parseColor("#f5f5f6"));
            freebieTag.setBackgroundResource(R.drawable.shopping_bg_gray);
        }

        //名称
        if (CollectionUtils.isNotEmpty(goods.title)) {
            goodsName.setText(goods.title);
            goodsName.setVisibility(View.VISIBLE);
        } else {
            goodsName.setVisibility(View.GONE);
        }
        // The divider below the row follows goods.checked.
        if (goods.checked){
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.GONE);
        }
        //描述
        if (CollectionUtils.isNotEmpty(goods.specText)) {
            goodsDescribe.setText(goods.specText);
            goodsDescribe.setVisibility(View.VISIBLE);
        } else {
            goodsDescribe.setVisibility(View.GONE);
        }
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //非编辑状态下跳转商品详情
                if (!isEdit){
                    Router.from(context).toUrl(UrlConstants.itemPageUrl + gift.itemId);
                    listener.onBuyNow(gift.itemId);
                }

            }
        });

    }

}
