/*
 * Runs the pay step for a submitted order and reports the outcome through PayCallback. start reads
 * the serialized settlement items to get the first item's group-buy promotion id and params.
 * payGroupBuyOrder then chooses one of three paths: check the group buy and pay, pay directly, or
 * open the company checkstand page. Paying fetches payment intentions and hands them to
 * openPaymentResult. That method subscribes to the payment event for the payId before it routes to
 * the cashier page, and it opens a result page once the event arrives.
 */
package com.obveren.shopping.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.utils.CashierUrlBuilder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.api.OrderSubmitApi;
import com.obveren.shopping.api.PaymentRepository;
import com.obveren.shopping.model.PaymentOrderModel;
import com.obveren.shopping.model.PaymentStatusModel;
import com.obveren.shopping.model.StatusModel;
import com.obveren.shopping.model.bean.PayResult;
import com.obveren.shopping.model.cart.SettlementItem;
import com.obveren.shopping.model.order.OrderItemExtraBean;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.widget.FingerprintGuideDialog;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;

import java.util.List;

public class CheckstandFlow {

    /**
     * Package-visible entry to showToastLater. openPaymentResult calls it only when a status came
     * back and the event is flagged notFirst.
     */
    static void showDelayedToast() {
        showToastLater();
    }

    /**
     * success is true once a result or checkstand page has been opened, including the fallback
     * result page shown after a failed status lookup. It is false after a failed request or a
     * result code other than 100.
     */
    public interface PayCallback {
        void onPayResult(boolean success);
    }

    // 拼团参参加活动的结算收银台
    public static void start(Activity activity, String orderNo, boolean enableRetry,
                                       boolean joinGroupBuy, String itemsInfoStr,
                                       PayCallback callback) {
        // Group-buy data is looked up only when retry is enabled, the order joins a group buy and
        // the items JSON is non-empty. Every other case calls payGroupBuyOrder with joinGroupBuy
        // false and empty ids, so enableRetry alone then chooses between direct payment and the
        // checkstand.
        if (enableRetry && joinGroupBuy && CollectionUtils.isNotEmpty(itemsInfoStr)) {
            // Only the first settlement item is read. Precondition: the JSON holds at least one
            // item, and that item's extra and extra.groupBuyParams are set.
            List<SettlementItem<OrderItemExtraBean>> items = new Gson()
                .fromJson(itemsInfoStr, new TypeToken<List<SettlementItem<OrderItemExtraBean>>>() {
                }.getType());

            // Stays empty when the first item has no promotion of type "GroupBuy". When there are
            // several, the break keeps the first.
            String groupBuyId = "";
            if (CollectionUtils.isNotEmpty(items.get(0).extra) && CollectionUtils.isNotEmpty(items.get(0).extra.promotion)) {
                for (OrderItemExtraBean.PromotionRefBean promotionRefBean : items.get(0).extra.promotion) {
                    if ("GroupBuy".equals(promotionRefBean.type)) {
                        groupBuyId = promotionRefBean.promotionId;
                        break;
                    }
                }
            }

            // These fill payGroupBuyOrder's cid, ouid and smid with the promotion id,
            // groupBuyParams.objectId and groupBuyParams.type.
            payGroupBuyOrder(activity, orderNo, enableRetry, joinGroupBuy, groupBuyId,
                items.get(0).extra.groupBuyParams.objectId,
                items.get(0).extra.groupBuyParams.type, callback);
        } else {
            payGroupBuyOrder(activity, orderNo, enableRetry, false, "", "", "", callback);
        }
    }

    public static void payGroupBuyOrder(Activity activity, String orderNo, boolean enableRetry,
                                        boolean joinGroupBuy, String cid, String ouid,
                                        String smid, PayCallback callback) {
        // enableRetry together with joinGroupBuy checks the group buy on the server before paying.
        // enableRetry alone pays directly. Without enableRetry the checkstand opens on its loading
        // route.
        if (enableRetry) {
            if (joinGroupBuy) {
                HttpSubscriber.subscribeIoThenMain(OrderSubmitApi.checkGroupBuy(cid, ouid, smid, orderNo),
                        new HttpCallback<StatusModel>() {//判断拼团参团有效性
                            @Override
                            public void onSuccess(StatusModel data) {
                                // A null result or a false status only shows a toast, and the
                                // callback is not called on this branch.
                                if (data != null && data.status) {
                                    payOrder(activity, orderNo, true, callback);
                                } else {
                                    ToastUtil.show("拼团已经失效");
                                }
                            }

                            @Override
                            public void onFailure(ServerResultCode code, String message) {
                                ToastUtil.show(message);
                                callback.onPayResult(false);
                            }
                        });
            } else {
                payOrder(activity, orderNo, false, callback);
            }
        } else {
            openCheckstand(activity, orderNo, new LoadingDialog(activity), callback, true);
        }
    }

    /**
     * Fetches the payment intentions for orderNo. Success continues in openPaymentResult, with
     * enableRetry passed as its delayToast argument. Failure reports false and toasts the server
     * message.
     */
    public static void payOrder(Activity activity, String orderNo, boolean enableRetry,
                                PayCallback callback) {
        HttpSubscriber.subscribeIoThenMain(PaymentRepository.getPaymentIntentions(orderNo),
                new HttpCallback<PaymentOrderModel>() {
                    @Override
                    public void onSuccess(PaymentOrderModel paymentOrder) {

                        openPaymentResult(activity, paymentOrder, orderNo, enableRetry, callback);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String error) {
                        callback.onPayResult(false);
                        ToastUtil.show(error);
                    }
                });
    }


    /**
     * The dialog is shown before the request and dismissed on both outcomes. The route opened uses
     * the payId and from values returned in data.business. paymentPage true opens the loading
     * route; false opens successByOffline.
     */
    public static void openCheckstand(Context context, String payId,
                                      LoadingDialog dialog, PayCallback callback, boolean paymentPage) {
        dialog.show();
        HttpSubscriber.subscribeIoThenMain(PaymentRepository.getCompanyPaymentInfo(payId),
                new HttpCallback<PayResult>() {
            @Override
            public void onSuccess(PayResult data) {
                dialog.dismiss();
                if (data != null && data.business != null) {
                    if (paymentPage) {
                        Router.from(context)
                            .open(UrlConstants.secondaryHost +
                            "/checkstand_wx/#/loading?payId=" +
                            data.business.payId + "&from=" +
                            data.business.from);
                    }
                    else {
                        Router.from(context)
                            .open(UrlConstants.secondaryHost +
                            "/checkstand_wx/#/successByOffline?payId=" +
                            data.business.payId + "&from=" +
                            data.business.from);
                    }
                }
                // This runs even when data or business was null and no page opened.
                if (callback != null) {
                    callback.onPayResult(true);
                }
            }

            // Failure only toasts; the callback is not invoked.
            @Override
            public void onFailure(ServerResultCode code, String message) {
                dialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }
    /**
     * The subscriber is registered before the cashier page opens at the end, so a result event
     * from that page finds it. It ignores events for other payIds and unregisters itself on the
     * first match, so each call handles at most one result.
     */
    private static void openPaymentResult(Activity activity, PaymentOrderModel paymentOrder,
                                          String orderNo, boolean delayToast, PayCallback callback) {
        String url = CashierUrlBuilder.buildCashierUrl(
            paymentOrder.business.payId, paymentOrder.business.orgId);

        EventBus.getInstance().register(new Object() {
            @Action(3)
            public void onPaymentEvent(String payId, int resultCode, String reason, boolean notFirst) {
                if (!paymentOrder.business.payId.equals(payId)) {
                    return;
                }
                EventBus.getInstance().unregister(this);
                // Result code 100 looks up the status by paymentNo and opens a result URL ending
                // in that status. A null status or a failed lookup uses the fixed suffix "3"
                // instead. Any other code reports false and opens no page.
                if (resultCode == 100) {
                    HttpSubscriber.subscribeIoThenMain(PaymentRepository.getPayStatus(
                        paymentOrder.paymentNo), new HttpCallback<PaymentStatusModel>() {
                        @Override
                        public void onSuccess(PaymentStatusModel status) {
                            if (status != null) {
                                Router.from(activity).open(UrlConstants.payResultUrl + status.status);
                                if (notFirst) {
                                    showDelayedToast();
                                }
                            } else {
                                Router.from(activity).open(UrlConstants.payResultUrl + "3");
                            }
                            if (callback != null) {
                                callback.onPayResult(true);
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String error) {
                            Router.from(activity).open(UrlConstants.payResultUrl + "3");
                            if (callback != null) {
                                callback.onPayResult(true);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onPayResult(false);
                    }
                }
            }
        });
        Router.from(activity).open(url);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. After 300 ms it targets whichever activity ApplicationHolder reports as current at that
     * moment.
     */
    private static void showToastLater() {
        new Handler().postDelayed(() -> FingerprintGuideDialog.showIfNeeded(
            ApplicationHolder.getCurrentActivity()), 300L);
    }
}
