/*
 * Renders one ordered item and handles taps on it. bindGoods stores the OrderGoods in the goods
 * field, fills the text and image, and decides from status fields which badges and action labels
 * are visible, attaching this holder as click listener to the tappable views. onClick reads that
 * same stored goods to route to the item page or an after-sale page, to open a payment-detail
 * dialog, or to post an event bus event, so bindGoods must run before any click arrives. The
 * activity is kept only to reach its support fragment manager for the dialog.
 */
package com.obveren.shopping.component.order.detail.holder;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.R;
import com.obveren.shopping.component.order.detail.OrderPayDetailDialog;
import com.obveren.shopping.model.order.OrderGoods;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;

public class GoodsInfoHolder extends CoreViewHolder {
    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsDescribe;
    private TextView goodsPrice;
    private TextView goodsNum;
    private TextView promotionType;
    private TextView sevenDayBack;
    private TextView groupBuyInfo;
    private TextView payInfo;
    private TextView applyAfterSale;
    private AppCompatActivity activity;
    /**
     * Item from the latest bindGoods call; onClick reads it, so every bind replaces it.
     */
    private OrderGoods goods;

    public GoodsInfoHolder(ViewGroup parent, AppCompatActivity activity) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_recycle_item_order_detail_goods_info, parent, false));
        this.activity = activity;
        goodsImage = (ImageView) findViewById(R.id.ivGoods);
        goodsName = (TextView) findViewById(R.id.tvGoodsName);
        goodsDescribe = (TextView) findViewById(R.id.tvGoodsDescribe);
        goodsPrice = (TextView) findViewById(R.id.tvGoodsPrice);
        goodsNum = (TextView) findViewById(R.id.tvGoodsNum);
        promotionType = (TextView) findViewById(R.id.tvGoodsPromotionType);
        sevenDayBack = (TextView) findViewById(R.id.tv7DayBack);
        groupBuyInfo = (TextView) findViewById(R.id.tvGrouBuyInfo);
        payInfo = (TextView) findViewById(R.id.tvPayInfo);
        applyAfterSale = (TextView) findViewById(R.id.tvApplyAfterSale);
    }

    public void bindGoods(int position, OrderGoods goods) {
        this.goods = goods;
        GlideHelper.withContext(mContext).load(goods.imageUrl).placeholder(R.drawable.shopping_ic_default).into(goodsImage);
        goodsName.setText(goods.title);
        if (CollectionUtils.isNotEmpty(goods.specDesc)) {
            goodsDescribe.setText(goods.specDesc);
            goodsDescribe.setVisibility(View.VISIBLE);
        } else {
            goodsDescribe.setVisibility(View.GONE);
        }
        goodsPrice.setText("￥" + NumberFormatter.formatTrimmed(goods.price));
        goodsNum.setText("x" + goods.num);
        if (goods.afterSaleVisible) {
            applyAfterSale.setVisibility(View.VISIBLE);
            applyAfterSale.setOnClickListener(this);
            // The after-sale label has three states: statuses 50, 40 and 10 share the first label,
            // 30 and 20 share the second, and any other value, e.g. 0, gets the apply label.
            // onClick branches on the same groups.
            if (this.goods.afterSaleStatus == 50 ||
                    this.goods.afterSaleStatus == 40 ||
                    this.goods.afterSaleStatus == 10) {
                applyAfterSale.setText("售后中");
            } else if (this.goods.afterSaleStatus == 30 || this.goods.afterSaleStatus == 20) {
                applyAfterSale.setText("售后成功");
            } else {
                applyAfterSale.setText("申请售后");
            }
        } else {
            applyAfterSale.setVisibility(View.GONE);
        }
        setClickListener(this, goodsImage, goodsName, goodsDescribe);
        // Payment details show only for non-gift items whose orderStatus is at least 20 and not
        // 30: 20 or 25 shows the link, while 10 or 30 hides it.
        if (goods.orderStatus >= 20 && goods.orderStatus != 30 && !goods.gift) {
            payInfo.setVisibility(View.VISIBLE);
            payInfo.setOnClickListener(this);
        } else {
            payInfo.setVisibility(View.GONE);
        }
        if (goods.groupBuy) {
            // For group-buy items the info link is hidden at orderStatus 30 or 10 and shown
            // otherwise; its listener is attached in either case.
            if (goods.orderStatus == 30 || goods.orderStatus == 10) {
                groupBuyInfo.setVisibility(View.GONE);
            } else {
                groupBuyInfo.setVisibility(View.VISIBLE);
            }
            promotionType.setText("拼团");
            groupBuyInfo.setOnClickListener(this);
        } else {
            groupBuyInfo.setVisibility(View.GONE);
        }
        // Label precedence is gift, then group buy, then exchange buy, so an item that is both
        // gift and group buy shows the gift label. When no flag is set the text is left unchanged
        // and the next block hides the view.
        if (goods.gift) {
            promotionType.setText("赠品");
        } else if (goods.groupBuy) {
            promotionType.setText("拼团");
        } else if (goods.exchangeBuy) {
            promotionType.setText("换购");
        }
        if (!goods.groupBuy && !goods.gift && !goods.exchangeBuy) {
            promotionType.setVisibility(View.GONE);
        } else {
            promotionType.setVisibility(View.VISIBLE);
        }

        // sevenDayReturn is a string compared with "1"; gifts never show this badge.
        if ("1".equals(goods.sevenDayReturn) && !goods.gift) {
            sevenDayBack.setVisibility(View.VISIBLE);
        } else {
            sevenDayBack.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivGoods || id == R.id.tvGoodsName || id == R.id.tvGoodsDescribe) {
            // Items whose platformFrom equals "TR_WRD" open no item page, so taps on their image,
            // name or description do nothing.
            if (!"TR_WRD".equals(goods.platformFrom)) {
                Router.from(mContext).route(UrlConstants.itemPageUrl + goods.itemId);
            }
        } else if (id == R.id.tvApplyAfterSale) {
            // Check order matters: the expired flag wins even when the status would open a detail
            // page, then the limited flag, then the status. Both dialogs have one negative button
            // with a null listener, which only dismisses. Statuses outside the two groups open the
            // apply page with tid set to orderShopNo, with refund=1 only when orderStatus is 25
            // and refund=0 otherwise.
            if (goods.afterSaleExpired) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("商品无法申请售后，可能已经超过售后保障期");
                builder.setNegativeButton("我知道了", null);
                builder.show();
            } else if (goods.afterSaleLimited) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("最多可以发起3次售后申请");
                builder.setNegativeButton("我知道了", null);
                builder.show();
            } else if (goods.afterSaleStatus == 50 ||
                    goods.afterSaleStatus == 40 ||
                    goods.afterSaleStatus == 10) {
                // In-progress and finished statuses open the same detail page keyed by
                // goods.afterSale.oid, so afterSale must be set whenever afterSaleStatus is 50,
                // 40, 10, 30 or 20.
                Router.from(mContext).route(UrlConstants.webBaseUrl + "/afterSale/detail?oid=" + goods.afterSale.oid);
            } else if (goods.afterSaleStatus == 30 ||
                    goods.afterSaleStatus == 20) {
                Router.from(mContext).route(UrlConstants.webBaseUrl + "/afterSale/detail?oid=" + goods.afterSale.oid);
            } else {
                //申请售后
                Router.from(mContext).route(UrlConstants.webBaseUrl + "/afterSale/apply?tid=" + goods.orderShopNo
                        + "&refund=" + (goods.orderStatus == 25 ? 1 : 0)
                );
            }
        } else if (id == R.id.tvPayInfo) {
            // The dialog is built from goods.payDetail and shown through the stored activity's
            // support fragment manager with an empty tag.
            OrderPayDetailDialog.newInstence(goods.payDetail).show(activity.getSupportFragmentManager(), "");
        } else if (id == R.id.tvGrouBuyInfo) {
            // group-buy info event
            EventBus.getInstance().post(1032);
        }
    }
}
