package com.obveren.shopping.component.order.list;

import com.obveren.shopping.model.order.OrderAuxInfo;
import com.obveren.shopping.model.order.OrderDetail;
import com.obveren.shopping.model.order.OrderGoods;
import com.obveren.shopping.model.order.OrderListBean;
import com.obveren.shopping.model.order.OrderShopListBean;
import com.obveren.shopping.model.order.OrderSummaryBean;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns order responses into the flat head and goods rows that OrderListAdapter renders.
 */
public class OrderListParser {


  /**
   * Flattens the result into {@link OrderAuxInfo} items: each shop order
   * {@link OrderDetail} becomes a head item (type 1), followed by one item
   * (type 2) for every {@link OrderGoods} it holds.
   *
   * @param result HTTP request result
   * @return the flattened list of {@link OrderAuxInfo}
   */
  public static List<OrderAuxInfo> parseGroupedOrders(
          @io.reactivex.annotations.NonNull OrderShopListBean result) {

    // Example: one shop order holding 3 goods followed by one with none gives the row types 1, 2,
    // 2, 2, 1.
    List<OrderAuxInfo> dataList = new ArrayList<>();

    // A null result or list throws inside the try, which logs it and returns the rows built so
    // far, possibly none.
    try {
      for (OrderSummaryBean entityOrderList : result.list) {
        // Null summaries and summaries without shop orders are skipped, not treated as an end.
        if (entityOrderList == null
                || !CollectionUtils.isNotEmpty(entityOrderList.orderShops)) {
          continue;
        }
        for (OrderDetail order : entityOrderList.orderShops) {

          // Head info
          OrderAuxInfo item = new OrderAuxInfo();
          item.count = 1;
          item.extra = order;
          dataList.add(item);

          // Body
          if (CollectionUtils.isNotEmpty(order.goods)) {
            for (OrderGoods bodyInfo : order.goods) {
              bodyInfo.quantity = entityOrderList.status;
              OrderAuxInfo subItem = new OrderAuxInfo();
              subItem.count = 2;
              subItem.extra = bodyInfo;
              dataList.add(subItem);
            }
          }
        }
      }
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
    return dataList;
  }

  /**
   * Parse a {@link OrderDetail}-s into {@link OrderAuxInfo}
   *
   * @param result HTTP response result
   * @return list containing all {@link OrderAuxInfo}
   */
  public static List<OrderAuxInfo> parseOrders(@io.reactivex.annotations.NonNull OrderListBean result) {
    List<OrderAuxInfo> dataList = new ArrayList<>();
    // Any exception, such as a null result or list, is logged and the rows built so far are
    // returned.
    try {
      for (OrderDetail order : result.list) {
        // A missing order ends the parsing
        if (order == null) {
          return dataList;
        }

        OrderAuxInfo item = new OrderAuxInfo();
        item.count = 1;
        item.extra = order;
        dataList.add(item);

        // An order with no goods contributes only its head row.
        if (CollectionUtils.isNotEmpty(order.goods)) {
          for (OrderGoods goods : order.goods) {
            goods.quantity = order.status;

            OrderAuxInfo subItem = new OrderAuxInfo();
            subItem.count = 2;
            subItem.extra = goods;
            dataList.add(subItem);
          }
        }
      }
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
    return dataList;
  }

}
