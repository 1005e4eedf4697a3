/*
 * Shows the detail of one order, loaded on every resume either as a platform-level order
 * (orderFlag "1") into an OrderSummaryBean or as a shop-level order into an OrderDetail. Each load
 * result fills the recycler list, the status header, the pay button label and the set of bottom
 * buttons chosen by the status code. Button clicks then start delete, cancel, confirm-receipt, pay
 * or web-route flows, which post EventBus codes and close the page. A single-thread scheduler
 * ticks once per second, splitting the remaining seconds into day/hour/minute/second fields that a
 * Handler turns into countdown text. Only one of the two model fields is filled, depending on
 * orderFlag, so most branches test the flag before reading either model.
 */
package com.obveren.shopping.component.order.detail;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.utils.DateUtils;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.RobustRecyclerView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.OrderApi;
import com.obveren.shopping.api.OrderSubmitApi;
import com.obveren.shopping.component.order.CancelOrderDialog;
import com.obveren.shopping.model.order.OrderDetail;
import com.obveren.shopping.model.order.OrderGoods;
import com.obveren.shopping.model.order.OrderSummaryBean;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.CheckstandFlow;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.annotation.uri.RouteName;
import com.torlenex.android.router.annotation.uri.RouteParams;
import com.torlenex.android.router.annotation.uri.RouteUri;
import com.torlenex.android.router.Router;

import io.reactivex.internal.schedulers.RxThreadFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Two route URIs open this page. The router passes tid, orderflag and order_page, which start()
 * forwards into the fragment arguments.
 */
@RouteUri(value = {"trmall://order_detail", "trmall://order_detail/tradeDetail"})
@RouteName(value = "订单详情")
@RouteParams(value = "参数：tid=订单号，orderflag=（平台级订单为1；店铺级订单2）,order_page=页面类型(all/waitPay/waitSend/waitConfirm/waitRate")
public class OrderDetailFragment extends BaseFragment {

    // These keys are used both as router parameter names in start() and as Bundle keys in
    // newInstance() and initViews(), so the two sides must stay the same.
    public static final String ORDER_ID = "tid";
    public static final String ORDER_FLAG = "orderflag";
    public static final String ORDER_PAGE = "order_page";

    /**
     * 顶部
     */
    private ImageView ivBack;
    private ImageView ivStatue;
    private TextView tvStatueTitle;
    private ImageView ivStatueGroupBuySuc;
    private TextView tvStatueExplanation;
    /**
     * 中部
     */
    private RobustRecyclerView recyclerView;
    private LinearLayout llBottom;
    /**
     * 底部按钮
     */
    private TextView tvDeleteOrder;//删除订单
    private TextView tvCheckLogistics;//查看物流
    private TextView tvSureTakeGoods;//确认收货
    private TextView tvNowPay;//立即支付
    private TextView tvEvaluateShow;//评价晒单
    private TextView tvCancleOrder; //取消订单
    private TextView tvInviteFriends; //邀请好友拼团
    private RelativeLayout rlGroupInfo;
    private TextView tvGroupBuyShortSuc;//拼团成功还差N人
    private TextView tvGroupBuyCountDown;//拼团结束时间
    private OrderDetailAdapter mAdapter;


    private LoadingDialog dialogLoadingView;
    private String orderId = "";
    private String orderFlag = "";
    private String pageType = "";
    // Set only when orderFlag is "1". The shop-level paths read mShopApiModel instead.
    private OrderSummaryBean mOrderApiModel;
    // Set only for shop-level orders, which are all flags other than "1", including the empty
    // default.
    private OrderDetail mShopApiModel;
    // Replaced as a whole on each successful load by the list OrderDetailItems builds, then handed
    // to the adapter.
    private List<OrderItem> mList = new ArrayList<>(); //存多个项
    private AlertDialog.Builder alertDialog;
    // When true, onDestroyView posts event 1033 with pageType. It is set after a pay result or
    // after jumping to the evaluate page.
    private boolean isNeedRefresh = false;
    // The last countdown text built by the handler. It is rebuilt on each tick from the fields
    // below.
    private String time = "";
    private Handler handler;
    private ScheduledExecutorService executorService;
    // Written by initData on the scheduler thread and read by the handler when it builds text.
    // Each tick resets them all to zero before splitting the new value.
    long day = 0, hour = 0, minute = 0, second = 0;//时间

    // Flags set by initData that pick the display format. dayNotAlready gives days plus hours,
    // hourNotAlready gives hours plus minutes, and otherwise the text shows minutes plus seconds.
    boolean dayNotAlready = false;                          //时间在一天以上
    boolean hourNotAlready = false;                        //时间在一小时以上不到一天
    boolean minuteNotAlready = false;                   //时间在一分钟以上不到一小时
    boolean secondNotAlready = false;                 //时间在一秒以上不到一分钟

    // Countdown state, written only by the single scheduler thread in startCountDown and read by the
    // handler when it formats the text.
    long remainingSeconds = 0;  //接收秒数

    // Reads the three route parameters and opens a new instance in FragmentHostActivity.
    public static void start(Router router) {
        FragmentHostActivity.startFragment(router.getContext(), newInstance(
                router.getParam(ORDER_ID),
                router.getParam(ORDER_FLAG),
                router.getParam(ORDER_PAGE))
        );
    }

    // Stores all three values in the arguments Bundle so they are read back in initViews.
    public static OrderDetailFragment newInstance(String orderId, String orderflag, String pageType) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_ID, orderId);
        bundle.putString(ORDER_FLAG, orderflag);
        bundle.putString(ORDER_PAGE, pageType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_order_detail;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        // Each value defaults to "" when absent. An empty orderFlag is not "1", so the page then
        // takes the shop-level path.
        if (getArguments() != null) {
            orderId = getArguments().getString(ORDER_ID, "");
            orderFlag = getArguments().getString(ORDER_FLAG, "");
            pageType = getArguments().getString(ORDER_PAGE, "");
        }
        // Registration lets the @Action(1032) method receive events. onDestroyView unregisters it.
        EventBus.getInstance().register(this);
        dialogLoadingView = new LoadingDialog(getContext());
        ivBack = (ImageView) v.findViewById(R.id.ivBack);
        ivStatue = (ImageView) v.findViewById(R.id.ivStatue);
        tvStatueTitle = (TextView) v.findViewById(R.id.tvStatueTitle);
        ivStatueGroupBuySuc = (ImageView) v.findViewById(R.id.ivStatueGroupBuySuc);
        tvStatueExplanation = (TextView) v.findViewById(R.id.tvStatueExplanation);
        recyclerView = (RobustRecyclerView) v.findViewById(R.id.recyclerView);
        llBottom = (LinearLayout) v.findViewById(R.id.llBottom);
        tvDeleteOrder = (TextView) v.findViewById(R.id.tvDeleteOrder);
        tvCheckLogistics = (TextView) v.findViewById(R.id.tvCheckLogistics);
        tvSureTakeGoods = (TextView) v.findViewById(R.id.tvSureTakeGoods);
        tvNowPay = (TextView) v.findViewById(R.id.tvNowPay);
        tvEvaluateShow = (TextView) v.findViewById(R.id.tvEvaluateShow);
        tvCancleOrder = (TextView) v.findViewById(R.id.tvCancleOrder);
        tvInviteFriends = (TextView) v.findViewById(R.id.tvInviteFriends);

        rlGroupInfo = (RelativeLayout) v.findViewById(R.id.rlGroupInfo);
        tvGroupBuyShortSuc = (TextView) v.findViewById(R.id.tvGroupBuyShortSuc);
        tvGroupBuyCountDown = (TextView) v.findViewById(R.id.tvGroupBuyCountDown);
        // Every listed view routes to this fragment's onClick.
        setClickListener(this, ivBack, tvDeleteOrder, tvCheckLogistics, tvSureTakeGoods, tvNowPay, tvEvaluateShow, tvInviteFriends, tvCancleOrder);
        // The cast requires the host activity to be an AppCompatActivity, or it throws here.
        mAdapter = new OrderDetailAdapter((AppCompatActivity) getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // A single builder is kept for the delete dialog, and each delete click sets its message
        // and buttons again before showing it.
        alertDialog = new AlertDialog.Builder(getContext());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume instead of once means the order is fetched again each time the user
        // comes back, for example from a web route.
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag is only read here, so a refresh request reaches listeners when the view is torn
        // down.
        if (isNeedRefresh) {
            EventBus.getInstance().post(1033, pageType);
        }
        // shutdown() stops the periodic countdown task from running again, so no more ticks are
        // posted after the view is gone.
        if (executorService != null) {
            executorService.shutdown();
        }
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivBack) {
            close();
        } else if (id == R.id.tvDeleteOrder) {
            // The deletion runs only after the positive button. The negative button just dismisses
            // the dialog.
            alertDialog.setMessage("是否要删除订单？删除后，您可在示例商店官网的订单回收站恢复");
            alertDialog.setNegativeButton("取消", null);
            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteOrder();
                }
            });
            alertDialog.show();
        } else if (id == R.id.tvCheckLogistics) {
            //orderFlag 1平台级，2店铺级
            Router.from(getContext()).to(UrlConstants.webBaseUrl + "/logistics?tid=" + orderId);
        } else if (id == R.id.tvSureTakeGoods) {
            confirm();
        } else if (id == R.id.tvNowPay) {
            // TR_WRD orders cannot be paid from here; a platform-level one's button was greyed
            // out when the order loaded.
            String platformFrom = "1".equals(orderFlag) ? mOrderApiModel.platformFrom : mShopApiModel.orderInfo.platformFrom;
            if("TR_WRD".equals(platformFrom)){
                return;
            }
            String payType = "1".equals(orderFlag) ? mOrderApiModel.payType : mShopApiModel.orderInfo.payType;
            // payType "20" is the case setPayTitle labels as an offline company transfer. It opens
            // the checkout counter with the loading dialog, and other pay types go through
            // payOrder.
            if ("20".equals(payType)) {
                CheckstandFlow.openCheckstand(getActivity(), orderId, dialogLoadingView, new CheckstandFlow.PayCallback() {
                    @Override
                    public void onPayResult(boolean success) {
                        // On any pay result, success or not, the page closes and marks itself so
                        // onDestroyView posts a refresh.
                        close();
                        isNeedRefresh = true;
                    }
                }, false);
            } else {
                // Group-buy is only known from the platform-level model. Shop-level orders always
                // pass false here.
                boolean isGroup = false;
                if ("1".equals(orderFlag)) {
                    isGroup = mOrderApiModel.isGroupBuy;
                }

                CheckstandFlow.payOrder(getActivity(), orderId, isGroup, new CheckstandFlow.PayCallback() {
                    @Override
                    public void onPayResult(boolean success) {
                        close();
                        isNeedRefresh = true;
                    }
                });
            }
        } else if (id == R.id.tvEvaluateShow) {
            Router.from(getContext()).to(UrlConstants.webBaseUrl + "/evaluateInput?tid=" + orderId);
            // Evaluating changes the order state, so the list page is told to refresh when this
            // view is destroyed.
            isNeedRefresh = true;
        } else if (id == R.id.tvCancleOrder) {
            cancleOrder();
        } else if (id == R.id.tvInviteFriends) {
            // Reads the shop-level model's groupBuyInfo. The button is only made visible in
            // showBottonBtn when that info is present.
            Router.from(getContext()).to(UrlConstants.webBaseUrl + "/groupDetail?object_id=" + mShopApiModel.groupBuyInfo.objectId);
        }
    }


    // The loading dialog is shown here and dismissed in both the success and failure callbacks of
    // whichever loader runs.
    private void getData() {
        dialogLoadingView.show();
        if ("1".equals(orderFlag)) {
            getOrderInfo();
        } else {
            getShopOrderInfo();
        }
    }

    //平台级订单
    private void getOrderInfo() {
        // On success with data, the steps run in this order: build list items, show them, set the
        // pay label, set the buttons, then set the status header.
        run(OrderSubmitApi.fetchOrderInfo(orderId), new HttpCallback<OrderSummaryBean>() {
            @Override
            public void onSuccess(OrderSummaryBean data) {
                dialogLoadingView.dismiss();
                // Null data only shows a toast, and the views keep whatever they showed before.
                if (null == data) {
                    ToastUtil.show("数据有误");
                    return;
                }
                mOrderApiModel = data;
                // Orders from TR_WRD get a grey pay button, matching the early return in onClick.
                if("TR_WRD".equals(mOrderApiModel.platformFrom)){
                    tvNowPay.setTextColor(ContextCompat.getColor(getContext(),R.color.base_font_99999));
                }

                mList = OrderDetailItems.buildOrderItems(data);
                showData();
                setPayTitle(data.payType);
                showBottonBtn(data.status);
                showOrderShopStatus(data.status);
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String msg) {
                dialogLoadingView.dismiss();
                Logger.e(msg);
            }
        });
    }

    //店铺级订单
    private void getShopOrderInfo() {
        // The shop-level load also sets the group-buy badge, which the platform path does not
        // show.
        run(OrderSubmitApi.fetchShopOrderInfo(orderId), new HttpCallback<OrderDetail>() {
            @Override
            public void onSuccess(OrderDetail data) {
                dialogLoadingView.dismiss();
                if (null == data) {
                    ToastUtil.show("数据有误");
                    return;
                }
                mShopApiModel = data;
                mList = OrderDetailItems.buildSubOrderItems(data);
                showData();
                // A missing orderInfo passes null, which setPayTitle ignores, so the button keeps
                // its layout text.
                setPayTitle(data.orderInfo != null ? data.orderInfo.payType : null);
                showBottonBtn(data.status);
                showOrderShopStatus(data.status);
                showGroupImage(data.groupBuyInfo);

            }

            @Override
            public void onFailure(ServerResultCode errorCode, String msg) {
                dialogLoadingView.dismiss();
                Logger.e(msg);
            }
        });
    }

    //删除订单
    private void deleteOrder() {
        // The page closes and event 1029 is posted only when the server returns true. A false
        // result does nothing visible.
        run(OrderApi.removeOrder(orderId), new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    ToastUtil.show("删除成功");
                    EventBus.getInstance().post(1029, orderId, pageType);
                    close();
                }

            }

            @Override
            public void onFailure(ServerResultCode errorCode, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    //取消订单
    private void cancleOrder() {
        // On a successful cancel inside the dialog, event 1030 is posted with orderId and
        // pageType, then the page closes.
        new CancelOrderDialog(getContext(), orderId, new CancelOrderDialog.CancelOrderListener() {
            @Override
            public void onSuccess() {
                EventBus.getInstance().post(1030, orderId, pageType);
                close();
            }
        }).show();
    }

    //确定收货
    private void confirm() {
        // Both checks apply only to shop-level orders. A platform-level order always gets the
        // plain confirm message.
        boolean showAftersale = false;
        boolean showAlert = false;//未发货提示
        if (!"1".equals(orderFlag)) {
            for (OrderGoods goodsBean : mShopApiModel.goods) {
                // Any single item with after-sale status 10, 40 or 50 is enough to set the flag.
                if (goodsBean.afterSaleStatus == 10 || goodsBean.afterSaleStatus == 40 || goodsBean.afterSaleStatus == 50) {
                    showAftersale = true;
                }
            }
        }

        // A consignStatus other than 30 counts as not fully shipped.
        if (!"1".equals(orderFlag) && mShopApiModel.consignStatus != 30) {
            showAlert = true;
        }

        String msg = "";
        // The after-sale message wins over the unshipped one. For example, an item with
        // afterSaleStatus 40 in an order with consignStatus 20 shows the after-sale text.
        if (showAftersale) {
            msg = "订单存在售后中的商品，是否确认收货？";
        } else if (showAlert) {
            msg = "订单存在未发货的商品，是否要确认收货？";
        } else {
            msg = "是否要确认收货？";
        }

        // A fresh builder is used here, so the shared delete builder's buttons are not touched.
        new AlertDialog.Builder(getContext())
            .setMessage(msg)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    confirmShopOrder();
                }
            })
            .show();
    }

    //确定店铺级订单
    private void confirmShopOrder() {
        // Receipt is confirmed by orderId for both order levels. Only a true result goes on to
        // confirmResult.
        run(OrderApi.confirmOrder(orderId), new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    confirmResult();
                }

            }

            @Override
            public void onFailure(ServerResultCode errorCode, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    private void showData() {
        mAdapter.setItems(mList);
    }

    //底部按钮显示控制
    private void showBottonBtn(int status) {
        // The bar is shown first. Only the default branch hides it, for status codes that have no
        // case.
        llBottom.setVisibility(View.VISIBLE);
        switch (status) {
            case 10://待付款
                setVisiable(tvCancleOrder, tvNowPay);
                setGone(tvDeleteOrder, tvEvaluateShow, tvCheckLogistics, tvSureTakeGoods);
                break;
            // Only shop-level orders with group-buy info change the buttons here. Otherwise the
            // buttons keep their current visibility.
            case 20://已付款
                if (!"1".equals(orderFlag) && mShopApiModel.groupBuyInfo != null) {
                    setVisiable(tvInviteFriends);
                    setGone(tvDeleteOrder, tvEvaluateShow, tvCheckLogistics, tvSureTakeGoods, tvNowPay, tvCancleOrder);
                    showGroupBuyInfo();
                }
                break;
            case 30://交易关闭
                setVisiable(tvDeleteOrder);
                setGone(tvCancleOrder, tvNowPay, tvEvaluateShow, tvSureTakeGoods, tvCheckLogistics);
                break;
            case 31://交易关闭
                setVisiable(tvDeleteOrder, tvCheckLogistics);
                setGone(tvCancleOrder, tvNowPay, tvEvaluateShow, tvSureTakeGoods);
                break;
            case 40://已发货/部分发货
                setVisiable(tvCheckLogistics, tvSureTakeGoods);
                setGone(tvDeleteOrder, tvEvaluateShow, tvCancleOrder, tvNowPay);
                break;
            case 50://交易成功
                setVisiable(tvDeleteOrder, tvCheckLogistics, tvEvaluateShow);
                setGone(tvSureTakeGoods, tvCancleOrder, tvNowPay);
                break;
            case 60://评价完成
                setVisiable(tvCheckLogistics, tvDeleteOrder);
                setGone(tvSureTakeGoods, tvEvaluateShow, tvCancleOrder, tvNowPay);
                break;
            default:
                llBottom.setVisibility(View.GONE);

        }
        // This runs after the switch and overrides it. For example, status 40 makes the logistics
        // button visible, but a catering shop or an empty logisticsInfos hides it again.
        if (!"1".equals(orderFlag)) {
            if ("TR_WRD".equals(mShopApiModel.shopInfo.type) || "catering".equals(mShopApiModel.shopInfo.type) || !CollectionUtils.isNotEmpty(mShopApiModel.logisticsInfos)) {
                setGone(tvCheckLogistics);//TR_WRD / 餐饮 / 物流信息为空
            }
        }

    }

    //显示支付名称
    private void setPayTitle(String payType) {
        // Only "20" changes the label. Any other value, or null, keeps the existing text.
        if ("20".equals(payType)) {
            tvNowPay.setText("线下公司转账");
        }
    }

    private void showGroupImage(OrderDetail.GroupBuyInfo groupBuyInfo) {
        if (groupBuyInfo != null) {
            if (groupBuyInfo.groupStatus == null) {
                ivStatueGroupBuySuc.setVisibility(View.GONE);
                return;
            }
            // A missing or empty state string hides the badge before any of the equals checks run.
            if (!CollectionUtils.isNotEmpty(groupBuyInfo.groupStatus.state)) {
                ivStatueGroupBuySuc.setVisibility(View.GONE);
                return;
            }

            OrderDetail.GroupBuyInfo.GroupBuyStatus groupInfo = groupBuyInfo.groupStatus;
            // State "0" with cancelReason "40" shows the failed image. State "2" shows the success
            // image only while the order status is 25.
            if (groupInfo.state.equals("0") && CollectionUtils.isNotEmpty(mShopApiModel.cancelReason) && mShopApiModel.cancelReason.equals("40")) {
                ivStatueGroupBuySuc.setImageResource(R.mipmap.shopping_group_buy_faild);
                ivStatueGroupBuySuc.setVisibility(View.VISIBLE);
            } else if (groupInfo.state.equals("2") && mShopApiModel.status == 25) {
                ivStatueGroupBuySuc.setImageResource(R.mipmap.shopping_group_bug_suc);
                ivStatueGroupBuySuc.setVisibility(View.VISIBLE);
            } else {
                ivStatueGroupBuySuc.setVisibility(View.GONE);
            }
        } else {
            ivStatueGroupBuySuc.setVisibility(View.GONE);
        }

    }

    //订单状态
    private void showOrderShopStatus(int status) {
        String statusTitle = "";
        int statusIcon = 0;
        if (10 == status) {
            statusTitle = "等待付款";
            statusIcon = R.mipmap.shopping_wait_pay;
            // The close-order countdown starts only for platform-level orders whose server sent a timeout time.
            if ("1".equals(orderFlag) && CollectionUtils.isNotEmpty(mOrderApiModel.timeoutActionAt)) {
                startCountDown(DateUtils.parseDefaultToMillis(mOrderApiModel.timeoutActionAt), false);
            }
        } else if (20 == status) {
            statusTitle = "已付款";
            statusIcon = R.mipmap.shopping_payed;
        } else if (25 == status) {
            statusTitle = "待发货";
            statusIcon = R.mipmap.shopping_wait_send_goods;
        } else if (30 == status) {
            statusTitle = "交易关闭";
            statusIcon = R.mipmap.shopping_cancel_deal;
            //取消原因
            String cancelFrom = "1".equals(orderFlag) ? mOrderApiModel.cancelFrom : mShopApiModel.cancelReason;
            showOrderStatusReason(cancelFrom);
        } else if (31 == status) {
            statusTitle = "交易关闭";
            statusIcon = R.mipmap.shopping_cancel_deal;
            //取消原因
            String cancelFrom = "1".equals(orderFlag) ? mOrderApiModel.cancelFrom : mShopApiModel.cancelReason;
            showOrderStatusReason(cancelFrom);
        } else if (40 == status) {
            // Shop-level consignStatus 20 means partial shipment. Platform-level orders always
            // show the fully shipped title.
            if (!"1".equals(orderFlag) && mShopApiModel.consignStatus == 20) {
                statusTitle = "部分发货";
            } else {
                statusTitle = "已发货";
            }
            statusIcon = R.mipmap.shopping_wait_send_goods;
            // The auto-confirm countdown runs to timeoutReceivedAt on shop-level orders.
            if (!"1".equals(orderFlag)) {
                startCountDown(DateUtils.parseDefaultToMillis(mShopApiModel.timeoutReceivedAt), false);
            }
        } else if (50 == status) {
            statusTitle = "交易完成";
            statusIcon = R.mipmap.shopping_evaluate;
        } else if (60 == status) {
            statusTitle = "交易完成";
            statusIcon = R.mipmap.shopping_deal_suc;
        }
        // A status not listed above leaves the icon at 0 and the title empty.
        ivStatue.setImageResource(statusIcon);
        tvStatueTitle.setText(statusTitle);
    }

    //订单关闭原因
    private void showOrderStatusReason(String cancelFrom) {
        // Codes 20, 30 and 50 map to fixed texts.
        String reason = "";
        if ("10".equals(cancelFrom)) {
            // Source "10" shows the reason text from the server on shop-level orders. Source "40", and any unknown
            // code, leaves the reason empty, which hides the explanation line.
            reason = "1".equals(orderFlag) ? "" : mShopApiModel.reason;
        } else if ("20".equals(cancelFrom)) {
            reason = "平台取消订单";
        } else if ("30".equals(cancelFrom)) {
            reason = "等待付款的订单过付款时间，系统关单";
        } else if ("40".equals(cancelFrom)) {
            reason = "";
        } else if ("50".equals(cancelFrom)) {
            reason = "商品已完成售后";
        }
        // An empty reason hides the explanation line, so no stale text stays visible from an
        // earlier load.
        if (CollectionUtils.isNotEmpty(reason)) {
            tvStatueExplanation.setText(reason);
            tvStatueExplanation.setVisibility(View.VISIBLE);
        } else {
            tvStatueExplanation.setVisibility(View.GONE);
        }
    }

    //显示拼团进度
    private void showGroupBuyInfo() {
        rlGroupInfo.setVisibility(View.VISIBLE);
        // The shortfall is clamped at zero. For example, required 3 and joined 5 gives -2, which
        // is shown as 0.
        int diff = mShopApiModel.groupBuyInfo.groupStatus.requiredCount - mShopApiModel.groupBuyInfo.groupStatus.joinedCount;
        tvGroupBuyShortSuc.setText("距离拼团成功还差" + (diff < 0 ? 0 : diff) + "人");
        // true sends the countdown text to the group-buy line instead of the status explanation.
        startCountDown(DateUtils.parseDefaultToMillis(mShopApiModel.groupBuyInfo.groupStatus.endAt), true);
    }

    // The page closes before event 1031 is posted with orderId and pageType.
    private void confirmResult() {
        ToastUtil.show("确认成功");
        close();
        EventBus.getInstance().post(1031, orderId, pageType);
    }

    // Runs when event 1032 is received and opens the group detail page. It reads the shop-level
    // model, so it needs a loaded shop-level order.
    @Action(value = 1032)
    public void goGroupBuyPage() {
        Router.from(getContext()).to(UrlConstants.webBaseUrl + "/groupDetail?object_id=" + mShopApiModel.groupBuyInfo.objectId);
    }


    //倒计时
    @SuppressLint("HandlerLeak")
    private void startCountDown(long timeStamp, final boolean isGroup) {
        // The "00" pattern pads to two digits, so 5 is shown as "05".
        final DecimalFormat formatl = new DecimalFormat("00");
        // The Handler is bound to the looper of the thread that calls startCountDown. The ticker thread
        // only computes the numbers, and this handler writes them into the views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // With days the text drops minutes and seconds, and with hours it drops seconds.
                // For example, 1 day 1 hour shows as "1天01小时".
                if (dayNotAlready) {
                    time = day + "天" + formatl.format(hour) + "小时";
                } else if (hourNotAlready) {
                    time = formatl.format(hour) + "小时" + formatl.format(minute) + "分钟";
                } else {
                    time = formatl.format(minute) + "分钟" + formatl.format(second) + "秒";
                }

                // Non-group countdowns say "auto close order" for platform-level orders and "auto
                // confirm receipt" for shop-level ones.
                if (!isGroup) {
                    String string = "1".equals(orderFlag) ? "自动关闭订单" : "自动确认收货";
                    // All zero fields mean initData got a value of zero or less, so the text
                    // switches to the already-done wording.
                    if (day == 0 && hour == 0 && minute == 0 && second == 0) {
                        tvStatueExplanation.setText("已经" + string);
                    } else {
                        tvStatueExplanation.setText("还剩" + time + string);
                    }
                } else {
                    if (day == 0 && hour == 0 && minute == 0 && second == 0) {
                        tvGroupBuyCountDown.setText("拼团已经结束");
                    } else {
                        tvGroupBuyCountDown.setText("还剩" + time + "拼团结束");
                    }
                }
            }
        };

        // 停止上一次的倒计时，避免多个任务同时递减
        if (executorService != null) {
            executorService.shutdown();
        }
        // A single thread runs the ticks one after another, so remainingSeconds is only changed by
        // that thread.
        executorService = new ScheduledThreadPoolExecutor(1, new RxThreadFactory("schedule-pool-time-%d"));
        // The millisecond gap is cut down to whole seconds by integer division. For example, 90500
        // ms gives 90, and a time already in the past gives a value of zero or less.
        long diff = timeStamp - System.currentTimeMillis();
        remainingSeconds = (diff) / 1000;

        // With zero initial delay the first tick runs at once, then again one second after each
        // run ends.
        executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The value is shown before it is decremented, so the first text shows the full
                // remaining time. Later ticks go below zero, and each of those shows the done text
                // again.
                initData(remainingSeconds);
                remainingSeconds--;
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    // Splits a second count into day/hour/minute/second fields, then posts message 1 so the
    // handler rebuilds the text on its own thread.
    private void initData(long mSecond) {//接收的秒
        // 每次重新计算前清空上一次的结果
        day = 0;
        hour = 0;
        minute = 0;
        second = 0;
        dayNotAlready = false;
        hourNotAlready = false;
        minuteNotAlready = false;
        secondNotAlready = false;
        // A value of zero or less leaves every field and flag at zero, which the handler treats as
        // finished.
        if (mSecond > 0) {
            secondNotAlready = true;
            second = mSecond;
            // For example, 90061 gives minute 1501 and second 1, then hour 25 and minute 1. Since
            // 25 is above 24, that becomes day 1 and hour 1.
            if (second >= 60) {
                minuteNotAlready = true;
                minute = second / 60;
                second = second % 60;
                if (minute >= 60) {
                    hourNotAlready = true;
                    hour = minute / 60;
                    minute = minute % 60;
                    if (hour > 24) {
                        dayNotAlready = true;
                        day = hour / 24;
                        hour = hour % 24;
                    }
                }

            }
        }
        handler.sendEmptyMessage(1);
    }
}
