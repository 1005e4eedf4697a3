/*
 * Turns an OrderConfirmBean into the flat, ordered list of keyed sections the confirmation adapter
 * displays. The order is address, optional ID info, dashed line, then a head, goods rows and a
 * bottom for each shop, then optional disabled-goods rows, then the page bottom. Separately,
 * filterRedPackets splits goods by type "10", "20" and "30". selectAvailableRedPackets then keeps
 * each packet whose deduction is strictly below the summed totalPrice of the goods types it
 * applies to. toJson maps packets to OrderCouponBean objects and serializes them with Gson. All
 * methods are static and share no state.
 */
package com.obveren.shopping.component.order.confirm;

import com.google.gson.Gson;
import com.obveren.shopping.model.RedPacketsBean;
import com.obveren.shopping.model.order.OrderConfirmBean;
import com.obveren.shopping.model.order.OrderCouponBean;
import com.obveren.shopping.model.order.OrderGoodsBean;
import com.obveren.shopping.model.order.OrderRegionBean;
import com.obveren.shopping.model.order.OrderSectionKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认助手，计算订单的one-holder-many
 */
public class OrderConfirmHelper {
    public static String TICKET_TYPE_A = "1000";
    public static String TICKET_TYPE_B = "1001";
    public static String TICKET_TYPE_C = "1002";
    public static String TICKET_TYPE_D = "1003";

    /**
     * 构建订单items结构
     */
    public static List<OrderSectionKeys> buildOrderItems(OrderConfirmBean orderData) {
        List<OrderSectionKeys> items = new ArrayList<>();
        // Any exception stops building and returns the rows added so far. For example, a null
        // region.amount leaves that shop's goods with no shop bottom and no page bottom row.
        try {
            //无论如何，地址view要展示，第一个
            if (orderData.addressList != null) {
                // The address row is always first. Its extra is null when there is no address
                // list, and that null is what AddressHolder receives.
                OrderSectionKeys model = new OrderSectionKeys();
                model.extra = orderData.addressList;
                model.key = "order_adress";
                items.add(model);
            } else {
                OrderSectionKeys model = new OrderSectionKeys();
                model.extra = null;
                model.key = "order_adress";
                items.add(model);
            }

            //ID信息，第二个
            if (orderData.assist.allowInvoice || orderData.assist.needIdCard) {
                // The ID row appears only when invoices are allowed or an ID card is needed. A
                // null assist throws here, leaving just the address row.
                if (orderData.idCardList != null) {
                    OrderSectionKeys model = new OrderSectionKeys();
                    model.extra = orderData.idCardList;
                    model.key = "order_id_info";
                    items.add(model);
                } else {
                    OrderSectionKeys model = new OrderSectionKeys();
                    model.extra = null;
                    model.key = "order_id_info";
                    items.add(model);
                }
            }
            //无论如何，虚线要展示
            {
                // The dashed-line row has no extra, because the adapter never binds it.
                OrderSectionKeys model = new OrderSectionKeys();
                model.key = "order_line";
                items.add(model);
            }
            //商店列表
            if (orderData.regions != null &&
                    orderData.regions.size() > 0) {
                //遍历所有商店
                for (OrderRegionBean region : orderData.regions) {
                    // Null regions are skipped entirely, with no head, goods or bottom rows.
                    if (region != null) {
                        //商店头
                        OrderSectionKeys model = new OrderSectionKeys();
                        model.extra = region.shopInfo;
                        model.key = "order_shop_head";
                        items.add(model);
                        //商店商品
                        for (OrderGoodsBean good : region.goods) {
                            if (good != null) {
                                OrderSectionKeys model1 = new OrderSectionKeys();
                                model1.extra = good;
                                model1.key = "order_shop_goods";
                                items.add(model1);
                            }
                        }
                        //商店当前结算
                        OrderSectionKeys model2 = new OrderSectionKeys();
                        // Writes shopId into the region's own amount object in place, so the shop
                        // bottom row knows which shop it totals.
                        region.amount.shopId = region.shopInfo.shopId;//应用店铺id
                        model2.extra = region.amount;
                        model2.key = "order_shop_bottom";
                        items.add(model2);
                    }
                }
            }
            //失效商品
            if (orderData.cart != null && orderData.cart.disabledGoods != null && orderData.cart.disabledGoods.size() > 0) {
                OrderSectionKeys model1 = new OrderSectionKeys();
                model1.extra = orderData.cart;
                model1.key = "order_disabale_goods_head";
                items.add(model1);
                for (OrderGoodsBean good : orderData.cart.disabledGoods) {
                    if (good != null) {
                        OrderSectionKeys model2 = new OrderSectionKeys();
                        model2.extra = good;
                        // The adapter does not test this key by name; its final else branch
                        // renders it as a disabled-goods row.
                        model2.key = "order_disabale_goods";
                        items.add(model2);
                    }
                }
            }
            //无论如何要展示底部
            {
                OrderSectionKeys model3 = new OrderSectionKeys();
                // Added even when settings is null, so the bottom row is always last when building
                // succeeds.
                model3.extra = orderData.settings;
                model3.key = "order_bottom";
                items.add(model3);
            }
        } catch (Exception e) {
            // The partial list built before the failure is still returned below.
            e.printStackTrace();
        }
        return items;
    }

    /**
     * 筛选出所有可使用的红包
     *
     * @param goods       所有商品
     * @param redPackets 全部红包
     * @return 可使用的红包
     */
    public static List<RedPacketsBean> filterRedPackets(List<OrderGoodsBean> goods, List<RedPacketsBean> redPackets) {
        // Goods whose type is none of "10", "20" or "30" are dropped and never count toward any
        // packet.
        List<OrderGoodsBean> type10Goods = new ArrayList<>();
        List<OrderGoodsBean> type20Goods = new ArrayList<>();
        List<OrderGoodsBean> type30Goods = new ArrayList<>();
        // Not inside a try block, so a null goods list or null good throws to the caller.
        for (OrderGoodsBean good : goods) {
            //添加到每一类商品
            if ("10".equals(good.type)) {
                type10Goods.add(good);
            } else if ("20".equals(good.type)) {
                type20Goods.add(good);
            } else if ("30".equals(good.type)) {
                type30Goods.add(good);
            }
        }

        return selectAvailableRedPackets(type10Goods, type20Goods, type30Goods, redPackets);
    }


    /**
     * 筛选出可用的红包
     */
    private static List<RedPacketsBean> selectAvailableRedPackets(List<OrderGoodsBean> type10Goods,
                                                                  List<OrderGoodsBean> type20Goods,
                                                                  List<OrderGoodsBean> type30Goods,
                                                                  List<RedPacketsBean> redPackets) {
        List<RedPacketsBean> AvailableRedPackets = new ArrayList<>();
        // Packets are tested one by one, and kept packets stay in their input order.
        for (int i = 0; i < redPackets.size(); i++) {
            if (isRedPacketUsable(redPackets.get(i), type10Goods, type20Goods, type30Goods)) {
                AvailableRedPackets.add(redPackets.get(i));
            } else {
                AvailableRedPackets.remove(redPackets.get(i));
            }
        }
        return AvailableRedPackets;
    }

    /**
     * 优惠券是否可用
     */
    private static boolean isRedPacketUsable(RedPacketsBean packet, List<OrderGoodsBean> type10Goods, List<OrderGoodsBean> type20Goods, List<OrderGoodsBean> type30Goods) {
        double totalPrice = 0;
        // "ALL" is expanded so the three contains checks below add all three type totals. A null
        // applicableItemType throws at the first contains check.
        String redPacketType = packet.applicableItemType;
        if ("ALL".equals(redPacketType)) {
            redPacketType = "10,20,30";
        }
        // This is a substring match. For example, type "10,30" with type-10 goods totalling 50 and
        // type-30 goods totalling 20 gives a total of 70.
        if (redPacketType.contains("10")) {
            totalPrice = totalPrice + sumGoodsPrice(type10Goods);
        }
        if (redPacketType.contains("20")) {
            totalPrice = totalPrice + sumGoodsPrice(type20Goods);
        }
        if (redPacketType.contains("30")) {
            totalPrice = totalPrice + sumGoodsPrice(type30Goods);
        }
        // The comparison is strict. With a total of 70, deductMoney "30" is usable but "70" is
        // not. A non-numeric deductMoney throws NumberFormatException.
        return Double.parseDouble(packet.deductMoney) < totalPrice ? true : false;
    }

    /**
     * Parses each good's amounts.totalPrice string as a double and adds them. An empty list gives
     * 0, so no packet of only that type qualifies.
     */
    private static double sumGoodsPrice(List<OrderGoodsBean> goodsList) {
        double subTotal = 0.00;
        for (int j = 0; j < goodsList.size(); j++) {
            subTotal = subTotal + Double.parseDouble(goodsList.get(j).amounts.totalPrice);
        }
        return subTotal;
    }

    /**
     * 转json
     */
    public static String toJson(List<RedPacketsBean> packets) {
        // Each packet becomes one OrderCouponBean in the same order, marked not used. An empty
        // input serializes to an empty JSON array.
        List<OrderCouponBean> couponList = new ArrayList<>();
        for (RedPacketsBean bean : packets) {
            OrderCouponBean couponBean = new OrderCouponBean();
            couponBean.code = bean.couponCode;
            couponBean.couponId = bean.couponId;
            couponBean.couponMoney = bean.deductMoney;
            couponBean.isEnable = bean.enabled;
            couponBean.isUsed = false;
            couponBean.couponType = bean.type;
            couponList.add(couponBean);
        }
        return new Gson().toJson(couponList);
    }

}
