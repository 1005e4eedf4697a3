/*
 * Shows an invite-friends screen with a QR code and share buttons, reachable through a router URI.
 * start reads four router parameters, packs them into the fragment's arguments through
 * newInstance, and opens the fragment in a host activity. initViews reads those arguments back,
 * binds the views and click handlers, shows a loading state and calls reqUserInfo. On success,
 * reqUserInfo displays the first invite entry (masked when its type is PHONE), appends its value
 * to investUrl and encodes that URL as a QR bitmap. The share buttons send whatever investUrl
 * holds at tap time, so a share made before the request succeeds carries only the URL prefix.
 */
package com.obveren.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.account.R;
import com.obveren.account.http.model.InviteCodeListModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.utils.LoadingStateView;
import com.obveren.base.utils.QrCodeUtils;
import com.obveren.base.widget.CircleImageView;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterParams;
import com.torlenex.android.router.annotation.uri.RouterTitle;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.share.ShareManager;

/**
 * 我的邀请码
 */

@RouterUri(value = "trmall://my_qrcode")
@RouterTitle(value = "邀请好友")
@RouterParams(value = "参数：userId=用户id，avatar=头像地址，phone=手机号，signature=个性签名")
public class MyInviteCodeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These key strings serve both as router parameter names in start and as Bundle keys in
     * newInstance and initViews, so each pair must stay equal.
     */
    public static final String USERID = "userId";
    public static final String AVATAR_URL = "avatar";
    public static final String PHONE = "phone";
    public static final String SIGNATURE = "signature";
    private static final String SAHRE_TITLE = "邀请你加入乐购汇共享品质生活！";
    private static final String SAHRE_CONTENT = "点这里↓↓↓立即注册乐购汇，万千正品好货等着你";
    /**
     * Together with NUMBER_VALUER2 this bounds the masked range: indices 3 through 6 inclusive,
     * four characters.
     */
    private static final int NUMBER_VALUER1 = 7;
    private static final int NUMBER_VALUER2 = 3;
    /**
     * Minimum length after space removal for the masking in getCharPhoneTxt to run.
     */
    private static final int PHONE_LENGTH = 11;
    //--邀请信息参数
    private String mUseId, avatarUrl, phone, signature;

    private FrameLayout tvWeiChat, tvPengYouQuan,tvQQ;
    private Button btnMore;
    private String filePath;

    private TextView tvPhone;
    private TextView tvUserSignature;
    private CircleImageView ivUserAvater;
    private ImageView ivBack;

    private ImageView ivCode;
    private CircleImageView ivIconCode;
    /**
     * URL prefix; the first invite entry's value is appended to it in reqUserInfo.
     */
    private String investUrl = "https://wx.shop.example/zx/register?invite_code=";

    private LoadingStateView loadingViewController;

    public static void start(Router router) {
        String mUseId = router.getParam(USERID);

        Intent intent = FragmentHostActivity.createIntent(router.getContext(), newInstance(mUseId,
                router.getParam(AVATAR_URL),
                router.getParam(PHONE),
                router.getParam(SIGNATURE)));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the router's context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        router.getContext().startActivity(intent);
    }


    /**
     * A parameter missing from the router is stored as null and read back as null in initViews.
     */
    public static MyInviteCodeFragment newInstance(String userId, String avatarUrl, String phone, String signature) {
        Bundle bundle = new Bundle();
        bundle.putString(AVATAR_URL, avatarUrl);
        bundle.putString(USERID, userId);
        bundle.putString(PHONE, phone);
        bundle.putString(SIGNATURE, signature);
        MyInviteCodeFragment fragment = new MyInviteCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected Integer getLayoutId() {
        return R.layout.account_frg_invitefriends;
    }


    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // Needs the arguments bundle set by newInstance; without it getArguments() returns null
        // and these reads throw.
        mUseId = getArguments().getString(USERID);
        avatarUrl = getArguments().getString(AVATAR_URL);
        phone = getArguments().getString(PHONE);
        signature = getArguments().getString(SIGNATURE);


        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivUserAvater = (CircleImageView) findViewById(R.id.ivUserAvater);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvUserSignature = (TextView) findViewById(R.id.tvUserSignature);
        ivCode = (ImageView) findViewById(R.id.invitingFrd_code);
        ivIconCode = (CircleImageView) findViewById(R.id.invitingFrd_icon_code);
        tvWeiChat = (FrameLayout) findViewById(R.id.invitingFrd_weichat);
        tvPengYouQuan = (FrameLayout) findViewById(R.id.invitingFrd_pengyouquan);
        tvQQ = (FrameLayout) findViewById(R.id.invitingFrd_qq);
        btnMore = (Button) findViewById(R.id.invitingFrd_more_btn);
        tvWeiChat.setOnClickListener(this);
        tvPengYouQuan.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        btnMore.setOnClickListener(this);

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // The retry action reruns reqUserInfo, which redoes both the image loads and the network
        // request.
        loadingViewController = LoadingStateView.create(rootView.findViewById(R.id.invitingFrd_loadingView), new Runnable() {
            @Override
            public void run() {
                reqUserInfo();
            }
        });

        // Loading shows before the request, and every callback path in reqUserInfo hides it again.
        loadingViewController.showLoading();

        reqUserInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.invitingFrd_more_btn) {
            // The more button offers all six platforms at once, and overridePendingTransition(0,
            // 0) turns off the activity transition animation.
            reqGetUrl("qq", "qzone", "weibo", "wxFriend", "wxTimeline", "clipboard");
            getActivity().overridePendingTransition(0, 0);
        } else if (i == R.id.invitingFrd_weichat) {
            reqGetUrl("wxFriend");

        } else if (i == R.id.invitingFrd_pengyouquan) {
            reqGetUrl("wxTimeline");

        } else if (i == R.id.invitingFrd_qq) {
            reqGetUrl("qq");
        }
    }


    private void reqUserInfo() {
        // The same avatar goes into both the profile image and the icon over the QR code, each
        // with the default placeholder.
        GlideHelper.withActivity(getActivity())
                .load(avatarUrl)
                .placeholder(R.drawable.base_default_avater2)
                .into(ivUserAvater);
        GlideHelper.withActivity(getActivity())
                .load(avatarUrl)
                .placeholder(R.drawable.base_default_avater2)
                .into(ivIconCode);
        tvUserSignature.setText(signature);

        run(AccountApi.getInviteCodeList(mUseId), new HttpCallback<InviteCodeListModel>() {
            @Override
            public void onSuccess(InviteCodeListModel result) {
                // Only the first list entry is used; a null result or an empty list just hides the
                // loading view, leaving the QR code and phone text unset.
                if (result != null && result.inviteCodeInfo != null && !result.inviteCodeInfo.isEmpty()) {
                    if ("PHONE".equals(result.inviteCodeInfo.get(0).type)) {
                        getCharPhoneTxt(result.inviteCodeInfo.get(0).value);
                    } else {
                        tvPhone.setText(result.inviteCodeInfo.get(0).value);
                    }
                    // With entry value "ABC123", investUrl becomes the prefix followed by
                    // "ABC123", and that full string is encoded as a 500 by 500 pixel QR code.
                    investUrl = investUrl + result.inviteCodeInfo.get(0).value;
                    ivCode.setImageBitmap(QrCodeUtils.createQrCode(investUrl, 500, 500));
                    loadingViewController.hide();
                } else {
                    loadingViewController.hide();
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loadingViewController.hide();

            }
        });
    }


    /**
     * The platform names pass straight to ShareManager, so one call can list one platform or
     * several.
     */
    private void reqGetUrl(String... platform) {
        ShareManager.getInstance().with(getActivity())
                .setUrl(investUrl)
                .setTitle(SAHRE_TITLE)
                .setContent(SAHRE_CONTENT)
                .setIcon(R.drawable.share_logo)
                .setPlatforms(platform)
                .share();
    }

    private void getCharPhoneTxt(String phone) {
        try {
            // For "138 1234 5678", removing spaces gives "13812345678" (length 11), and indices 3
            // to 6 become "*", giving "138****5678"; any value shorter than 11 leaves tvPhone
            // unchanged.
            String newPhone = phone.replace(" ", "");
            char[] charPhone = newPhone.toCharArray();
            if (newPhone.length() >= PHONE_LENGTH) {
                // 隐藏中间四位
                for (int i = NUMBER_VALUER2; i < NUMBER_VALUER1; i++) {
                    charPhone[i] = "*".toCharArray()[0];
                }
                String phoneNumber = new String(charPhone);
                StringBuffer sb = new StringBuffer(phoneNumber);
                sb.deleteCharAt(4);

                // Shows the masked string built from charPhone.
                tvPhone.setText(phoneNumber);
            }
        } catch (Exception e1) {
            // Any exception raised while masking is reported instead of crashing the success
            // callback.
            CrashReporter.report(e1);
        }
    }
}
