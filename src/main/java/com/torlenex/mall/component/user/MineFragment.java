/*
 * Profile page of a mall app: it shows the signed-in user's avatar, name, VIP state, order badges,
 * balances and a presenter-supplied menu list, and turns taps into router navigations. Loads start
 * from onRefresh and from setUserVisibleHint: each first applies changeViewToLogoutStatus, then
 * calls mPresenter.resume(), then refreshes or resets the red-package helper. onResume does the
 * same minus mPresenter.resume(). Results come back through the UserContract.View callbacks, which
 * fill the views. The last profile and VIP models are kept in fields so that later clicks can read
 * them. Signing out resets every view to zeros and default text.
 */
package com.torlenex.mall.component.user;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;
import com.synono.pay.module.pay.pandora.RedPackageUtil;
import com.synono.pay.util.MoneyUtil;
import com.obveren.account.helper.LoginSession;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.model.MemberInfoModel;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.mvp.BaseMvpFragment;
import com.obveren.base.widget.CircleImageView;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.crm.CustomerChatUtils;
import com.obveren.shopping.model.OrderCountModel;
import com.obveren.shopping.model.UnreadCountModel;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.utils.LocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen showing the user's profile, order badges, balances, VIP card and menu list. Data arrives
 * through the UserContract.View callbacks; the swipe spinner is cleared by onBackEcard,
 * onBackCoupon, onBackRed, onBackZipData or onBackError, whichever comes first.
 */
public class MineFragment extends BaseMvpFragment implements SwipeRefreshLayout.OnRefreshListener, UserContract.View {
    /**
     * Both location permissions are needed for coordinates; if either is missing, the VIP link is
     * sent with empty longitude and latitude.
     */
    private final String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private SwipeRefreshLayout srlRefresh;
    private ImageView ivTopAdBg, ivSignature, ivInviteCode;
    private TextView tvMsgUnRead;
    private CircleImageView ivUserAvater;
    private TextView tvName;
    private RecyclerView recyclerView;
    private UserAdapter mineAdapter;

    private TextView tvOrderOneNum, tvOrderTwoNum, tvOrderThreeNum, tvOrderFourNum;
    private TextView tvEcardMoney, tvCouponNum, tvRedPackageNum, tvVipDes, tvOpenCard;
    private ViewFlipper viewFlipper;
    /**
     * Last non-null profile from onBackUserInfo; the invite-code click reads its ids, avatar,
     * phone and motto and does nothing while it is null.
     */
    private AccountUserProfileModel mUserModel;
    private RedPackageUtil redPackageUtil;
    private View vipView;
    /**
     * Last non-null VIP info from onBackVipInfo; the VIP click takes its inviter from here.
     */
    private MemberInfoModel mVipInfoModel;
    /**
     * Reusable buffer for the VIP flipper lines, cleared and refilled on each VIP callback.
     */
    private List<String> vipStrlist = new ArrayList<>();


    @Override
    public void onBackTopAd(String url) {
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }


    /**
     * redPackageUtil is only set at the end of initViews, so it doubles as a "views are ready"
     * guard; without the null check, a visibility change before the views exist would touch unset
     * fields in changeViewToLogoutStatus.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && redPackageUtil != null) {
            changeViewToLogoutStatus();
            mPresenter.resume();
            if (UserConfig.isLoggedIn()) {
                redPackageUtil.freshData();
            } else {
                redPackageUtil.resetRedData();
            }
        }
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.app_fragment_mine_page;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The constructed presenter is not stored here; mPresenter is only assigned through
        // setPresenter.
        new UserPresenter(this);
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srlRefresh);
        srlRefresh.setOnRefreshListener(this);
        ivTopAdBg = findViewById(R.id.ivTopAdBg);
        tvMsgUnRead = findViewById(R.id.tvMsgUnRead);
        ivUserAvater = findViewById(R.id.ivUserAvater);
        tvName = findViewById(R.id.tvName);
        ivSignature = findViewById(R.id.ivSignature);
        ivInviteCode = findViewById(R.id.ivInviteCode);
        tvOrderOneNum = findViewById(R.id.tvOrderOneNum);
        tvOrderTwoNum = findViewById(R.id.tvOrderTwoNum);
        tvOrderThreeNum = findViewById(R.id.tvOrderThreeNum);
        tvOrderFourNum = findViewById(R.id.tvOrderFourNum);
        tvEcardMoney = findViewById(R.id.tvEcardMoney);
        tvCouponNum = findViewById(R.id.tvCouponNum);
        tvRedPackageNum = findViewById(R.id.tvRedPackageNum);
        tvVipDes = findViewById(R.id.tvVipDes);
        tvOpenCard = findViewById(R.id.tvOpenCard);
        vipView = findViewById(R.id.vipView);
        viewFlipper = findViewById(R.id.viewFlipper);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mineAdapter = new UserAdapter();
        recyclerView.setAdapter(mineAdapter);
        // The list sits inside the swipe-refresh page, so its own nested scrolling is turned off
        // and the outer container does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        // Every listed id goes to onClick below, which decides what each tap does.
        setClickListener(this, R.id.tvSet, R.id.ivMsg, R.id.ivUserAvater, R.id.tvName, R.id.ivInviteCode, R.id.flMyOrders, R.id.flOrderOne, R.id.flOrderTwo, R.id.flOrderThree, R.id.flOrderFour,
                R.id.flOrderFive, R.id.flMoneyOneView, R.id.tvEcardMoney, R.id.flCoupon, R.id.flRedPackage, R.id.flMinePay,R.id.vipView);
        // The helper draws into the page's root FrameLayout, and its callback runs a full
        // onRefresh so the page reloads whenever the helper asks for it.
        redPackageUtil = new RedPackageUtil(getActivity(), (FrameLayout) findViewById(R.id.myPageFragment), () -> onRefresh());
    }

    @Override
    public void setPresenter(UserContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Shows the spinner right away; one of the result or error callbacks clears it later. The
     * presenter is not resumed here, only in onRefresh and setUserVisibleHint.
     */
    @Override
    public void onResume() {
        super.onResume();
        srlRefresh.setRefreshing(true);
        changeViewToLogoutStatus();
        if (UserConfig.isLoggedIn()) {
            redPackageUtil.freshData();
        } else {
            redPackageUtil.resetRedData();
        }
    }

    /**
     * Order matters: the logged-out or logged-in view state is set before the presenter reloads,
     * so late results land on top of a reset page.
     */
    @Override
    public void onRefresh() {
        changeViewToLogoutStatus();
        mPresenter.resume();
        if (UserConfig.isLoggedIn()) {
            redPackageUtil.freshData();
        } else {
            redPackageUtil.resetRedData();
        }
    }

    /**
     * Settings and messages open without a login. Every other id needs a logged-in user, and while
     * logged out any such tap goes to the login route instead.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tvSet) {
            Router.from(getActivity()).navigate("trmall://setting");
        } else if (i == R.id.ivMsg) {
            Router.from(getActivity()).navigate("trmall://messageCenter");

        } else if (UserConfig.isLoggedIn()) {
            if (i == R.id.tvName || i == R.id.ivUserAvater) {
                Router.from(getActivity()).navigate("trmall://userinfo");

            } else if (i == R.id.flMyOrders) {
                Router.from(getActivity()).navigate("trmall://myOrder?type=0");

            } else if (i == R.id.flOrderOne) {
                Router.from(getActivity()).navigate("trmall://myOrder?type=1");

            } else if (i == R.id.flOrderTwo) {
                Router.from(getActivity()).navigate("trmall://myOrder?type=2");

            } else if (i == R.id.flOrderThree) {
                Router.from(getActivity()).navigate("trmall://myOrder?type=3");

            } else if (i == R.id.flOrderFour) {
                Router.from(getActivity()).navigate("trmall://myOrder?type=4");

            } else if (i == R.id.flOrderFive) {
                Router.from(getActivity()).navigate("trmall://afterSale");

            } else if (i == R.id.flMoneyOneView || i == R.id.tvEcardMoney) {
                Router.from(getContext()).navigate("trmall://my_ecard");

            } else if (i == R.id.flMinePay) {
                Router.from(getContext()).navigate("trmall://my_payment");


            } else if (i == R.id.flCoupon) {
                Router.from(getActivity()).navigate("trmall://myCoupon");

            } else if (i == R.id.flRedPackage) {
                Router.from(getContext()).navigate("trmall://myRed");

            } else if (i == R.id.ivInviteCode) {
                // If the profile has not loaded yet, the tap does nothing.
                if (mUserModel != null) {
                    String signature;
                    // An empty motto is replaced by a fixed default signature before it is passed
                    // to the QR-code page.
                    if (TextUtils.isEmpty(mUserModel.motto)) {
                        signature = "重新发现，生活之美";
                    } else {
                        signature = mUserModel.motto;
                    }
                    Router.from(getContext())
                            .setParam("userId", mUserModel.userId)
                            .setParam("avatar", mUserModel.avatar)
                            .setParam("phone", mUserModel.phone)
                            .setParam("signature", signature)
                            .navigate("trmall://my_qrcode");
                }
            }else if (i == R.id.vipView){
                // Without location permission the link still opens, with the inviter filled in and
                // empty coordinates.
                if (lacksPermissions(getActivity(), permissions)) {
                    // The inviter is URL-encoded because it is appended to a query string as is; a
                    // missing model or inviter gives an empty value.
                    String inviter=mVipInfoModel != null && mVipInfoModel.inviter != null ? Uri.encode(mVipInfoModel.inviter) : "";
                    Router.from(getActivity()).navigate(UrlConstants.vipPageUrl+"inviter="+inviter+"&longitude=&latitude=");
                }else {
                    // The last known location may be null, for example when no fix exists yet; the
                    // coordinates then stay empty strings.
                    Location location = LocationHelper.with(getActivity()).getLastLocation();
                    String inviter="",longitude="",latitude="";
                    if (mVipInfoModel != null && mVipInfoModel.inviter != null){
                        inviter=Uri.encode(mVipInfoModel.inviter);
                    }
                    if (location != null){
                        longitude=location.getLongitude()+"";
                        latitude=location.getLatitude()+"";
                    }
                    Router.from(getActivity()).navigate(UrlConstants.vipPageUrl+"inviter="+inviter+"&longitude="+longitude+"&latitude="+latitude);
                }
            }

        } else {
            Router.from(getActivity()).navigate("trmall://to_login");

        }

    }

    /**
     * 判断是否有某项权限
     */
    private boolean lacksPermission(Context context, String string) {
        return ContextCompat.checkSelfPermission(context, string) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 判断是否缺少权限
     */
    public boolean lacksPermissions(Context context, String[] strings) {
        // Stops at the first denied permission: with coarse denied, fine is never checked and the
        // result is true.
        for (String string : strings) {
            if (lacksPermission(context, string)) {
                Log.e("TAG", "-------没有开启权限");
                return true;
            }
        }
        Log.e("TAG", "-------权限已开启");
        return false;
    }

    /**
     * Either argument may be null; each part is applied on its own, so a missing unread model
     * still lets the profile update.
     */
    @Override
    public void onBackUserInfo(AccountUserProfileModel profileModel, UnreadCountModel unreadModel) {
        if (profileModel != null) {
            this.mUserModel = profileModel;
            if (CollectionUtils.isNotEmpty(profileModel.avatar)) {
                Uri newUri = Uri.parse(mUserModel.avatar);
                // avatarCache holds the path of the image already shown, so a refresh with the
                // same avatar URL path skips a new Glide load.
                if (!avatarCache.equals(newUri.getPath())) {
                    GlideHelper.withContext(getContext()).load(profileModel.avatar).placeholder(R.drawable.base_default_avater).into(ivUserAvater);
                    avatarCache = newUri.getPath();
                }
            }
            LoginSession.updateProfile(profileModel);
        }
        if (unreadModel != null) {
            // The server count is passed on and added to the customer-chat count once that async
            // lookup calls back.
            showUnReadMsg(unreadModel.unreadCount);
        }
    }

    /**
     * Path of the avatar currently shown; changeViewToLogoutStatus resets it to "", so the next
     * login always loads the image again.
     */
    String avatarCache = "";

    /**
     * A null model falls to the same non-VIP layout as a non-member, so the VIP block never stays
     * in a stale member state.
     */
    @Override
    public void onBackVipInfo(MemberInfoModel memberInfoModel) {
        if (memberInfoModel != null) {
            this.mVipInfoModel = memberInfoModel;
            if (CollectionUtils.isNotEmpty(memberInfoModel.memberName)) {
                tvName.setText(memberInfoModel.memberName);
            } else {
                // With no member name, the masked login account name is shown, e.g. 12345678901
                // becomes 123****8901.
                tvName.setText(handlePhone(UserConfig.getLoginAcctName()));
            }

            if (memberInfoModel.isVip) {//会员
                viewFlipper.setVisibility(View.VISIBLE);
                tvVipDes.setVisibility(View.GONE);
                ivSignature.setImageResource(R.drawable.app_tx_vip);
                tvOpenCard.setText("查看特权");
                // The flipper is emptied and stopped before it is refilled; otherwise each refresh
                // would add two more lines to the rotation.
                viewFlipper.removeAllViews();
                viewFlipper.stopFlipping();
                vipStrlist.clear();
                // With remainDays 30, the first rotating line carries the number 30 and the second
                // is a fixed privileges line.
                vipStrlist.add("已开通，剩" + memberInfoModel.remainDays + "天");
                vipStrlist.add("享5大特权");
                // Each line becomes its own single-line, ellipsized TextView centred vertically,
                // because the ViewFlipper shows one child at a time.
                for (int i = 0; i < vipStrlist.size(); i++){
                    TextView textView = new TextView(getContext());
                    textView.setText(vipStrlist.get(i));
                    textView.setTextColor(Color.parseColor("#ff353535"));
                    textView.setTextSize(13);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    textView.setLayoutParams(layoutParams);
                    viewFlipper.addView(textView);
                }
                viewFlipper.startFlipping();

            } else {//非会员
                viewFlipper.setVisibility(View.GONE);
                viewFlipper.removeAllViews();
                viewFlipper.stopFlipping();
                tvVipDes.setVisibility(View.VISIBLE);
                ivSignature.setImageResource(R.drawable.app_common_vip);
                tvVipDes.setText("享5大特权");
                tvOpenCard.setText("立即开通");
            }
        } else {
            viewFlipper.setVisibility(View.GONE);
            viewFlipper.removeAllViews();
            viewFlipper.stopFlipping();
            tvVipDes.setVisibility(View.VISIBLE);
            ivSignature.setImageResource(R.drawable.app_common_vip);
            tvVipDes.setText("享5大特权");
            tvOpenCard.setText("立即开通");
        }
    }

    /**
     * A badge shows only for a count above zero, so 3 pending payments shows "3" and 0 hides it; a
     * null model hides all four.
     */
    @Override
    public void onBackOrderCount(OrderCountModel orderCount) {
        if (orderCount != null) {
            if (orderCount.waitPay > 0) {
                setVisiable(tvOrderOneNum);
                tvOrderOneNum.setText(orderCount.waitPay + "");
            } else {
                setGone(tvOrderOneNum);
            }

            if (orderCount.waitSend > 0) {
                setVisiable(tvOrderTwoNum);
                tvOrderTwoNum.setText(orderCount.waitSend + "");
            } else {
                setGone(tvOrderTwoNum);
            }
            if (orderCount.waitConfirm > 0) {
                setVisiable(tvOrderThreeNum);
                tvOrderThreeNum.setText(orderCount.waitConfirm + "");
            } else {
                setGone(tvOrderThreeNum);
            }
            if (orderCount.waitRate > 0) {
                setVisiable(tvOrderFourNum);
                tvOrderFourNum.setText(orderCount.waitRate + "");
            } else {
                setGone(tvOrderFourNum);
            }
        } else {
            setGone(tvOrderOneNum, tvOrderTwoNum, tvOrderThreeNum, tvOrderFourNum);

        }
    }

    /**
     * A null model leaves the old amount in place but still stops the spinner.
     */
    @Override
    public void onBackEcard(EcardListModel model) {
        if (model != null) {
            tvEcardMoney.setText(MoneyUtil.getDefStr(model.totalUsableAmount));
        }
        srlRefresh.setRefreshing(false);

    }

    @Override
    public void onBackCoupon(Integer model) {
        tvCouponNum.setText(model + "");
        srlRefresh.setRefreshing(false);

    }

    @Override
    public void onBackRed(Integer model) {
        tvRedPackageNum.setText(model + "");
        srlRefresh.setRefreshing(false);
    }

    /**
     * Stops the spinner before it hands the presenter's items to the adapter.
     */
    @Override
    public void onBackZipData(List<MineItem> data) {
        srlRefresh.setRefreshing(false);
        mineAdapter.setItems(data);

    }

    @Override
    public void onBackError() {
        srlRefresh.setRefreshing(false);

    }

    /**
     * The badge total is the server unread count plus the chat unread count, e.g. 4 + 2 shows 6,
     * and it updates only when the chat callback fires.
     */
    private void showUnReadMsg(int count) {
        CustomerChatUtils.loadTotalUnreadCount(new CustomerChatUtils.UnreadCountCallback() {
            @Override
            public void onUnreadCount(int unreadCount) {
                showUnCount(count + unreadCount);
            }
        });
    }

    private void showUnCount(int count) {
        // 1 to 98 shows the number, 99 or more shows "99+", and zero or a negative total hides the
        // badge.
        if (count > 0 && count < 99) {
            tvMsgUnRead.setText(count + "");
            tvMsgUnRead.setVisibility(View.VISIBLE);
        } else if (count >= 99) {
            tvMsgUnRead.setText("99+");
            tvMsgUnRead.setVisibility(View.VISIBLE);

        } else {
            tvMsgUnRead.setVisibility(View.GONE);
        }
    }

    private String handlePhone(String phone) {
        // Only strings of 11 or more characters are masked; characters past the eleventh are
        // dropped, and shorter or null input comes back unchanged.
        if (phone != null && phone.length() >= 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        return phone;
    }

    /**
     * Despite the name, this handles both states: logged out, it resets every user-specific view
     * to defaults; logged in, it only restores the visibility that the logged-out branch hid.
     */
    private void changeViewToLogoutStatus() {
        if (!UserConfig.isLoggedIn()) {
            ivUserAvater.setImageResource(R.drawable.base_default_avater);
            tvName.setText("登录/注册");
            setGone(ivSignature, viewFlipper, ivInviteCode, tvMsgUnRead);
            setGone(tvOrderOneNum, tvOrderTwoNum, tvOrderThreeNum, tvOrderFourNum);
            setVisiable(tvVipDes);
            tvEcardMoney.setText("0");
            tvCouponNum.setText("0");
            tvRedPackageNum.setText("0");
            avatarCache = "";
            ivSignature.setImageResource(R.drawable.app_common_vip);
            tvVipDes.setText("享5大特权");
            tvOpenCard.setText("立即开通");
        } else {
            // Counts and texts are left as they are here; the presenter callbacks fill them in.
            setVisiable(ivSignature, ivInviteCode, viewFlipper);
            setGone(tvVipDes);
        }
    }

}
