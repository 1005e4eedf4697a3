/*
 * Shows an order confirmation screen: it reads the buy mode, cart payload and optional address
 * from its arguments, asks the server for the order, and renders the resulting sections in a
 * RecyclerView through OrderConfirmAdapter. After each load it fetches coupons and red packets,
 * preselects the first coupon and recalculates the price, keeping mOrderConfirmModel,
 * mCouponAndRadPackage and the adapter's "order_bottom" section in step. Address, ID card, coupon,
 * red packet and invoice choices come back through EventBus @Action methods and adapter listener
 * callbacks, which update the id and code fields that order creation later sends. Submitting
 * checks the address and ID card, then inventory, then creates the order and hands its number to
 * CheckstandFlow.
 */
package com.obveren.shopping.component.order.confirm;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ApiError;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.RobustRecyclerView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.OrderSubmitApi;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.component.address.AddAddressFragment;
import com.obveren.shopping.component.address.NewSelectAddressFragment;
import com.obveren.shopping.component.bill.BillActivity;
import com.obveren.shopping.component.idcard.SelectIdFragment;
import com.obveren.shopping.model.AddressDetailModel;
import com.obveren.shopping.model.CouponsBean;
import com.obveren.shopping.model.OrderPriceChangeModel;
import com.obveren.shopping.model.RedPacketsBean;
import com.obveren.shopping.model.UserIdDetailModel;
import com.obveren.shopping.model.invoice.InvoiceResponse;
import com.obveren.shopping.model.invoice.UserInvoiceDetailBean;
import com.obveren.shopping.model.order.CouponListBean;
import com.obveren.shopping.model.order.InvalidInventoryModel;
import com.obveren.shopping.model.order.OrderConfirmBean;
import com.obveren.shopping.model.order.OrderConformAmountBean;
import com.obveren.shopping.model.order.OrderCouponBean;
import com.obveren.shopping.model.order.OrderGoodsBean;
import com.obveren.shopping.model.order.OrderInvoiceSettingBean;
import com.obveren.shopping.model.order.OrderPriceBean;
import com.obveren.shopping.model.order.OrderRegionBean;
import com.obveren.shopping.model.order.OrderSectionKeys;
import com.obveren.shopping.util.CheckstandFlow;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.StringUtil;
import com.torlenex.android.common.h5.WebUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.adapter.rxjava2.HttpException;

/**
 * The router runs LoginInterceptor before this page opens; start reads the query keys held in
 * SELECT_AREA, SUBSCRIBE, BUY_MODEL and BIZ_ATTR.
 */
@com.torlenex.android.router.annotation.interceptor.RouterInterceptor(value = LoginInterceptor.class)
@com.torlenex.android.router.annotation.uri.RouterUri(value = {"trmall://orderConfirm", "http://m.shop.example/orderConfirm", "https://m.shop.example/orderConfirm"})
@com.torlenex.android.router.annotation.uri.RouterName(value = "订单确认页")
@com.torlenex.android.router.annotation.uri.RouterParamsDoc(value = "参数：?address=xx&subscribe=xx&buyModel=xx&bizAttr=trmall   address:地址  subscribe：组装数据 buyModel：购买方式，curt_buy-购物袋 fast_buy-商品详情页")
public class OrderConfirmFragment extends BaseFragment {

    // ORDER_CONFIRM is matched against the URI host, for custom-scheme links whose host is the
    // page name; ORDER_CONFIRM2 is matched against the path, for web links whose path begins with
    // the page name.
    private static final String ORDER_CONFIRM = "orderConfirm";
    private static final String ORDER_CONFIRM2 = "/" + ORDER_CONFIRM;

    // Id of the address the order ships to. It is unset until a passed address id, the first
    // default address in doCurrentAddress, or selectAddress fills it; comitOrder refuses to submit
    // while it is empty.
    private String mSelectAddrId;

    // Starts the page only when the routed URI's path or host names this page; any other URI
    // starts nothing. The address and subscribe values are read through WebUtils, while mode and
    // bizAttr use the plain Uri query parser.
    public static void start(Router router) {
        Context context = router.getContext();
        Uri uri = router.getUri();
        String path = uri.getPath();
        String host = uri.getHost();

        if (path.startsWith(ORDER_CONFIRM2) || host.startsWith(ORDER_CONFIRM)) {
            String address = WebUtils.getQueryParameter(uri, SELECT_AREA);
            String subscribe = WebUtils.getQueryParameter(uri, SUBSCRIBE);
            String model = uri.getQueryParameter(BUY_MODEL);
            String bizAttr = uri.getQueryParameter(BIZ_ATTR);
            FragmentHostActivity.startFragment(context, newInstance(model, subscribe, address, bizAttr));
        }
    }

    // The buy mode is fixed to CURT_BUY; the first argument is stored as the subscribe payload and
    // the second as bizAttr, with no address.
    public static OrderConfirmFragment newInstance(String mode, String param) {
        return newInstance(CURT_BUY, mode, null, param);
    }

    // Packs the four values into the arguments Bundle under the same keys initViews reads back, so
    // a key renamed here must be renamed there as well.
    public static OrderConfirmFragment newInstance(String mode, String subscribe, String address, String bizAttr) {
        Bundle bundle = new Bundle();
        OrderConfirmFragment f = new OrderConfirmFragment();
        bundle.putString(BUY_MODEL, mode);
        bundle.putString(SUBSCRIBE, subscribe);
        bundle.putString(SELECT_AREA, address);
        bundle.putString(BIZ_ATTR, bizAttr);
        f.setArguments(bundle);
        return f;
    }

    //————————————————————————————————————————————————————————————————————————Base————————————————————————————————————————————————————————————————————————————————————————————————————————————————————————————————
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Action methods below receive their events; onDestroyView
        // unregisters.
        EventBus.getInstance().register(this);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_order_confirm_page;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        if (getArguments() != null) {
            // A null buy mode keeps the FAST_BUY default, and an empty address argument keeps the
            // empty-string default of mDetailPageSelecArea.
            mSubscribeParam = getArguments().getString(SUBSCRIBE);
            if (getArguments().getString(BUY_MODEL) != null) {
                mBuyType = getArguments().getString(BUY_MODEL);
            }
            if (CollectionUtils.isNotEmpty(getArguments().getString(SELECT_AREA))) {
                mDetailPageSelecArea = getArguments().getString(SELECT_AREA);
            }
            mBizAttr = "trmall";
        }

        // The loading dialog has to exist before initOrderConfirm runs at the end of this method,
        // because that call shows it immediately.
        dialogLoadingView = new LoadingDialog(getContext());
        ivBack = (ImageView) findViewById(R.id.ivBack);
        rlCrossBordeMore2000Remind = (RelativeLayout) findViewById(R.id.rlCrossBordeMore2000Remind);
        recycleView = (RobustRecyclerView) findViewById(R.id.recycleView);
        tvAddressRemind = (TextView) findViewById(R.id.tvAddressRemind);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvSubmitOrder = (TextView) findViewById(R.id.tvSubmitOrder);
        // The adapter reports user actions through mAdapterListener, which routes them to the
        // address, ID card, coupon, red packet, invoice and payment handlers of this fragment.
        mAdapter = new OrderConfirmAdapter(mAdapterListener);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(mLinearLayoutManager);
        recycleView.setAdapter(mAdapter);
        // The scroll listener decides whether the top delivery-address banner is visible.
        recycleView.addOnScrollListener(onScrollListener);

        setClickListener(this, ivBack, tvSubmitOrder);
        setClickListener(this, R.id.ivColseMore2000Remind);

        // Gson returns null for an empty string, so with no passed address the first request sends
        // an empty address. A passed address without an id is also not sent here, although
        // doOrderData still inspects it to decide whether to open the address dialog.
        AddressDetailModel moren = new Gson().fromJson(mDetailPageSelecArea, AddressDetailModel.class);
        if (moren == null || (!CollectionUtils.isNotEmpty(moren.addressId))) {//没有带地址id时不传地址
            initOrderConfirm("", true);
        } else {
            initOrderConfirm(mDetailPageSelecArea, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back closes the page, the close icon hides the cross-border notice, and the submit
        // button starts the comitOrder checks.
        if (v.getId() == R.id.ivBack) {
            close();
        } else if (v.getId() == R.id.ivColseMore2000Remind) {
            rlCrossBordeMore2000Remind.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tvSubmitOrder) {
            comitOrder();
        }
    }

    /**
     * method 初始化订单确认
     */
    private void initOrderConfirm(String selectArea, boolean isInitNet) {

        // Clears the previous order, sections and coupon data before the reload so nothing from
        // the old order is mixed into the new one; the saved invoice row position resets to 0 as
        // well.
        mOrderConfirmModel = null;
        mOrderConfirmItemModels = null;
        mCouponAndRadPackage = null;
        mInvoicePosition = 0 ;
        dialogLoadingView.show();
        // Loads the order for the current subscribe payload, buy mode, address and bizAttr.
        // isInitNet is true only for the first load from initViews; selectAddress and the error
        // dialogs reload with false, which skips the passed-address handling in doOrderData.
        run(OrderSubmitApi.initOrderInfo(mSubscribeParam, mBuyType, selectArea, mBizAttr), new HttpCallback<OrderConfirmBean>() {
            @Override
            public void onSuccess(OrderConfirmBean orderConfirmBean) {
                dialogLoadingView.dismiss();
                // A null body is reported as a failure, but unlike onFailure the page stays open
                // with whatever it showed before.
                if (orderConfirmBean == null) {
                    ToastUtil.show("提交失败，请重新提交");
                    return;
                }
                doOrderData(orderConfirmBean, isInitNet);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dialogLoadingView.dismiss();
                // A 401 or NEED_LOGIN code sends the user to the login route and any other failure
                // shows the server message; in both cases the page closes because it has no order
                // to display.
                if ("401".equals(code.getCode()) || ServerResultCode.NEED_LOGIN.getCode().equals(code.getCode())) {
                    Router.from(getContext()).go("trmall://to_login");
                } else {
                    ToastUtil.show(msg);
                }
                close();
            }
        });

    }
    //————————————————————————————————————————————————————————————————————————相关属性————————————————————————————————————————————————————————————————————————————————————————————————————————————————————————————————

    private OrderConfirmBean mOrderConfirmModel;
    /**
     * 券和红包
     */
    private CouponListBean mCouponAndRadPackage;
    /**
     * 装饰过的数据
     */
    private List<OrderSectionKeys> mOrderConfirmItemModels;
    /**
     * recycleView的适配器
     */
    private OrderConfirmAdapter mAdapter;
    /**
     * 线性layoutManager
     */
    private LinearLayoutManager mLinearLayoutManager;

    //————————————————————————————————————————————————————————UI————————————————————————————————————————————————————————————————————————————————————————————


    private ImageView ivBack;
    private RelativeLayout rlCrossBordeMore2000Remind;
    private RobustRecyclerView recycleView;
    private TextView tvAddressRemind;
    private TextView tvTotalPrice;
    private TextView tvSubmitOrder;
    private LoadingDialog dialogLoadingView;

    //————————————————————————————————————————————————————————————————————————处理数据逻辑————————————————————————————————————————————————————————————————————————————————————————————————————————————————————————————————
    /**
     * 处理获取的数据
     */
    private void doOrderData(OrderConfirmBean orderConfirm, boolean isInitNet) {
        // Keeps the whole order as JSON; coupon recalculation and the red packet dialog send this
        // string back to the server instead of rebuilding it.
        mOdrerData = new Gson().toJson(orderConfirm);
        mOrderConfirmModel = orderConfirm;
        // The cart ticket starts from the loaded order and is replaced by every price
        // recalculation, so createOrder always sends the latest one received.
        mCartTicket = mOrderConfirmModel.cartTicket;

        boolean isPopAd = false;
        // Runs only on the first load, when both a payload and a passed address exist. With fewer
        // than 20 saved addresses, a passed address id becomes the selection; a passed address
        // without an id but with detail text opens the address dialog unless the default address
        // lies in the same region.
        if (CollectionUtils.isNotEmpty(mSubscribeParam) && CollectionUtils.isNotEmpty(mDetailPageSelecArea) && isInitNet) {
            AddressDetailModel model = new Gson().fromJson(mDetailPageSelecArea, AddressDetailModel.class);
            if (CollectionUtils.isNotEmpty(mOrderConfirmModel.addressList) && mOrderConfirmModel.addressList.size() < 20) {
                if (CollectionUtils.isNotEmpty(model.addressId)) {
                    mSelectAddrId = model.addressId;
                } else {
                    if (CollectionUtils.isNotEmpty(model.detailAddress)) {
                        boolean isAdd = true;
                        for (AddressDetailModel mod : mOrderConfirmModel.addressList) {
                            // Only the province, city and district codes of the default address
                            // are compared, not the street text; for example, a passed address in
                            // the same district as the default suppresses the dialog even if the
                            // street differs.
                            if ("1".equals(mod.isDefault) && mod.area.province.code.equals(model.area.province.code) && mod.area.city.code.equals(model.area.city.code) && mod.area.district.code.equals(model.area.district.code)) {
                                isAdd = false;
                            }
                        }
                        if (isAdd) {
                            addressToast(model.detailAddress, mOrderConfirmModel.addressList.size());
                        }
                        // Set whenever the passed address had detail text, whether or not the
                        // dialog opened, and handed to doCurrentAddress, which skips its
                        // empty-list dialog when it is true.
                        isPopAd = true;
                    }
                }
            }
        }

        // 超出提示语
        if (mOrderConfirmModel.assist.contain.haiTao || mOrderConfirmModel.assist.needIdCard) {
            rlCrossBordeMore2000Remind.setVisibility(View.VISIBLE);
        }
        // 获取数据后再次判断库存
        doShowComitBtn(CollectionUtils.isNotEmpty(mOrderConfirmModel.cart.enabledGoods));

        // When the helper builds no sections, the adapter keeps its previous data and no coupon
        // request is made.
        mOrderConfirmItemModels = OrderConfirmHelper.buildOrderItems(orderConfirm);
        // 设置当前选择地址
        doCurrentAddress(orderConfirm.addressList, isPopAd);
        if (mOrderConfirmItemModels.size() > 0) {
            mAdapter.setData(orderConfirm, mOrderConfirmItemModels);

            getCouponsAndRadPackages();
        }
    }

    /**
     * 判断按钮是否置灰
     */
    private void doShowComitBtn(Boolean isShow) {
        // Enables the button and colours it and the total red, or disables it and colours both
        // grey. When the fragment is detached the colours are skipped, but the enabled state still
        // changes.
        if (isShow) {
            tvSubmitOrder.setEnabled(true);
            if (getContext() != null) {
                tvSubmitOrder.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
                tvTotalPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            }
        } else {
            tvSubmitOrder.setEnabled(false);
            if (getContext() != null) {
                tvSubmitOrder.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey));
                tvTotalPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
            }
        }
    }

    /**
     * 获取券和红包
     */
    private void getCouponsAndRadPackages() {
        // Collects every non-null goods item across all regions. With none, the list and total are
        // refreshed from the loaded order and no coupon call is made.
        List<OrderGoodsBean> carts = new ArrayList<>();
        if (mOrderConfirmModel.regions != null) {
            for (OrderRegionBean orderRegionModel : mOrderConfirmModel.regions) {
                if (orderRegionModel.goods != null) {
                    for (OrderGoodsBean orderGoodsModel : orderRegionModel.goods) {
                        if (orderGoodsModel != null)
                            carts.add(orderGoodsModel);
                    }
                }
            }
        }
        if (carts.size() == 0) {
            notifyAndShowBottonTotalPrice();
            return;
        }
        String jsonCarts = new Gson().toJson(carts);

        // Fetches coupons and red packets, then chains a price recalculation. The first coupon
        // returned is marked selected and its id becomes mCouponCode, so that coupon is applied by
        // default on every load.
        OrderSubmitApi.fetchCouponsAndRedPackets(jsonCarts)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(
                        couponListModel -> {
                            if (couponListModel == null) return null;
                            if (couponListModel.coupons != null && couponListModel.coupons.size() > 0) {
                                couponListModel.coupons.get(0).selected = true;
                                mCouponCode = couponListModel.coupons.get(0).couponId;
                            }

                            mCouponAndRadPackage = couponListModel;
                            // Red packets are filtered against the enabled goods before they are
                            // stored; the filtered list is what the red packet dialog,
                            // selectCoupon and selectRedPackets work on afterwards.
                            mCouponAndRadPackage.redPackets = OrderConfirmHelper.filterRedPackets(mOrderConfirmModel.cart.enabledGoods, couponListModel.redPackets);
                            String jsonVoucher = OrderConfirmHelper.toJson(mCouponAndRadPackage.redPackets);
                            // The recalculation is requested only when a coupon code is set;
                            // without one the bottom section just receives the coupon list and no
                            // price.
                            if (CollectionUtils.isNotEmpty(mCouponCode))
                                return OrderSubmitApi.applyCouponRecalculate(mOdrerData, jsonVoucher, mCouponCode).subscribeOn(io.reactivex.schedulers.Schedulers.io());
                            else {
                                for (OrderSectionKeys itemModel : mOrderConfirmItemModels) {
                                    if (itemModel.key.equals("order_bottom")) {
                                        ((OrderInvoiceSettingBean) itemModel.extra).coupons = mCouponAndRadPackage;
                                        break;
                                    }
                                }
                            }
                            return null;
                        }
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(
                        orderPriceModel -> {
                            // The recalculated price replaces the order amount and cart ticket;
                            // each stored red packet whose code matches one in the response takes
                            // that entry's enabled and used flags, and packets with no match keep
                            // their flags.
                            mCartTicket = orderPriceModel.cartTicket;
                            mOrderConfirmModel.amount = orderPriceModel.amount;
                            if (CollectionUtils.isNotEmpty(orderPriceModel.redPackets)) {
                                for (OrderCouponBean orderPromModel : orderPriceModel.redPackets) {
                                    for (RedPacketsBean redpackModel : mCouponAndRadPackage.redPackets) {
                                        if (redpackModel.couponCode.equals(orderPromModel.code)) {
                                            redpackModel.enabled = orderPromModel.isEnable;
                                            redpackModel.selected = orderPromModel.isUsed;
                                        }
                                    }
                                }
                            }
                            // The bottom section gets both the coupon list and the price, so it
                            // shows the same objects that later coupon and red packet choices
                            // edit.
                            for (OrderSectionKeys itemModel : mOrderConfirmItemModels) {
                                if (itemModel.key.equals("order_bottom")) {
                                    ((OrderInvoiceSettingBean) itemModel.extra).coupons = mCouponAndRadPackage;
                                    ((OrderInvoiceSettingBean) itemModel.extra).price = orderPriceModel;
                                    break;
                                }
                            }
                            notifyAndShowBottonTotalPrice();
                        },
                        throwable -> {
                            notifyAndShowBottonTotalPrice();
                        }
                );
    }


    // Refreshes the whole list and, when an amount exists, shows its total formatted by
    // NumberFormatter after a yuan sign.
    private void notifyAndShowBottonTotalPrice() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        if (mOrderConfirmModel != null && CollectionUtils.isNotEmpty(mOrderConfirmModel.amount)) {
            tvTotalPrice.setText("￥" + NumberFormatter.formatDecimalString(mOrderConfirmModel.amount.totalAmount));
        }
    }

    /**
     * title 显示提示地址
     */
    private void showAddressRemind(boolean isDefult) {
        if (isDefult)
            tvAddressRemind.setVisibility(View.VISIBLE);
        else
            tvAddressRemind.setVisibility(View.GONE);
    }

    /**
     * method doCurrentAddress 选择地址
     */
    private void doCurrentAddress(List<AddressDetailModel> addressDetailModels, boolean isPopAd) {
        // With no saved addresses and no pending passed-address dialog, the address dialog opens
        // with an empty address and a count of zero, and nothing is selected.
        if (!CollectionUtils.isNotEmpty(addressDetailModels) && !isPopAd) {
            addressToast("", 0);
            return;
        }


        // Without a chosen id, the first default address found is selected and its id stored;
        // later items then fall into the id comparison. With a chosen id, only the matching
        // address is selected and the loop stops. The banner text and ID card match follow the
        // selected address.
        for (AddressDetailModel itemModel : addressDetailModels) {
            if (!CollectionUtils.isNotEmpty(mSelectAddrId)) {
                if ("1".equals(itemModel.isDefault)) {
                    //默认地址
                    mSelectAddrId = itemModel.addressId;
                    itemModel.selected = true;
                    tvAddressRemind.setText(StringUtil.toDisplayText("送至：" + itemModel.detailAddress));
                    mateId(itemModel.name);
                }
            } else {
                if (mSelectAddrId.equals(itemModel.addressId)) {
                    itemModel.selected = true;
                    tvAddressRemind.setText(StringUtil.toDisplayText("送至：" + itemModel.detailAddress));
                    mateId(itemModel.name);
                    break;
                }
            }
        }
    }


    /**
     * method 根据收货人名称匹配证件
     */
    private void mateId(String name) {
        // Only runs when the order has haitao goods or needs an ID card and has a card list. Cards
        // are deselected in order until the first whose name equals the consignee name; that card
        // is selected and its id stored in mCartId, and cards after it keep their flags.
        if ((mOrderConfirmModel.assist.contain.haiTao || mOrderConfirmModel.assist.needIdCard) && (mOrderConfirmModel.idCardList != null)) {
            for (UserIdDetailModel uim : mOrderConfirmModel.idCardList) {
                if (name.equals(uim.name)) {
                    uim.selected = true;
                    mCartId = uim.id;
                    return;
                } else {
                    uim.selected = false;
                }
            }
        }
    }

    /**
     * metod addressToast 提示地址
     */
    private void addressToast(String address, int size) {
        // A detached fragment has no FragmentManager, so the dialog is skipped instead of
        // crashing.
        if (getFragmentManager() == null) return;

        OrderConfirmAddressDialog dialog = OrderConfirmAddressDialog.newInstance(address,size);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * 点击地址
     *
     * @param isAdd 是否第一次添加
     */
    private void clickAddressItem(boolean isAdd) {
        if (getContext() == null)
            return;
        // isAdd opens the add-address form told the current number of saved addresses, 0 when
        // there are none; otherwise the address picker opens.
        if (isAdd) {
            int size = 0;
            if (CollectionUtils.isNotEmpty(mOrderConfirmModel.addressList)) {
                size = mOrderConfirmModel.addressList.size();
            } else {
                size = 0;
            }
            FragmentHostActivity.startFragment(getContext(), AddAddressFragment.newFragmentOrderConfir(size));
        } else {
            FragmentHostActivity.startFragment(getContext(), NewSelectAddressFragment.newFragment());
        }
    }

    /**
     * 选择地址  method selectAddress
     */
    @Action(value = 1021)
    public void selectAddress(AddressDetailModel addressDetailModel) {
        // The id is stored before reloading so doCurrentAddress selects this address in the new
        // order; reloading with isInitNet false skips the passed-address dialog logic.
        mSelectAddrId = addressDetailModel.addressId;
        initOrderConfirm(new Gson().toJson(addressDetailModel), false);
    }

    /**
     * 点击证件 clickIdItem
     */
    private void clickIdItem(boolean isFirst) {
        // Without any saved address the address dialog opens instead of the ID picker, because ID
        // cards are matched against the consignee.
        if (!CollectionUtils.isNotEmpty(mOrderConfirmModel.addressList)) {
            addressToast("", 0);
            return;
        }
        if (getContext() == null)
            return;
        // The cast requires idCardList to be an ArrayList at run time.
        FragmentHostActivity.startFragment(getContext(), SelectIdFragment.newFragment((ArrayList<UserIdDetailModel>) mOrderConfirmModel.idCardList));
    }

    /**
     * 选择证件 method selectId
     */
    @Action(value = 1024)
    public void selectId(UserIdDetailModel userIdDetail) {
        // Updates the "order_id_info" section: the card whose id matches becomes selected and its
        // id goes to mCartId, and all others are cleared. If the section has no cards, the passed
        // card becomes its only entry without mCartId being set.
        for (OrderSectionKeys itemModel : mOrderConfirmItemModels) {
            if ("order_id_info".equals(itemModel.key)) {
                List<UserIdDetailModel> uModels = (List<UserIdDetailModel>) itemModel.extra;
                if (CollectionUtils.isNotEmpty(uModels)) {
                    for (UserIdDetailModel uim : uModels) {
                        if (uim.id.equals(userIdDetail.id)) {
                            mCartId = uim.id;
                            uim.selected = true;
                        } else {
                            uim.selected = false;
                        }
                    }
                } else {
                    List<UserIdDetailModel> idDetailModes = new ArrayList<>();
                    idDetailModes.add(userIdDetail);
                    itemModel.extra = idDetailModes;
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    private String mSubscribeParam;

    // Argument and query keys; the value under SELECT_AREA is address JSON that is parsed into
    // AddressDetailModel.
    public static final String BUY_MODEL = "mode";
    public static final String SUBSCRIBE = "subscribe";
    /**
     * 配送地址
     */
    public static final String SELECT_AREA = "address";
    /**
     * 购物车购买
     */
    public static final String CURT_BUY = "cart_buy";
    /**
     * 直接购买
     */
    public static final String FAST_BUY = "fast_buy";

    /**
     * 业务属性
     */
    public static final String BIZ_ATTR = "bizAttr";

    /**
     * 购买方式
     */
    private String mBuyType = FAST_BUY;

    private String mBizAttr = "trmall";

    // JSON of the address passed in, empty when none; the reload buttons in rqCreateOrderError
    // send it again.
    private String mDetailPageSelecArea = "";

    // Watches the view at adapter position 1. With a 200px item, a top of 300 hides the banner,
    // while a top of 50 or a view that is off screen shows it; nothing changes while the order has
    // no addresses.
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (mOrderConfirmModel != null && mOrderConfirmModel.addressList != null && mOrderConfirmModel.addressList.size() > 0) {
                View view = mLinearLayoutManager.findViewByPosition(1);
                if (view != null) {
                    if (view.getHeight() < view.getTop()) {
                        showAddressRemind(false);
                    } else {
                        showAddressRemind(true);
                    }
                } else {
                    showAddressRemind(true);
                }
            }
        }
    };

    // Payment type codes sent to createOrder; the comparison with payOnline also tells
    // CheckstandFlow whether payment is online.
    private final String payOnline = "10";
    private final String payOffOnline = "20";


    private String mPaymentTyp = payOnline;
    // Each callback forwards to the handler it calls, which is not always what its name suggests:
    // address screen, ID picker, coupon list, red packet dialog, invoice toggle, invoice editing,
    // unbillable goods, submit button state and payment way.
    OrderConfirmListener mAdapterListener = new OrderConfirmListener() {
        @Override
        public void setSubmitEnabled(boolean isAdd) {
            clickAddressItem(isAdd);
        }

        @Override
        public void setAddressEditable(boolean isFirstAdd) {
            clickIdItem(isFirstAdd);
        }

        @Override
        public void refreshView() {
            /**
             * 点击券
             */
            if (mCouponAndRadPackage == null || getContext() == null) return;
            // Opens the coupon list with both usable and unusable coupons; nothing happens before
            // coupons have loaded.
            FragmentHostActivity.startFragment(getContext(), CouponFragment.newInstance(mCouponAndRadPackage.coupons, mCouponAndRadPackage.unusableCoupons));
        }

        @Override
        public void hideProgress() {
            // The red packet dialog needs the order JSON, the loaded red packets and the current
            // coupon code, so it does not open before the first load and coupon fetch.
            if (getFragmentManager() == null || !CollectionUtils.isNotEmpty(mOdrerData) || mCouponAndRadPackage == null) return;
            ReadPackageDialog.newInstance(mOdrerData, mCouponAndRadPackage.redPackets, mCouponCode).show(getFragmentManager(), "");

        }

        @Override
        public void setBottomState(boolean open, int position) {
            judgeEmail(open, position);
        }

        @Override
        public void showCouponCount(int position) {
            editInvoice(position);
        }

        @Override
        public void showFailedGoods(List<String> nobillProductIds) {
            // Each id is matched against enabled goods by cartId; ids without a match are dropped,
            // and a repeated id adds the same goods twice.
            List<OrderGoodsBean> noBills = new ArrayList<>();
            for (String proId : nobillProductIds){
                 for (OrderGoodsBean goods : mOrderConfirmModel.cart.enabledGoods){
                     if (proId.equals(goods.cartId)){
                         noBills.add(goods);
                     }
                 }
            }
            if (getContext()==null) return;
            new NoBillProDialog(getContext(), noBills).show();
        }

        @Override
        public void setLoadingState(boolean isShow) {
            doShowComitBtn(isShow);
        }

        @Override
        public void selectCoupon(int position) {
            selectPayWay(position);
        }
    };



    // Values sent with createOrder: mCartId is the chosen ID card id, mCouponCode the applied
    // coupon, mHbCodes a JSON array of red packet codes or empty, mInvoiceid the invoice, and
    // mCartTicket the latest ticket from the server.
    private String mCartId = "";
    private String mCouponCode = "";
    private String mHbCodes = "";
    private String mInvoiceid = "";
    private String mCartTicket = "";

    /**
     * 优惠券点击
     *
     * @param couponCode 点击的优惠券码
     */
    @Action(value = 1026)
    public void selectCoupon(String couponCode) {
        // Needs coupons already loaded, since it reads the red packets before sending. State
        // changes only on success: an empty code clears mCouponCode and every coupon's selection,
        // while a code selects only the coupon with that id. On failure the previous coupon and
        // price stay.
        dialogLoadingView.show();
        String jsonVoucher = OrderConfirmHelper.toJson(mCouponAndRadPackage.redPackets);
        run(OrderSubmitApi.applyCouponRecalculate(mOdrerData, jsonVoucher, couponCode), new HttpCallback<OrderPriceBean>() {
            @Override
            public void onSuccess(OrderPriceBean orderPriceModel) {
                dialogLoadingView.dismiss();
                mOrderConfirmModel.amount = orderPriceModel.amount;
                mCartTicket = orderPriceModel.cartTicket;
                if (CollectionUtils.isNotEmpty(couponCode)) {
                    mCouponCode = couponCode;
                    for (CouponsBean item : mCouponAndRadPackage.coupons) {
                        item.selected = item.couponId.equals(couponCode);
                    }
                } else {
                    mCouponCode = "";
                    for (CouponsBean item : mCouponAndRadPackage.coupons) {
                        item.selected = false;
                    }
                }
                if (CollectionUtils.isNotEmpty(orderPriceModel.redPackets)) {
                    for (OrderCouponBean orderPromModel : orderPriceModel.redPackets) {
                        for (RedPacketsBean redpackModel : mCouponAndRadPackage.redPackets) {
                            if (redpackModel.couponCode.equals(orderPromModel.code)) {
                                redpackModel.enabled = orderPromModel.isEnable;
                                redpackModel.selected = orderPromModel.isUsed;
                            }
                        }
                    }
                }

                for (OrderSectionKeys itemModel : mOrderConfirmItemModels) {
                    if (itemModel.key.equals("order_bottom")) {
                        ((OrderInvoiceSettingBean) itemModel.extra).coupons = mCouponAndRadPackage;
                        ((OrderInvoiceSettingBean) itemModel.extra).price = orderPriceModel;
                        break;
                    }
                }
                notifyAndShowBottonTotalPrice();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dialogLoadingView.dismiss();
            }
        });
    }


    // JSON of the last loaded order, written by doOrderData; while it is empty the red packet
    // dialog will not open.
    private String mOdrerData = "";

    /**
     * 红包的选择
     *
     * @param mHbCodes
     */
    @Action(value = 1027)
    public void selectRedPackets(List<String> mHbCodes, OrderConformAmountBean orderConformAmountBean, String cartTicket) {
        // The new amount and ticket arrive with the event, so no server call is made here.
        // mHbCodes becomes the codes as a JSON array, for example ["A","B"], or empty when none
        // are chosen.
        if (CollectionUtils.isNotEmpty(mHbCodes))
            this.mHbCodes = new Gson().toJson(mHbCodes);
        else this.mHbCodes = "";

        mCartTicket = cartTicket ;
        mOrderConfirmModel.amount = orderConformAmountBean;
        // Listed codes are selected and all other packets are deselected.
        for (RedPacketsBean item : mCouponAndRadPackage.redPackets) {
            if (CollectionUtils.isNotEmpty(mHbCodes)) {
                item.selected = false;
                for (String selHdCode : mHbCodes) {
                    if (item.couponCode.equals(selHdCode)) {
                        item.selected = true;
                    }
                }
            } else {
                item.selected = false;
            }

        }
        notifyAndShowBottonTotalPrice();
    }


    /**
     * 选择支付方式
     */
    private void selectPayWay(final int position) {
        // The dialog starts from invoiceAvailable, and the same boolean it returns is written back
        // to invoiceAvailable while also picking the payment type; only the clicked row is
        // redrawn.
        if (getFragmentManager() == null) return;
        SelectPayWayDialog selectPayWayDialog = SelectPayWayDialog.newInstance(mOrderConfirmModel.settings.invoiceAvailable);
        selectPayWayDialog.show(getFragmentManager(), "");

        selectPayWayDialog.setPayWayDialogListener(isWePay -> {
            if (isWePay) mPaymentTyp = payOnline;
            else mPaymentTyp = payOffOnline;

            mOrderConfirmModel.settings.invoiceAvailable = isWePay;
            mAdapter.notifyItemChanged(position);
        });
    }

    // Adapter position of the invoice row, kept so invoiceResult can redraw it after the invoice
    // screen returns; each reload resets it to 0.
    private int mInvoicePosition = 0;

    /**
     * 是否展开发票
     *
     * @param open true is open
     */
    private void judgeEmail(boolean open, final int position) {
        // Opening loads the user's invoices for every shop. An invoice of type "3" supplies
        // mInvoiceid only when the user has an email, and if several match the last one wins.
        // Closing just clears mInvoiceid.
        if (open) {
            dialogLoadingView.show();
            final String[] shopIds = getShopIds();
            run(UserRepository.getUserInvoice(shopIds), new HttpCallback<InvoiceResponse>() {
                @Override
                public void onSuccess(InvoiceResponse response) {
                    dialogLoadingView.dismiss();
                    if (response == null || response.invoice == null) {
                        return;
                    }

                    if (CollectionUtils.isNotEmpty(response.invoice.userInvoices)) {
                        for (UserInvoiceDetailBean invoiceDetailModel : response.invoice.userInvoices) {
                            if (invoiceDetailModel.invoiceType.equals("3")) {
                                if (response.invoice.hasEmail)
                                    mInvoiceid = invoiceDetailModel.invoiceId;
                            }
                        }
                    }

                    // The type is set before the email check, so it stays set even if the user
                    // cancels the email dialog.
                    mOrderConfirmModel.settings.invoiceType = "电子发票";
                    if (!response.invoice.hasEmail) {
                        // Without an email, cancelling clears the invoice id and filling in opens
                        // the invoice screen; with an email the invoice is marked requested and
                        // its row redrawn.
                        new AlertDialog.Builder(getContext())
                                .setMessage("示例商城默认开具电子发票，请填写您的收票邮箱")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mInvoiceid = "";
                                    }
                                })
                                .setPositiveButton("去填写", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getContext() != null) {
                                            // The position is saved only when the user goes to
                                            // fill in, so invoiceResult redraws this row when the
                                            // invoice comes back.
                                            mInvoicePosition = position;
                                            startActivity(BillActivity.newIntent(getContext(), shopIds));
                                        }

                                    }
                                })
                                .show();
                    } else {
                        mOrderConfirmModel.settings.invoiceRequested = true;
                        mAdapter.notifyItemChanged(position);
                    }




                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    dialogLoadingView.dismiss();
                }
            });

        } else
            mInvoiceid = "";
    }

    /**
     * 编辑发票 method editInvoice
     */
    private void editInvoice(final int position) {
        // Saves the row position before opening the invoice screen so invoiceResult knows which
        // row to redraw.
        mInvoicePosition = position;
        if (getContext() == null)
            return;
        startActivity(BillActivity.newIntent(getContext(), getShopIds()));
    }

    // Returns one shop id per region, in region order; it dereferences regions and each region's
    // shopInfo without checks.
    private String[] getShopIds() {
        List<String> shopIds = new ArrayList<>();
        for (int i = 0; i < mOrderConfirmModel.regions.size(); i++) {
            shopIds.add(mOrderConfirmModel.regions.get(i).shopInfo.shopId);
        }
        return shopIds.toArray(new String[shopIds.size()]);
    }

    /**
     * 发票创建完成
     */
    @Action(value = 1028)
    public void invoiceResult(String invoiceId, String invoiceType) {
        // Stores the created invoice id and type, marks the invoice requested, then redraws the
        // row saved by judgeEmail or editInvoice.
        this.mInvoiceid = invoiceId;
        mOrderConfirmModel.settings.invoiceType = invoiceType;
        mOrderConfirmModel.settings.invoiceRequested = true;
        mAdapter.notifyItemChanged(mInvoicePosition);
    }

    /**
     * 提交数据
     * method comitOrder
     */
    private void comitOrder() {
        // Needs saved addresses and a chosen id; otherwise a dialog offers the add-address form
        // with a count of 0. The last address with selected set is used, and if none is selected
        // an empty AddressDetailModel goes forward with an empty name.
        if (CollectionUtils.isNotEmpty(mOrderConfirmModel.addressList) && CollectionUtils.isNotEmpty(mSelectAddrId)) {
            AddressDetailModel address = new AddressDetailModel();
            String realName = "";
            for (AddressDetailModel model : mOrderConfirmModel.addressList) {
                if (model.selected) {
                    realName = model.name;
                    address = model;
                }
            }


            // For orders needing an ID card, the first selected card sets idName and mCartId; with
            // no selected card a dialog offers the ID picker and submission stops.
            if (mOrderConfirmModel.assist.needIdCard) {
                String idName = "";
                if (mOrderConfirmModel.idCardList != null) {
                    for (UserIdDetailModel item : mOrderConfirmModel.idCardList) {
                        if (item.selected) {
                            idName = item.name;
                            mCartId = item.id;
                            break;
                        }
                    }
                }
                if (!CollectionUtils.isNotEmpty(idName)) {
                    if (getContext() == null)
                        return;
                    new AlertDialog.Builder(getContext())
                            .setMessage("请添加身份证信息")
                            .setNegativeButton("取消", (dialog, which) -> {

                            })
                            .setPositiveButton("去添加", (dialog, which) -> {
                                FragmentHostActivity.startFragment(getContext(), SelectIdFragment.newFragment((ArrayList<UserIdDetailModel>) mOrderConfirmModel.idCardList));
                            })
                            .show();
                    return;
                }
                // A consignee name that differs from the card name, for example "A" against "B",
                // stops submission until the user confirms; confirming renames the selected
                // address object itself and continues.
                if (!realName.equals(idName)) {//if not equal idName
                    if (getContext() == null) return;
                    AddressDetailModel finalAdd = address;
                    String finalIdName = idName;
                    new AlertDialog.Builder(getContext())
                            .setTitle("收货人姓名与身份证姓名不一致")
                            .setMessage("点击确认修改，收货人姓名将变更为身份证姓名，但不影响收货地址，是否修改？")
                            .setNegativeButton("取消", (dialog, which) -> {

                            })
                            .setPositiveButton("确定", (dialog, which) -> {
                                finalAdd.name = finalIdName;
                                judgeInventory(finalAdd);
                            })
                            .show();
                    return;
                }
            }

            // Orders without the ID requirement, or whose names match, go straight to the
            // inventory check.
            judgeInventory(address);

        } else {
            if (getContext() == null)
                return;
            new AlertDialog.Builder(getContext())
                    .setMessage("请添加收货地址")
                    .setNegativeButton("取消", (dialog, which) -> {

                    })
                    .setPositiveButton("去添加", (dialog, which) -> {
                        FragmentHostActivity.startFragment(getContext(), AddAddressFragment.newFragmentOrderConfir(0));
                    })
                    .show();
        }
    }

    /**
     * 下单前判断库存
     */

    private void judgeInventory(final AddressDetailModel address) {
        // Sends the address and inventory as JSON. Returned invalid items open the
        // invalid-inventory page with them and close this page; an empty list or a failed check
        // both continue to order creation, and on failure the loading dialog stays up until
        // rqCreatOrder's callback dismisses it.
        if (dialogLoadingView != null)
            dialogLoadingView.show();
        run(OrderSubmitApi.fetchInvalidSupplyGoods(new Gson().toJson(address), new Gson().toJson(mOrderConfirmModel.inventory)), new HttpCallback<List<InvalidInventoryModel>>() {
            @Override
            public void onSuccess(List<InvalidInventoryModel> invalidInventoryModels) {
                dialogLoadingView.dismiss();
                if (CollectionUtils.isNotEmpty(invalidInventoryModels)) {
                    Router.from(getContext()).setParam("Inventory", new Gson().toJson(invalidInventoryModels)).go("trmall://InvalidInventory");
                    close();
                } else {
                    rqCreatOrder(address);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                rqCreatOrder(address);
            }
        });
    }

    /**
     * 创建订单
     * method rqCreatOrder
     */
    private void rqCreatOrder(AddressDetailModel addressDetail) {
        // Collects each region's buyer message keyed by shop id; regions without a message are
        // left out of the map.
        Map<String, String> buyerWord = new HashMap<>();

        //备注
        if (CollectionUtils.isNotEmpty(mOrderConfirmModel.regions)) {
            for (OrderRegionBean itemModel : mOrderConfirmModel.regions) {
                if (itemModel != null && itemModel.amount != null && CollectionUtils.isNotEmpty(itemModel.amount.buyerMessage))
                    buyerWord.put(itemModel.shopInfo.shopId, itemModel.amount.buyerMessage);
            }
        }
        String jsonIventory = new Gson().toJson(mOrderConfirmModel.inventory);

        // All selections made on this page go into one request. The returned order number starts
        // the checkout flow with whether payment is online, the group-buy flag and the subscribe
        // payload, and the page closes when the flow reports back, whatever the result.
        run(OrderSubmitApi.createOrder(new Gson().toJson(addressDetail), mCartId, mCouponCode, mInvoiceid, mHbCodes, jsonIventory, mBuyType, buyerWord, mPaymentTyp, mBizAttr, mCartTicket), new ErrorCallback<OrderPriceChangeModel>() {
            @Override
            public void onSuccess(OrderPriceChangeModel orderPriceChangeModel) {
                dialogLoadingView.dismiss();
                CheckstandFlow.start(getActivity(), orderPriceChangeModel.orderNo,
                    mPaymentTyp.equals(payOnline),
                    mOrderConfirmModel.assist.isGroupBuy,
                    mSubscribeParam,
                    isSuccess -> close());
            }

            @Override
            public void onError(Throwable e) {
                dialogLoadingView.dismiss();
                // The error body is read as ApiError; Gson returns null for an empty body, which
                // is routed into the same IOException catch as unreadable bodies.
                try {
                    String errorStr = ((HttpException) e).response().errorBody().string();
                    ApiError error = new Gson().fromJson(errorStr, ApiError.class);
                    if (error == null) throw new IOException("empty error body");
                    rqCreateOrderError("" + error.code, error.message);
                } catch (IOException | ClassCastException | JsonParseException e1) {
                    // 非HTTP错误（如断网）也按服务异常提示
                    e1.printStackTrace();
                    ToastUtil.show("服务异常,请重新提交");
                }
            }
        });
    }

    // A 401 code goes to login and closes. Codes "1022" and "1023" show the message with a button
    // to the ID picker; "1001" and "1002" show it with one button that reloads the order; "1003"
    // offers closing or reloading; any other code only shows the message.
    private void rqCreateOrderError(String code, String message) {
        if ("401".equals(code)) {
            Router.from(getContext()).go("trmall://to_login");
            close();
            return;
        }
        String title = "";
        if ("1022".equals(code)) {
            title = "认证";
        } else if ("1023".equals(code)) {
            title = "去上传";
        } else if ("1001".equals(code) || "1002".equals(code)) {
            title = "我知道了";
        }
        if (code.equals("1022") || code.equals("1023")) {
            if (getContext() == null) {

                return;
            }
            new AlertDialog.Builder(getContext())
                    .setMessage(message)
                    .setNegativeButton("取消", (dialog, which) -> {

                    })
                    .setPositiveButton(title, (dialog, which) -> {
                        FragmentHostActivity.startFragment(getContext(), SelectIdFragment.newFragment((ArrayList<UserIdDetailModel>) mOrderConfirmModel.idCardList));
                    })
                    .show();
        } else if ("1001".equals(code) || "1002".equals(code)) {
            if (getContext() != null) {
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setPositiveButton(title, (dialog, which) -> {
                            initOrderConfirm(mDetailPageSelecArea, false);
                        })
                        .show();
            }

        } else if ("1003".equals(code)) {
            if (getContext() != null) {
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setNegativeButton("返回", (dialog, which) -> {
                            close();
                        })
                        .setPositiveButton("刷新", (dialog, which) -> {
                            initOrderConfirm(mDetailPageSelecArea, false);
                        })
                        .show();
            }

        } else {
            ToastUtil.show(message);
        }
    }
}
