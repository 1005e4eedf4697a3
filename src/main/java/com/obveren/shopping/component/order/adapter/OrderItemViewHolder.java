/*
 * Renders one order row of the order list in three parts. An optional header holds the shop icon,
 * name and a status label. The body holds the goods picture, price, quantity, tags and an
 * after-sale label. An optional footer holds totals and up to three action buttons.
 * OrderListAdapter creates the holder with its RecyclerView, an OrderActionListener and the page
 * name, then calls bind for each position. bind stores the order, and onClick, getTradeId,
 * openDetail and the cancel dialog read it back. Pay, offline pay, confirmed cancel, confirm
 * receipt and delete go to the listener, while shop, detail, logistics and evaluation pages are
 * opened through Router.
 */
package com.obveren.shopping.component.order.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.component.order.CancelOrderDialog;
import com.obveren.shopping.model.bean.OrderGoodsModel;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderItemViewHolder extends CoreViewHolder {
    private OrderListAdapter.OrderActionListener listener;
    private RecyclerView recyclerView;
    private String orderPage;

    /**
     * parent is cast to RecyclerView, so it must be one. OrderListAdapter passes its RecyclerView,
     * and its context is used for Router navigation and the cancel dialog.
     */
    OrderItemViewHolder(ViewGroup parent, OrderListAdapter.OrderActionListener listener, String orderPage) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_myorder_item_one_pic, parent, false));
        recyclerView = (RecyclerView) parent;
        this.listener = listener;
        this.orderPage = orderPage;

        // Looks up every child view once here, so bind only changes text, visibility and listeners
        // on views that already exist.
        itemView = findViewById(R.id.myorder_item_one_pic_item);
        headView = findViewById(R.id.myorder_item_one_pic_head);
        footerView = findViewById(R.id.myorder_item_one_pic_footer);
        shopTitleView = (TextView) findViewById(R.id.myorder_item_one_pic_shopTitle);
        image = (ImgView) findViewById(R.id.myorder_item_one_pic_img);
        title = (TextView) findViewById(R.id.myorder_item_one_pic_title);
        price = (TextView) findViewById(R.id.myorder_item_one_pic_price);
        desc = (TextView) findViewById(R.id.myorder_item_one_pic_des);
        num = (TextView) findViewById(R.id.myorder_item_one_pic_num);
        tagRed = (TextView) findViewById(R.id.myorder_item_one_pic_tag_of_red);
        tagBlue = (TextView) findViewById(R.id.myorder_item_one_pic_tag_of_blue);
        afterSaleStatus = (TextView) findViewById(R.id.myorder_item_one_pic_afterSale_status);
        totalNum = (TextView) findViewById(R.id.myorder_item_one_pic_total_num);
        totalPrice = (TextView) findViewById(R.id.myorder_item_one_pic_total_price);
        status = (TextView) findViewById(R.id.myorder_item_one_pic_status);
        footView = findViewById(R.id.myorder_item_one_pic_foot);
        afterSalesView = (FrameLayout) findViewById(R.id.myorder_item_one_pic_after_sales_view);
        afterSales = (TextView) findViewById(R.id.myorder_item_one_pic_after_sales);
        cancelView = (FrameLayout) findViewById(R.id.myorder_item_one_pic_cancel_view);
        cancel = (TextView) findViewById(R.id.myorder_item_one_pic_cancel);
        toPayView = (FrameLayout) findViewById(R.id.myorder_item_one_pic_to_pay_view);
        toPay = (TextView) findViewById(R.id.myorder_item_one_pic_to_pay);
        // The whole row and the header use this holder as their click listener, and onClick tells
        // them apart by id. The footer buttons get their own listeners in bind instead.
        setClickListener(this, new int[]{R.id.myorder_item_one_pic_item, R.id.myorder_item_one_pic_head});

    }

    public static final String STATUS_OFFLINE = "offline";
    public static final String STATUS_IN_PROCESS = "IN_PROCESS";
    public static final int MODE_THREE = 3;

    /**
     * The last order passed to bind, and null until bind first runs. It is replaced on every
     * rebind, so listeners that read it act on the order the holder shows at click time.
     */
    private OrderGoodsModel order;
    private View itemView;
    private View headView;
    private View footerView;
    private TextView shopTitleView;
    private ImgView image;
    private TextView title;
    private TextView price;
    private TextView desc;
    private TextView num;
    private TextView tagRed;
    private TextView tagBlue;
    private TextView afterSaleStatus;
    private TextView totalNum;
    private TextView totalPrice;
    private TextView status;
    private View footView;
    private FrameLayout afterSalesView;
    private TextView afterSales;
    private FrameLayout cancelView;
    private TextView cancel;
    private FrameLayout toPayView;
    private TextView toPay;


    /**
     * These keys are compared with shopInfo.shopIcon to pick the header drawable. Any other value
     * falls back to the business icon.
     */
    private static final String ICON_BIZ = "icon_biz";
    private static final String ICON_GOOD = "icon_good";
    private static final String ICON_SELF = "icon_self";
    private static final String ICON_BUSINESS = "icon_business";


    /**
     * Fills every view from one order. A holder can be reused for another order, so most views are
     * set in both branches of their condition and keep no value from the previous order.
     */
    public void bind(OrderGoodsModel order) {
        this.order = order;

        // The header, with shop name and status, is shown only when headerType is 1.
        if (order.headerType == 1) {
            headView.setVisibility(View.VISIBLE);
            // The icon is chosen in three cases. With a shopIcon and buyType 2, the key picks the
            // icon, and storeLinkFlag 1 adds a right arrow. With a shopIcon and any other buyType,
            // the self icon is shown with no arrow. With no shopIcon, the business icon is used,
            // with the arrow depending on storeLinkFlag. Example: buyType 2, shopIcon "icon_good"
            // and storeLinkFlag 0 give the good icon and no arrow.
            if (order.shopInfo.shopIcon != null) {
                if (order.buyType == 2) {
                    if (ICON_BIZ.equals(order.shopInfo.shopIcon)) {
                        if (1 == order.shopInfo.storeLinkFlag) {
                            shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_biz, 0, R.drawable.shopping_shop_arrow, 0);
                        } else {
                            shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_biz, 0, 0, 0);
                        }
                    } else if (ICON_GOOD.equals(order.shopInfo.shopIcon)) {
                        if (1 == order.shopInfo.storeLinkFlag) {
                            shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_good, 0, R.drawable.shopping_shop_arrow, 0);
                        } else {
                            shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_good, 0, 0, 0);
                        }
                    } else if (ICON_SELF.equals(order.shopInfo.shopIcon)) {
                        if (1 == order.shopInfo.storeLinkFlag) {
                            shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_self, 0, R.drawable.shopping_shop_arrow, 0);
                        } else {
                            shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_self, 0, 0, 0);
                        }
                    } else if (ICON_BUSINESS.equals(order.shopInfo.shopIcon)) {
                        if (1 == order.shopInfo.storeLinkFlag) {
                            shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, R.drawable.shopping_shop_arrow, 0);
                        } else {
                            shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, 0, 0);
                        }
                    } else {
                        if (1 == order.shopInfo.storeLinkFlag) {
                            shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, R.drawable.shopping_shop_arrow, 0);
                        } else {
                            shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, 0, 0);
                        }
                    }
                } else {
                    shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_self, 0, 0, 0);
                }
            } else {
                if (1 == order.shopInfo.storeLinkFlag) {
                    shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, R.drawable.shopping_shop_arrow, 0);
                } else {
                    shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_busiess, 0, 0, 0);
                }
            }

            // buyType 1 shows a fixed shop name. Any other buyType shows shopAlias when
            // CollectionUtils reports it non-empty, else shopName.
            if (order.buyType == 1) {
                shopTitleView.setText("示例商店");
            } else {
                if (CollectionUtils.isNotEmpty(order.shopInfo.shopAlias)) {
                    shopTitleView.setText(order.shopInfo.shopAlias);
                } else {
                    shopTitleView.setText(order.shopInfo.shopName);
                }
            }

            // Maps sellerType to the status label. For 40 it also checks consignStatus, and 20
            // there means a partial shipment. Unknown codes set an empty text, so a reused holder
            // does not keep a stale label.
            if (order.sellerType == 10) {
                status.setText("等待付款");
            }else if (order.sellerType == 20) {
                status.setText("已付款");
            }else if (order.sellerType == 25){
                status.setText("待发货");
            } else if (order.sellerType == 40) {
                if (order.consignStatus == 20){
                    status.setText("部分发货");
                }else {
                    status.setText("已发货");
                }
            } else if (order.sellerType == 50 || order.sellerType == 60) {
                status.setText("交易完成");
            } else if (order.sellerType == 30 || order.sellerType == 31) {
                status.setText("交易关闭");
            } else {
                status.setText("");
            }
        } else {
            headView.setVisibility(View.GONE);
        }

        // Requests the small image variant. Example: goodsImage "p/123" loads "p/123_s.jpg".
        image.loadImage(order.goodsImage + "_s.jpg", true);
        title.setText(order.goodsName);
        price.setText("￥" + order.price);
        desc.setText(order.specInfo);

        // Example: quantity 3 is shown as "X3".
        num.setText("X" + order.quantity);
        // Only one red tag is shown. Gift wins over exchangeable, which wins over groupBuy, and
        // the tag is hidden when none apply.
        if (order.gift) {
            tagRed.setVisibility(View.VISIBLE);
            tagRed.setText("赠品");
        } else {
            if (order.exchangeable) {
                tagRed.setVisibility(View.VISIBLE);
                tagRed.setText("换购");
            } else if (order.groupBuy) {
                tagRed.setVisibility(View.VISIBLE);
                tagRed.setText("拼团");
            } else {
                tagRed.setVisibility(View.GONE);
            }

        }
        // The seven-day refund tag needs freeRefund 1 and is never shown on a gift, even when
        // freeRefund is 1.
        if (order.freeRefund == 1 && !order.gift) {
            tagBlue.setVisibility(View.VISIBLE);
            tagBlue.setText("7天可退");
        } else {
            tagBlue.setVisibility(View.GONE);
        }

        // afterSaleStatus 10, 40 and 50 show in-progress, 20 and 30 show success, and any other
        // value hides the label.
        if (order.afterSaleStatus == 10 || order.afterSaleStatus == 40 || order.afterSaleStatus == 50) {
            afterSaleStatus.setVisibility(View.VISIBLE);
            afterSaleStatus.setText("售后中");
        } else if (order.afterSaleStatus == 30 || order.afterSaleStatus == 20) {
            afterSaleStatus.setVisibility(View.VISIBLE);
            afterSaleStatus.setText("售后成功");
        } else {
            afterSaleStatus.setVisibility(View.GONE);
        }

        // The footer with totals and buttons appears only when footerType is 1. The underline is
        // hidden then and shown otherwise.
        if (order.footerType == 1) {
            footerView.setVisibility(View.VISIBLE);
            setGone(new int[]{R.id.myorder_item_one_pic_underline});
            // Example: countGoods 2 gives "共2件商品". The total price shows specSummary.
            totalNum.setText("共" + order.countGoods + "件商品");
            totalPrice.setText("合计：￥"+order.specSummary);
            // The footer has three reused button slots: afterSales, cancel and toPay. sellerType
            // picks which slots are shown and gives each its text, colour, background and click
            // handler.
            switch (order.sellerType){
                case 10:
                    bindPendingPayActions(order);
                    break;
                case 25://待发货
                case 20://已付款
                    // For paid or awaiting shipment, the footer shows only the after-sale button,
                    // and only when canAfterSale. Otherwise footView is hidden as a whole.
                    if (order.canAfterSale) {
                        setVisiable(new View[]{footView, afterSales, afterSalesView});
                        setGone(new View[]{cancelView, toPayView});
                        afterSales.setText("申请售后");
                        afterSales.setTextColor(Color.parseColor("#353535"));
                        afterSalesView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                        afterSales.setClickable(true);
                        afterSales.setOnClickListener(v -> openDetailFromAfterSales());
                    }else {
                        setGone(new View[]{footView, afterSales, afterSalesView});
                    }
                    break;
                case 40://已发货
                    bindShippedActions(order);
                    break;
                case 50://交易完成
                    bindEvaluateActions(order);
                    break;
                case 60://交易完成
                    bindDeleteActions(order);
                    break;
                case 30://交易关闭
                case 31://交易关闭
                    // A closed trade shows a single delete button in the cancel slot. The other
                    // two slots are hidden.
                    setVisiable(new View[]{footView, cancel, cancelView});
                    setGone(new View[]{afterSales, afterSalesView, toPay, toPayView});
                    cancel.setText("删除订单");
                    cancel.setTextColor(Color.parseColor("#353535"));
                    cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                    cancel.setOnClickListener(v -> listener.onDeleteOrder(order));
                    break;
                default:
                    // Unknown seller types hide all footer buttons and footView.
                    setGone(new View[]{footView, afterSales, afterSalesView, cancel, cancelView, toPay, toPayView});
                    break;
            }
        } else {
            footerView.setVisibility(View.GONE);
            setVisiable(new int[]{R.id.myorder_item_one_pic_underline});
        }
    }

    @Override
    public void onClick(View v) {
        // The header only navigates in some cases; taps on it otherwise do nothing. A tap anywhere
        // else on the row opens the native order detail.
        int i = v.getId();
        if (i == R.id.myorder_item_one_pic_head) {
            // Navigates only with storeLinkFlag 1 and buyType not 1. The shop URL takes
            // order.shopId.
            if (1 == order.shopInfo.storeLinkFlag && order.buyType != 1) {
                Router.from(recyclerView.getContext()).navigate(UrlConstants.webBaseUrl + "/store/home?shop=" + order.shopId);
            }
        } else if (i == R.id.myorder_item_one_pic_item) {
            openDetail();
        }
    }

    /**
     * Builds the footer for a shipped order (sellerType 40). The after-sale button depends on
     * canAfterSale. The cancel slot becomes logistics, except for the TR_WRD and catering
     * promotion tags. toPay becomes confirm receipt, which goes to the listener.
     */
    private void bindShippedActions(OrderGoodsModel order) {
        //after sales 申请售后
        if (order.canAfterSale) {
            setVisiable(new View[]{afterSales, afterSalesView});
            afterSales.setText("申请售后");
            afterSales.setTextColor(Color.parseColor("#353535"));
            afterSalesView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
            afterSales.setClickable(true);
            afterSales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetailFromAfterSales();
                }
            });
        } else {
            setGone(new View[]{afterSales, afterSalesView});
        }
        // Shows the cancel and toPay slots before the promotionTag check. This order matters: the
        // check may hide the cancel slot again, and swapping the two steps would undo that hide.
        setVisiable(new View[]{footView, cancel, cancelView, toPay, toPayView});
        if (BIZ_TR_WRD.equals(order.promotionTag) || BIZ_CATERING.equals(order.promotionTag)) {
            setGone(new View[]{cancel, cancelView});
        } else {
            cancel.setText("查看物流");
            cancel.setTextColor(Color.parseColor("#353535"));
            cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
            cancel.setClickable(true);
            cancel.setOnClickListener(v -> openLogistics());
        }
        //toPay 确认收货
        toPay.setTextColor(Color.parseColor("#e60a30"));
        toPayView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_to_pay);
        toPay.setText("确认收货");
        toPay.setOnClickListener(v -> confirmReceipt());
    }

    /**
     * Builds the footer for sellerType 50. The afterSales slot is reused as delete, the cancel
     * slot shows logistics unless the promotion tag excludes it, and toPay opens the evaluation
     * page.
     */
    private void bindEvaluateActions(OrderGoodsModel order) {
        //after sales 删除订单
        setVisiable(new View[]{afterSales, afterSalesView});
        afterSales.setText("删除订单");
        afterSales.setTextColor(Color.parseColor("#353535"));
        afterSalesView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
        afterSales.setClickable(true);
        afterSales.setOnClickListener(v -> listener.onDeleteOrder(order));
        setVisiable(new View[]{footView, cancel, cancelView, toPay, toPayView});
        if (BIZ_TR_WRD.equals(order.promotionTag) || BIZ_CATERING.equals(order.promotionTag)) {
            setGone(new View[]{cancel, cancelView});
        } else {
            //cancel 查看物流
            cancel.setText("查看物流");
            cancel.setTextColor(Color.parseColor("#353535"));
            cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
            cancel.setClickable(true);
            cancel.setOnClickListener(v -> openLogistics());
        }
        //toPay 立即评价
        toPay.setTextColor(Color.parseColor("#e60a30"));
        toPayView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_to_pay);
        toPay.setText("立即评价");
        // The evaluation URL takes the trade id from getTradeId, which chooses orderId or
        // shopOrderId by orderType.
        toPay.setOnClickListener(v -> Router.from(recyclerView.getContext()).navigate(UrlConstants.webBaseUrl + "/evaluateInput?tid=" + getTradeId()));
    }

    /**
     * Builds the footer for sellerType 60. Delete moves into the toPay slot, the after-sale slot
     * is hidden, and logistics follows the same promotionTag rule as the other shipped states.
     */
    private void bindDeleteActions(OrderGoodsModel order) {
        setVisiable(new View[]{footView, cancel, cancelView, toPay, toPayView});
        setGone(new View[]{afterSales, afterSalesView});
        //toPay 删除订单
        toPay.setText("删除订单");
        toPay.setTextColor(Color.parseColor("#353535"));
        toPayView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
        toPay.setClickable(true);
        toPay.setOnClickListener(v -> listener.onDeleteOrder(order));
        if (BIZ_TR_WRD.equals(order.promotionTag) || BIZ_CATERING.equals(order.promotionTag)) {
            setGone(new View[]{cancel, cancelView});
        } else {
            //cancel 查看物流
            cancel.setText("查看物流");
            cancel.setTextColor(Color.parseColor("#353535"));
            cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
            cancel.setOnClickListener(v -> openLogistics());
        }
    }

    public static final String BIZ_TAIRANGO = "tairango";
    /**
     * order.promotionTag is compared with BIZ_TR_WRD and BIZ_CATERING to hide the logistics
     * button. TR_WRD also greys the pay button and makes it ignore taps.
     */
    public static final String BIZ_TR_WRD = "TR_WRD";
    public static final String BIZ_CATERING = "catering";

    private static final int TYPE_ITEM = 1;

    /**
     * Builds the footer for an unpaid order (sellerType 10), with cancel and pay buttons and no
     * after-sale button.
     */
    private void bindPendingPayActions(OrderGoodsModel order) {
        setVisiable(new View[]{footView, cancel, cancelView, toPay, toPayView});
        setGone(new View[]{afterSales, afterSalesView});
        cancel.setText("取消订单");
        cancel.setTextColor(ContextCompat.getColor(mContext, R.color.base_font_main));
        cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog takes the orderId of the order bound when the button is tapped. The
                // listener hears only onSuccess, so it is told nothing when the user backs out.
                new CancelOrderDialog(
                        recyclerView.getContext(),
                        OrderItemViewHolder.this.order.orderId,
                        new CancelOrderDialog.CancelOrderListener() {
                            @Override
                            public void onSuccess() {
                                listener.onCancelOrderConfirmed();
                            }
                        }).show();
            }
        });
        //toPay 立即支付
        if (BIZ_TR_WRD.equals(order.promotionTag)) {
            // The grey colour for TR_WRD matches the early return in the click handler below,
            // where the pay tap does nothing.
            toPay.setTextColor(ContextCompat.getColor(mContext, R.color.base_font_99999));
        } else {
            toPay.setTextColor(ContextCompat.getColor(mContext, R.color.base_red));
        }
        toPayView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_to_pay);
        // promotionId 20 turns the button into offline company transfer and routes the tap to
        // onOfflinePay. Every other value uses onPay.
        if (order.promotionId == 20) {
            toPay.setText("线下公司转账");
        } else {
            toPay.setText("立即支付");
        }
        toPay.setOnClickListener(v -> {
            if (BIZ_TR_WRD.equals(order.promotionTag)) {
                return;
            }
            if (order.promotionId == 20) {
                listener.onOfflinePay(order);
            } else {
                listener.onPay(order);
            }
        });
    }

    /**
     * Formats epoch milliseconds with the device's default time zone and locale. A new
     * SimpleDateFormat is built on each call; the class is not thread-safe.
     */
    private String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    private void confirmReceipt() {
        // Hands the currently bound order to the listener, which performs the confirmation.
        listener.onConfirmReceipt(order);
    }

    /**
     * Opens the native order detail route. Both the row click and the after-sale buttons end here.
     */
    private void openDetail() {
        // Passes the trade id, orderType as orderflag, and the page the list was opened from.
        Router.from(mContext).withParam("tid", getTradeId()).withParam("orderflag", order.orderType).withParam("order_page", orderPage)
                .navigate("trmall://order_detail");
    }

    private void openDetailFromAfterSales() {
        // The after-sale buttons open the same order detail page as a row tap.
        openDetail();
    }


    private void openLogistics() {
        // Opens the web logistics page for the trade id from getTradeId.
        Router.from(recyclerView.getContext()).navigate(UrlConstants.webBaseUrl + "/logistics?tid=" + getTradeId());
    }

    /**
     * Returns empty when no order has been bound. orderType 1 uses orderId, any other value uses
     * shopOrderId.
     */
    private String getTradeId() {
        if (order == null) {
            return "";
        } else {
            return 1 == order.orderType ? order.orderId : order.shopOrderId;
        }
    }
}
