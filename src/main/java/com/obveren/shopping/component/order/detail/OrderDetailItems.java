/*
 * Flattens an order into the typed row list that OrderDetailAdapter shows. buildOrderItems handles
 * a whole order with its per-shop sub-orders, and buildSubOrderItems handles a single sub-order.
 * Both emit rows in a fixed order: address (1), shop head (3), goods (4), leave message (5), pay
 * and shipping (6), invoice (7), amounts (8) and times (9). Both also write the order status and
 * platform source into each goods bean, so the passed-in model is modified.
 */
package com.obveren.shopping.component.order.detail;

import com.obveren.shopping.model.order.OrderDetailAmountBean;
import com.obveren.shopping.model.order.OrderDetail;
import com.obveren.shopping.model.order.OrderGoods;
import com.obveren.shopping.model.order.OrderInvoiceBean;
import com.obveren.shopping.model.order.OrderSummaryBean;
import com.obveren.shopping.model.order.OrderTimeBean;
import com.obveren.shopping.model.order.OrderTypeBean;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailItems {
    /**
     * Example: an order with an address and two shops of three goods each gives 1 + 2 × (1 + 3 +
     * 1) + 4 = 15 rows, and the last four are types 6 to 9 in that order.
     */
    public static List<OrderItem> buildOrderItems(OrderSummaryBean bean) {
        List<OrderItem> itemList = new ArrayList<>();

        // 构建地址类
        if (bean.receiver != null && bean.receiver.address != null && CollectionUtils.isNotEmpty(bean
                .receiver.address.fullAddress)) {
            // The address row is added only when the receiver, its address and a non-empty full
            // address all exist. Each level is null-checked, so a partial receiver just drops the
            // row.
            OrderItem addrItem = new OrderItem();
            addrItem.type = 1;
            addrItem.data = bean.receiver;
            itemList.add(addrItem);
        }

        if (CollectionUtils.isNotEmpty(bean.orderShops)) {
            for (OrderDetail orderDetail : bean.orderShops) {
                // 构建店铺信息类
                OrderItem shopItem = new OrderItem();
                // The shop head row is added even when shopInfo is null, in which case the code 3
                // holder receives null.
                shopItem.type = 3;
                shopItem.data = orderDetail.shopInfo;
                itemList.add(shopItem);


                // 构建商品列表类信息
                if (CollectionUtils.isNotEmpty(orderDetail.goods)) {
                    for (OrderGoods good : orderDetail.goods) {
                        OrderItem goodOrderItem = new OrderItem();
                        // Status and platform source are copied from the parent order onto each
                        // goods bean because the goods row is bound from that bean alone.
                        good.orderStatus = bean.status;
                        good.platformFrom = bean.platformFrom;
                        goodOrderItem.type = 4;
                        goodOrderItem.data = good;
                        itemList.add(goodOrderItem);
                    }
                }

                // 构建店铺留言类信息
                OrderItem lvItem = new OrderItem();
                // One message row is added per shop whether or not a message exists. With an empty
                // message, its data stays null.
                lvItem.type = 5;
                if (CollectionUtils.isNotEmpty(orderDetail.leaveMessage)) {
                    lvItem.data = orderDetail.leaveMessage;
                }
                itemList.add(lvItem);
            }
        }

        // 构建支付、配送相关信息
        OrderTypeBean typeBean = new OrderTypeBean();
        typeBean.payType = bean.payType;
        typeBean.shippingType = bean.shippingType;
        OrderItem typeOrderItem = new OrderItem();
        // The pay and shipping row is always present for a full order, even when both values are
        // null.
        typeOrderItem.type = 6;
        typeOrderItem.data = typeBean;
        itemList.add(typeOrderItem);

        // 构建发票信息
        if (bean.invoice != null && "1".equals(bean.isNeedInvoice)) {
            // The order's own invoice is used only when it is non-null and isNeedInvoice is
            // exactly "1". In every other case a type 7 row still goes in, holding a new empty
            // OrderInvoiceBean, so the invoice holder never gets null.
            OrderItem invoiceItem = new OrderItem();
            invoiceItem.type = 7;
            invoiceItem.data = bean.invoice;
            itemList.add(invoiceItem);
        } else {
            // 即使没有发票信息，也放一个默认的发票类到集合中
            OrderInvoiceBean invoiceBean = new OrderInvoiceBean();
            OrderItem invoiceItem = new OrderItem();
            invoiceItem.type = 7;
            invoiceItem.data = invoiceBean;
            itemList.add(invoiceItem);
        }

        // 构建支付信息
        OrderDetailAmountBean conBean = new OrderDetailAmountBean();
        // memo carries the order's platformFrom value.
        conBean.memo = bean.platformFrom;
        conBean.payment = bean.payment;
        conBean.postFee = bean.postFee;
        conBean.taxFee = bean.taxFee;
        conBean.totalFee = bean.totalFee;
        // Without discountSummary the four discount fields keep OrderDetailAmountBean's
        // defaults.
        if (bean.discountSummary != null) {
            conBean.coupon = bean.discountSummary.coupon;
            conBean.promotion = bean.discountSummary.promotion;
            conBean.hb = bean.discountSummary.hb;
            conBean.vip = bean.discountSummary.vip;
        }
        OrderItem conItem = new OrderItem();
        conItem.type = 8;
        conItem.data = conBean;
        itemList.add(conItem);

        // 构建时间相关信息
        OrderTimeBean tBean = new OrderTimeBean();
        // The full-order time row carries only the number, creation, end and payment times. The
        // sub-order builder also copies the consign, finish, receive and close times.
        tBean.orderNo = bean.no;
        tBean.createdAt = bean.createdAt;
        tBean.endAt = bean.endAt;
        tBean.payedAt = bean.payedAt;
        OrderItem tItem = new OrderItem();
        tItem.type = 9;
        tItem.data = tBean;
        itemList.add(tItem);

        return itemList;
    }

    /**
     * Example: a sub-order with orderInfo (including a full address), shop info and two goods
     * gives 1 + 1 + 2 + 1 + 1 + 1 + 1 + 1 = 9 rows. Without orderInfo, the address and
     * pay/shipping rows drop out and the invoice row becomes the empty default, leaving 7.
     */
    public static List<OrderItem> buildSubOrderItems(OrderDetail detail) {
        List<OrderItem> itemList = new ArrayList<>();
        // 构建地址类
        if (detail.orderInfo != null && detail.orderInfo.receiver != null && detail.orderInfo.receiver.address != null && CollectionUtils.isNotEmpty
                (detail.orderInfo.receiver.address.fullAddress)) {
            OrderItem addrItem = new OrderItem();
            addrItem.type = 1;
            addrItem.data = detail.orderInfo.receiver;
            itemList.add(addrItem);
        }

        // Unlike buildOrderItems, this builder omits the shop row when shopInfo is null.
        if (detail.shopInfo != null) {
            // 构建店铺信息类
            OrderItem shopItem = new OrderItem();
            shopItem.type = 3;
            shopItem.data = detail.shopInfo;
            itemList.add(shopItem);
        }


        // 构建商品列表类信息
        if (CollectionUtils.isNotEmpty(detail.goods)) {
            for (OrderGoods good : detail.goods) {
                good.orderStatus = detail.status;
                OrderItem goodOrderItem = new OrderItem();
                // platformFrom is set only when orderInfo exists; otherwise the bean keeps
                // whatever value it already had.
                if (detail.orderInfo != null) {
                    good.platformFrom = detail.orderInfo.platformFrom;
                }
                goodOrderItem.type = 4;
                goodOrderItem.data = good;
                itemList.add(goodOrderItem);
            }
        }

        // 构建店铺留言类信息
        OrderItem lvItem = new OrderItem();
        lvItem.type = 5;
        if (CollectionUtils.isNotEmpty(detail.leaveMessage)) {
            lvItem.data = detail.leaveMessage;
        }
        itemList.add(lvItem);


        // 构建支付、配送相关信息
        if (detail.orderInfo != null) {
            OrderTypeBean typeBean = new OrderTypeBean();
            typeBean.payType = detail.orderInfo.payType;
            typeBean.shippingType = detail.orderInfo.shippingType;
            OrderItem typeOrderItem = new OrderItem();
            typeOrderItem.type = 6;
            typeOrderItem.data = typeBean;
            itemList.add(typeOrderItem);
        }

        // 构建发票信息
        if (detail.orderInfo != null && CollectionUtils.isNotEmpty(detail.orderInfo.invoice) && "1".equals(detail.orderInfo.isNeedInvoice)) {
            // Here the invoice must also pass CollectionUtils.isNotEmpty, a stricter test than the
            // plain null check in buildOrderItems.
            OrderItem invoiceItem = new OrderItem();
            invoiceItem.type = 7;
            invoiceItem.data = detail.orderInfo.invoice;
            itemList.add(invoiceItem);
        } else {
            // 即使没有发票信息，也放一个默认的发票类到集合中
            OrderInvoiceBean invoiceBean = new OrderInvoiceBean();
            OrderItem invoiceItem = new OrderItem();
            invoiceItem.type = 7;
            invoiceItem.data = invoiceBean;
            itemList.add(invoiceItem);
        }

        // 构建支付信息
        OrderDetailAmountBean conBean = new OrderDetailAmountBean();
        // Without orderInfo, memo keeps the bean's default, while the money fields always come
        // from the sub-order itself.
        if (detail.orderInfo != null) {
            conBean.memo = detail.orderInfo.platformFrom;
        }
        conBean.payment = detail.payment;
        conBean.postFee = detail.postFee;
        conBean.taxFee = detail.taxFee;
        conBean.totalFee = detail.totalFee;
        if (detail.discountSummary != null) {
            conBean.coupon = detail.discountSummary.coupon;
            conBean.promotion = detail.discountSummary.promotion;
            conBean.hb = detail.discountSummary.hb;
            conBean.vip = detail.discountSummary.vip;
        }
        OrderItem conItem = new OrderItem();
        conItem.type = 8;
        conItem.data = conBean;
        itemList.add(conItem);

        // 构建时间相关信息
        OrderTimeBean tBean = new OrderTimeBean();
        tBean.orderNo = detail.no;
        tBean.createdAt = detail.createdAt;
        tBean.consignedAt = detail.consignedAt;
        tBean.finishedAt = detail.finishedAt;
        tBean.endAt = detail.endAt;
        tBean.payedAt = detail.payedAt;
        tBean.receivedAt = detail.receivedAt;
        tBean.closedAt = detail.closedAt;
        OrderItem tItem = new OrderItem();
        tItem.type = 9;
        tItem.data = tBean;
        itemList.add(tItem);

        return itemList;
    }
}
