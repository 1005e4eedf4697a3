package com.torlenex.mall.component.user;

import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synono.pay.module.pay.pandora.MallDisplay;
import com.synono.pay.module.pay.pandora.RedPackageUtil;
import com.obveren.account.helper.LoginSession;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.account.UserConfig;
import com.obveren.base.widget.CircleImageView;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.DeviceUtils;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.crm.CustomerChatUtils;
import com.obveren.shopping.api.MessageApi;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.CouponCountModel;
import com.obveren.shopping.model.OrderCountModel;
import com.obveren.shopping.model.UnreadCountModel;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.base.ModuleBaseFragment;
import com.torlenex.mall.utils.annotation.LayoutId;
import com.torlenex.mall.utils.annotation.ViewId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户中心页
 */
@LayoutId(value = R.layout.app_trc_user_page)
public class TrcUserPageFragment extends ModuleBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewId(value = R.id.originalTopView)
    private RelativeLayout originalTopView;//获取刘海屏view，处理高度

    public static TrcUserPageFragment newInstance() {
        TrcUserPageFragment fragment = new TrcUserPageFragment();
        return fragment;
    }

    public OrderCountModel modelMyPage;

    private AccountUserProfileModel mUserModel;
    private TextView tvMsgUnRead;
    @ViewId(value = R.id.orginalMoneyThreeAmount)
    private TextView tvOrginalMoneyThreeAmount;
    @ViewId(value = R.id.mypageRefreshView)
    private SwipeRefreshLayout refreshLayout;
    private CircleImageView circleUserImgView;
    private RedPackageUtil redPackageUtil;//红包逻辑类
    private boolean isPageInfoRequesting = false;
    public TrcUserGridFragment userGridFragment; //下半部带icon九宮格
    public TrcUserPageBottomBannerFragment userBannerFragment; //最下面的广告轮播图
    @ViewId(value = R.id.vHint)
    private View vHint;

    private List<Map<String, Object>> settinginfolist = new ArrayList<>();

    /**
     * 上一个头像
     */
    String isLoadAvatar = "";

    /**
     * 进入此页面被调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tvMsgUnRead is only assigned in initViews, and this hint can arrive before the views
        // exist, so the count is fetched only once the view is there.
        if (isVisibleToUser && CollectionUtils.isNotEmpty(tvMsgUnRead)) {
            getUnReadMsgNum();
        }
    }

    @Override
    protected void initViews(View rootView) {
        getNotchParams();
        tvMsgUnRead = (TextView) findViewById(R.id.tvMsgUnRead);
        circleUserImgView = (CircleImageView) findViewById(R.id.originalAvater);
        //点击需要登录事件
        setClickListener(needLoginListener, R.id.originalTopView, R.id.originalAvaterView, R.id.originalSetting, R.id.originalQrCode, R.id.originalMoneyOneView, R.id.originalMoneyFourView, R.id.originalMoneyThreeView);
        setClickListener(orderListener, R.id.originalOrders, R.id.originalOrderOneView, R.id.originalOrderTwoView, R.id.originalOrderThreeView, R.id.originalOrderFourView, R.id.originalOrderFiveView, R.id.originalMoneyTwoView);
        //二维码名片邀请
        findViewById(R.id.ivInviteCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserModel != null) {
                    String avatar = mUserModel.avatar;
                    String signature = TextUtils.isEmpty(mUserModel.motto) ? "重新发现，生活之美" : mUserModel.motto;
                    Router.from(getContext()).param("userId", mUserModel.userId).param("avatar", mUserModel.avatar)
                            .param("phone", mUserModel.phone)
                            .param("signature", signature).open("trmall://my_qrcode");
                }
            }
        });
        //下拉加载
        refreshLayout.setOnRefreshListener(this);
        // Shows the spinner at once; onRefresh clears it after a fixed delay.
        refreshLayout.setRefreshing(true);
        // Getting a red packet reruns the whole page refresh so the balances shown match the new
        // state.
        redPackageUtil = new RedPackageUtil(getActivity(), (FrameLayout) findViewById(R.id.myPageFragment), new RedPackageUtil.OnGetRedPacketListener() {

            @Override
            public void onGetRedPacket() {
                onRefresh();
            }
        });
        // The red packet balance shows 0 until getUsableRedPacketMoney returns a value.
        tvOrginalMoneyThreeAmount.setText("0");
    }

    /**
     * 刘海屏
     */
    public void getNotchParams() {
        // From Android P on, nothing is adjusted here. Below P, only a MIUI ROM reporting
        // ro.miui.notch == 1 gets the taller top area.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }
        String rom = DeviceUtils.getRomName();
        switch (rom) {
            case "MIUI":
                // Defaults to 0 when the property is missing, so such devices keep the normal
                // layout.
                int isXiaomi = SystemProperties.getInt("ro.miui.notch", 0);
                if (isXiaomi == 1) {
                    setNotch();
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void setNotch() {
        ViewGroup.LayoutParams layoutParams = originalTopView.getLayoutParams();
        // Fixed 180dp header height, shown together with vHint, for the notched case only.
        layoutParams.height = DimenUtil.dpToPx(180);
        originalTopView.setLayoutParams(layoutParams);
        vHint.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onRefresh calls userGridFragment without a null check, so the child fragments must be
        // resolved here before onRefresh below.
        if (userGridFragment == null) {
            userGridFragment = (TrcUserGridFragment) getChildFragmentManager().findFragmentById(R.id.userGridFragment);

        }
        if (userBannerFragment == null) {
            userBannerFragment = (TrcUserPageBottomBannerFragment) getChildFragmentManager().findFragmentById(R.id.userBannerFragment);
            //动态设置皮肤背景
            userBannerFragment.imgBgSkin = (ImageView) findViewById(R.id.originalTopBgImg);
        }
        // The page reloads on every resume, not only on pull-to-refresh.
        onRefresh();
        if (UserConfig.isLoggedIn()) {
            setVisiable(R.id.ivInviteCode);
        } else {
            setGone(R.id.ivInviteCode);
        }
        getUnReadMsgNum();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing the last avatar makes the path check in reqUserInfo differ, so the avatar is
        // loaded again after the next resume.
        isLoadAvatar = "";
    }

    /**
     * 我的订单【点击事件】
     */
    private View.OnClickListener orderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every order and coupon entry needs a login; without one the user is sent to the
            // login page instead.
            if (!UserConfig.isLoggedIn()) {
                Router.from(getActivity()).open("trmall://to_login");
                return;
            }
            switch (v.getId()) {
                case R.id.originalOrders:
                    Router.from(getActivity()).open("trmall://myOrder?type=0");
                    break;
                case R.id.originalOrderOneView://待付款
                    Router.from(getActivity()).open("trmall://myOrder?type=1");
                    break;
                case R.id.originalOrderTwoView://待发货
                    Router.from(getActivity()).open("trmall://myOrder?type=2");
                    break;
                case R.id.originalOrderThreeView://待收货
                    Router.from(getActivity()).open("trmall://myOrder?type=3");
                    break;
                case R.id.originalOrderFourView://待评价
                    Router.from(getActivity()).open("trmall://myOrder?type=4");
                    break;
                case R.id.originalOrderFiveView://售后
                    Router.from(getActivity()).open("trmall://afterSale");
                    break;
                case R.id.originalMoneyTwoView://优惠券
                    Router.from(getActivity()).open("trmall://myCoupon");
                    break;
            }
        }
    };

    /**
     * 我的资产【点击事件】
     */
    private View.OnClickListener needLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int vId = v.getId();
            // Settings and the message center open without a login; everything after the login
            // check below needs one.
            if (R.id.originalSetting == vId) {
                Router.from(getActivity()).open("trmall://setting");
                return;
            }
            if (R.id.originalQrCode == vId) {//消息
                Router.from(getActivity()).open("trmall://messageCenter");
                return;
            }
            if (!UserConfig.isLoggedIn()) {
                Router.from(getActivity()).open("trmall://to_login");
                return;
            }
            switch (vId) {
                case R.id.originalAvaterView://头像部分
                    Router.from(getActivity()).open("trmall://userinfo");
                    break;
                case R.id.originalMoneyOneView://我的电子卡
                    Router.from(getContext()).open("trmall://my_ecard");
                    break;
                case R.id.originalMoneyFourView://我的帮付
                    Router.from(getContext()).open("trmall://my_payment");
                    break;
                case R.id.originalMoneyThreeView://我的红包
                    Router.from(getContext()).open("trmall://myRed");

                    break;
            }

        }
    };

    @Override
    public void onRefresh() {
        userGridFragment.onRefresh();
        // The spinner is cleared after 2500 ms whether or not the requests below have finished.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
        // When logged out, no requests are made and all user data on the page is reset to
        // defaults.
        if (UserConfig.isLoggedIn()) {
            //登录状态
            reqUserInfo();
            //请求订单信息
            reqMyPageInfo();
            //红包
            redPackageUtil.freshData();
            getUsableRedPacketMoney();
            //电子卡
            MallDisplay.refreshEcardView((TextView) findViewById(R.id.originalMoneyOneAmount), (TextView) findViewById(R.id.ecardName), (TextView) findViewById(R.id.originalMoneyOneNum));
        } else {
            changeViewToLogoutStatus();
        }

        //更新皮肤和广告
        if (userBannerFragment != null) {
            userBannerFragment.reqSkinAndAdInfo();
        }
    }

    private void getUnReadMsgNum() {
        // When logged out the badge is hidden and no request is sent.
        if (!UserConfig.isLoggedIn()) {
            showUnCount(0);
            return;
        }

        run(MessageApi.fetchUnreadCount(), new HttpCallback<UnreadCountModel>() {
            @Override
            public void onSuccess(UnreadCountModel unreadCountModel) {
                if (unreadCountModel != null) {
                    showUnReadMsg(unreadCountModel.unreadCount);
                }
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                // On error the server count counts as 0, but customer-chat unread messages are
                // still added.
                showUnReadMsg(0);
            }
        });
    }

    /**
     * The badge total is the server message count plus the customer-chat unread count, e.g. 3 + 2
     * shows "5".
     */
    private void showUnReadMsg(final int count) {
        CustomerChatUtils.loadTotalUnreadCount(new CustomerChatUtils.UnreadCountCallback() {
            @Override
            public void onUnreadCount(int unreadNum) {
                showUnCount(count + unreadNum);
            }
        });
    }

    private void showUnCount(int unReadNum) {
        // Range 1..98 shows the number, 99 and above shows "99+", and 0 or less hides the badge.
        if (unReadNum > 0 && unReadNum < 99) {
            tvMsgUnRead.setText(unReadNum + "");
            tvMsgUnRead.setVisibility(View.VISIBLE);
        } else if (unReadNum >= 99) {
            tvMsgUnRead.setText("99+");
            tvMsgUnRead.setVisibility(View.VISIBLE);
        } else {
            tvMsgUnRead.setVisibility(View.GONE);
        }
    }


    /**
     * 切换View到退出登录状态
     */
    private void changeViewToLogoutStatus() {
        // Shared by the logged-out refresh path and the NEED_LOGIN error of both requests.
        circleUserImgView.setImageResource(R.drawable.base_default_avater);
        setText(R.id.originalName, "登录/注册");
        setGone(R.id.originalWords);
        setText(R.id.originalMoneyTwoNum, "0");
        setGone(R.id.originalOrderOneNum, R.id.originalOrderTwoNum, R.id.originalOrderThreeNum, R.id.originalOrderFourNum);
        redPackageUtil.resetRedData();
        tvOrginalMoneyThreeAmount.setText("0");
        MallDisplay.resetEcardView((TextView) findViewById(R.id.originalMoneyOneAmount), (TextView) findViewById(R.id.ecardName), (TextView) findViewById(R.id.originalMoneyOneNum));
    }

    /**
     * 获取用户信息
     */
    private void reqUserInfo() {
        run(AccountApi.getUserProfile(), new HttpCallback<AccountUserProfileModel>() {
            @Override
            public void onSuccess(AccountUserProfileModel userInfo) {
                if (userInfo != null) {
                    mUserModel = userInfo;
                    if (CollectionUtils.isNotEmpty(userInfo.avatar)) {
                        try {
                            // Only the URI paths are compared, so an avatar URL that differs only
                            // in its query is not reloaded. Any exception here falls back to the
                            // default avatar.
                            if (!Uri.parse(isLoadAvatar).getPath().equals(Uri.parse(userInfo.avatar).getPath())) {
                                //更新头像
                                UserConfig.setUserAvatar(userInfo.avatar);
                                GlideHelper.withContext(getContext()).load(UserConfig.getUserAvatar())
                                        .placeholder(R.drawable.base_default_avater)
                                        .into(circleUserImgView);
                                // Recorded only after a load starts, so the next response with the
                                // same path skips Glide.
                                isLoadAvatar = userInfo.avatar;
                            }
                        } catch (Exception e) {
                            circleUserImgView.setImageResource(R.drawable.base_default_avater);
                        }

                    } else {
                        circleUserImgView.setImageResource(R.drawable.base_default_avater);
                    }
                    // With no nickname, the login account name is shown with its middle masked by
                    // handlePhone.
                    setText(R.id.originalName, TextUtils.isEmpty(userInfo.nickname) ? handlePhone(UserConfig.getLoginAcctName()) : userInfo.nickname);
                    setVisiable(R.id.originalWords);
                    setText(R.id.originalWords, TextUtils.isEmpty(userInfo.motto) ? "重新发现，生活之美" : userInfo.motto);

                    //更新session
                    LoginSession.updateProfile(userInfo);
                }
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                // Only NEED_LOGIN switches the page to logged out; other errors keep what is
                // shown.
                if (ServerResultCode.NEED_LOGIN == code) {
                    changeViewToLogoutStatus();
                }
            }
        });
    }


    /**
     * 请求订单数
     */
    private void reqMyPageInfo() {
        // Skips starting both count requests while an order-count request is in flight. Both order
        // callbacks reset the flag, so a failure does not block later refreshes.
        if (isPageInfoRequesting) return;
        isPageInfoRequesting = true;

        run(UserRepository.getOrderCount(), new HttpCallback<OrderCountModel>() {
            @Override
            public void onSuccess(OrderCountModel order) {
                isPageInfoRequesting = false;
                if (order != null) {
                    modelMyPage = order;
                    // Each order badge is shown only for a count above 0 and hidden otherwise.
                    if (order.waitPay > 0) {
                        setVisiable(rootView.findViewById(R.id.originalOrderOneNum));
                        setText(R.id.originalOrderOneNum, "" + order.waitPay);
                    } else {
                        setGone(R.id.originalOrderOneNum);
                    }
                    if (order.waitSend > 0) {
                        setVisiable(rootView.findViewById(R.id.originalOrderTwoNum));
                        setText(R.id.originalOrderTwoNum, "" + order.waitSend);
                    } else {
                        setGone(rootView.findViewById(R.id.originalOrderTwoNum));
                    }
                    if (order.waitConfirm > 0) {
                        setVisiable(rootView.findViewById(R.id.originalOrderThreeNum));
                        setText(R.id.originalOrderThreeNum, "" + order.waitConfirm);
                    } else {
                        setGone(rootView.findViewById(R.id.originalOrderThreeNum));
                    }
                    if (order.waitRate > 0) {
                        setVisiable(rootView.findViewById(R.id.originalOrderFourNum));
                        setText(R.id.originalOrderFourNum, "" + order.waitRate);
                    } else {
                        setGone(rootView.findViewById(R.id.originalOrderFourNum));
                    }


                }
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                isPageInfoRequesting = false;
                if (ServerResultCode.NEED_LOGIN == code) {
                    changeViewToLogoutStatus();
                }
            }
        });

        // On error the coupon count keeps its previous text.
        run(UserRepository.getUsableCouponCount("2"), new HttpCallback<CouponCountModel>() {
            @Override
            public void onSuccess(CouponCountModel couponCountModel) {
                setText(R.id.originalMoneyTwoNum, "" + couponCountModel.couponCount);
            }

            @Override
            public void onError(ServerResultCode code, String msg) {

            }
        });
    }

    /**
     * 手机号中间隐藏
     */
    private String handlePhone(String phone) {
        // Keeps the first 3 and characters 8–11 of an 11-character value, e.g. "13800001234"
        // becomes "138****1234". Anything past 11 characters is dropped. Null or shorter values
        // are returned unchanged.
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }

    /**
     * 获取奖励红包余额
     */
    public void getUsableRedPacketMoney() {
        // On error the amount keeps its previous text, which is "0" after initViews or logout.
        run(UserRepository.getUsableRedPacketMoney(), new HttpCallback<Integer>() {

            @Override    //返回红包金额
            public void onSuccess(Integer s) {

                tvOrginalMoneyThreeAmount.setText(s + "");
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
            }
        });
    }
}
