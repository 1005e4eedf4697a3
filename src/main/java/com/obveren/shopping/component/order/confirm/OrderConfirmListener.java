package com.obveren.shopping.component.order.confirm;

import java.util.List;

/**
 * 订单确认代理
 */

public interface OrderConfirmListener {
    /**
     * 更新数据，展示数据
     */
    void refreshView();

    /**
     * 设置红包的可用数量，展示数据
     *
     * @param size 红包的可用数量
     */
    void showCouponCount(int size);

    /**
     * 展示失败的商品信息
     */
    void showFailedGoods(List<String> skus);

    /**
     * 调起创建订单按钮组件
     */
    void setSubmitEnabled(boolean show);

    /**
     * 初始化底部数据
     *
     * @param lessTicket 是否有足够的票据
     * @param showBill   发票状态
     */
    void setBottomState(boolean lessTicket, int showBill);

    /**
     * 隐藏loadingview
     */
    void hideProgress();

    /**
     * 地址是否可选
     */
    void setAddressEditable(boolean editable);

    /**
     * 刷新红包选中的position
     */
    void selectCoupon(int selectCouponPosition);

    /**
     * 其他原因发生错误，不能提交
     */
    void setLoadingState(boolean state);
}
