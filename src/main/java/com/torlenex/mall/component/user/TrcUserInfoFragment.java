/*
 * Shows and edits the signed-in user's profile screen, reached through two router URIs behind a
 * login interceptor. Each resume reloads the profile, member info, WeChat binding and
 * login-password status through AccountApi and writes the results into the bound views. Taps
 * either open other screens (nickname, signature, inviter, password) or send changes directly:
 * single-field updates for sex and birthday, an avatar upload, or a WeChat unbind. Cached models
 * and flags, filled by the loaders and read by the click handlers, decide what a tap does.
 * EventBus actions 2002 and 2003 change OAuth and binding state from outside while the fragment is
 * registered, from onCreate to onDestroy.
 */
package com.torlenex.mall.component.user;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.seaway.android.common.widget.dialog.ConfirmDialogUtil;
import com.obveren.account.fragment.AccountCompanyFragment;
import com.obveren.account.fragment.AccountFindOrModifyPwdActivity;
import com.obveren.account.fragment.AccountSetLoginPwdFragment;
import com.obveren.account.helper.LoginSession;
import com.obveren.account.helper.ThirdPartyLogin;
import com.obveren.account.http.model.AccountCompanyModel;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.model.AvatarNickModel;
import com.obveren.account.http.model.InviterModel;
import com.obveren.account.http.model.MemberInfoModel;
import com.obveren.account.http.model.PasswordStatusModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.account.UserConfig;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.ReturnButtonBinder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.mall.R;
import com.torlenex.mall.base.ModuleBaseFragment;
import com.torlenex.mall.utils.annotation.ClickId;
import com.torlenex.mall.utils.annotation.LayoutId;
import com.torlenex.mall.utils.annotation.ViewId;
import com.torlenex.mall.widget.ChooseDateDialog;
import com.torlenex.mall.widget.ChooseSexDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * comment:
 * <p/>
 * 编辑个人信息
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = {"trmall://userinfo", "trmall://to_user_info"})
@LayoutId(value = R.layout.app_frg_trc_user_info)
@RouterDescription(value = "个人信息页")
public class TrcUserInfoFragment extends ModuleBaseFragment implements View.OnClickListener {


    // Views written from the network callbacks below; each annotation names the layout id the
    // field stands for.
    @ViewId(value = R.id.iv_icon)
    private ImageView ivIcon;
    @ViewId(value = R.id.tv_nickname)
    private TextView tvNickname;
    @ViewId(value = R.id.tv_phone)
    private TextView tvPhone;
    @ViewId(value = R.id.tv_sex)
    private TextView tvSex;
    @ViewId(value = R.id.tv_birth)
    private TextView tvBirth;
    @ViewId(value = R.id.tv_signature)
    private TextView tvSignature;
    @ViewId(value = R.id.tv_bindWx)
    private TextView tvBindWx;
    @ViewId(value = R.id.tvInviter)
    private TextView tvInviter;

    // vipInviterView is shown only for VIP members, while vipInviterTopView and vipInviteView are
    // switched by the result of checkInviter.
    @ViewId(value = R.id.vipInviterView)
    private View vipInviterView;
    @ViewId(value = R.id.vipInviterTopView)
    private View vipInviterTopView;
    @ViewId(value = R.id.vipInviteView)
    private View vipInviteView;

    // Text colors for the WeChat row: colorRed goes with the bind-now label, colorGray with the
    // unbind label.
    private final int colorRed = Color.parseColor("#ff5555");
    private final int colorGray = Color.parseColor("#808080");

    // One dialog shared by the profile load, avatar upload, company request and WeChat login,
    // created in initViews before onResume first shows it.
    private LoadingDialog dialogLoading;

    private boolean isQQBind = false;
    // Chooses what a WeChat row tap does: true opens the unbind confirmation, false starts WeChat
    // login. Set by getBindList, event 2003 and a successful unbind.
    private boolean isWeChatBind = false;

    // Keeps a second unbind confirmation from opening while one is showing; either button clears
    // it.
    private boolean isDialogBtnClicked = false;

    // Bounds used by getCharPhoneTxt: indices 3 up to but not including 7 are masked, and only on
    // numbers of at least 11 characters.
    private static final int NUMBER_VALUER1 = 7;
    private static final int NUMBER_VALUER2 = 3;
    private static final int PHONE_LENGTH = 11;

    // Written by event action 2002.
    public boolean oauthSuccess = false;
    private String userType = "";

    // Opens this screen inside FragmentHostActivity with the router's context; the instance takes
    // no arguments, so all shown data comes from the loaders run in onResume.
    public static void start(Router router) {
        FragmentHostActivity.startFragment(router.getContext(), newInstance());
    }

    public static TrcUserInfoFragment newInstance() {
        return new TrcUserInfoFragment();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ReturnButtonBinder.bind(findViewById(R.id.btn_return));
        dialogLoading = new LoadingDialog(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not only while resumed, so the @Action
        // handlers still fire while another screen such as WeChat login is on top.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Action(2002)
    public void receiveNoticeToChangeOauthStatus(boolean isOauth) {
        oauthSuccess = isOauth;
    }

    // Only a false value marks WeChat as bound and switches the row to the gray unbind label; true
    // leaves the state as it is.
    @Action(2003)
    public void bindSuccessChangeStatus(boolean isDefaultAction) {
        if (!isDefaultAction) {
            isWeChatBind = true;
            tvBindWx.setText("解除绑定");
            tvBindWx.setTextColor(colorGray);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dialogLoading != null) {
            if (oauthSuccess) {
            }
        }
        // Reloading on every resume makes edits done in child screens (nickname, signature,
        // password) appear on return. Password status is loaded with isJump false, so it only
        // refreshes the label. If the session has ended, the host activity closes instead.
        if (UserConfig.isLoggedIn()) {
            reqUserInfo();
            getVipInfo();
            getBindList();
            reqLoginPwdStatus(false);
        } else {
            getActivity().finish();
        }
    }

    // Fetches the profile behind the loading dialog, which is dismissed on every outcome,
    // including a null body. Phone and motto are written only when non-empty, so empty values keep
    // whatever the layout already shows.
    private void reqUserInfo() {
        showLoadingDialog();
        run(AccountApi.getUserProfile(), new HttpCallback<AccountUserProfileModel>() {
            @Override
            public void onSuccess(AccountUserProfileModel accountUserProfileModel) {
                if (accountUserProfileModel == null) {
                    dismissLoadingDialog();
                    return;
                }
                // The session copy is updated before this screen caches the model in
                // userProfileModel, which the nickname and signature taps need.
                LoginSession.updateProfile(accountUserProfileModel);
                dismissLoadingDialog();
                userProfileModel = accountUserProfileModel;
                GlideHelper.withActivity(getActivity()).load(accountUserProfileModel.avatar)
                        .placeholder(R.drawable.base_default_avater2)
                        .into(ivIcon);

                if (CollectionUtils.isNotEmpty(accountUserProfileModel.phone)) {
                    tvPhone.setText(accountUserProfileModel.phone);
                }
                if (CollectionUtils.isNotEmpty(accountUserProfileModel.motto)) {
                    tvSignature.setText(accountUserProfileModel.motto);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                dismissLoadingDialog();
                ToastUtil.show(message);
            }
        });
    }

    /**
     * 获取vip信息 邀请人
     */
    private void getVipInfo() {
        // Fills nickname, sex, birthday and the inviter rows from member info; a failure changes
        // nothing on screen. Each field is written only when non-empty.
        run(AccountApi.getVipInfo(), new HttpCallback<MemberInfoModel>() {
            @Override
            public void onSuccess(MemberInfoModel model) {
                if (model == null) {
                    return;
                }
                vipInfoModel = model;
                if (CollectionUtils.isNotEmpty(model.memberName)) {
                    tvNickname.setText(model.memberName);
                }
                if (CollectionUtils.isNotEmpty(model.memberSex)) {
                    // Sex codes: "1" shows 男 and "2" shows 女; any other non-empty code blanks the
                    // label. onClickSetSex sends the same codes.
                    if ("1".equals(model.memberSex)) {
                        tvSex.setText("男");
                    } else if ("2".equals(model.memberSex)) {
                        tvSex.setText("女");
                    } else {
                        tvSex.setText("");
                    }
                }
                if (CollectionUtils.isNotEmpty(model.birthday)) {
                    tvBirth.setText(model.birthday);
                }
                // VIP members see the inviter row. A stored inviter is shown masked with no arrow;
                // without one the row prompts for input and shows a forward arrow. Both branches,
                // VIP or not, run checkInviter with the member's own phone.
                if (model.isVip) {
                    vipInviterView.setVisibility(View.VISIBLE);
                    checkInviter(model.phone, model.isVip);
                    if (CollectionUtils.isNotEmpty(model.inviter)) {
                        getCharPhoneTxt(model.inviter);
                        tvInviter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        tvInviter.setText("请填写");
                        tvInviter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_trc_financial_forward, 0);
                    }
                } else {
                    vipInviterView.setVisibility(View.GONE);
                    checkInviter(model.phone, model.isVip);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
            }
        });
    }

    // Success shows vipInviteView and hides the top view. Failure hides vipInviteView and shows
    // the top view only for VIP members. The reply arrives on its own, after getVipInfo has
    // already set vipInviterView.
    private void checkInviter(String phone, final boolean isVip) {
        run(AccountApi.checkInviterPhone(phone), new HttpCallback<InviterModel>() {
            @Override
            public void onSuccess(InviterModel model) {
                vipInviteView.setVisibility(View.VISIBLE);
                vipInviterTopView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                vipInviteView.setVisibility(View.GONE);
                if (isVip) {
                    vipInviterTopView.setVisibility(View.VISIBLE);
                } else {
                    vipInviterTopView.setVisibility(View.GONE);
                }
            }
        });
    }

    // Last member info loaded; read by the nickname and inviter taps and null until the first
    // successful load.
    MemberInfoModel vipInfoModel;

    /**
     * Shows the inviter's phone number with its middle digits masked.
     */
    private void getCharPhoneTxt(String phone) {
        // Spaces are removed first, so mask positions count digits only. Example: "138 1234 5678"
        // becomes "13812345678", and indices 3 to 6 are replaced to show "138****5678". Shorter
        // input leaves tvInviter unchanged. Any exception is sent to CrashReporter instead of
        // failing the callback.
        try {
            phone = phone.replace(" ", "");
            char[] dest = phone.toCharArray();
            if (phone.length() >= PHONE_LENGTH) {
                for (int i = NUMBER_VALUER2; i < NUMBER_VALUER1; i++) {
                    dest[i] = '*';
                }

                String str = new String(dest);
                StringBuffer buffer = new StringBuffer(str);
                buffer.deleteCharAt(NUMBER_VALUER2 + 1);

                tvInviter.setText(str);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    // Parses a timestamp with milliseconds and a numeric zone offset, for example
    // "1990-05-01T00:00:00.000+0800". As a side effect it sets year, month and day, which preset
    // the birthday picker. On a device at GMT+8 that input gives 1990, 5, 1 and returns
    // "1990-05-01". A parse failure returns "" and leaves the fields as they were.
    public String dateTZ2Normal(String datetz) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

            Date date = sdf.parse(datetz);

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            year = c.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so adding 1 gives the 1–12 value that onClickSetBirth
            // passes to ChooseDateDialog.setDate.
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);

            return sdf2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Password status from the last successful load; a tap reuses it instead of asking again.
    PasswordStatusModel modelLoginPwd;

    // An empty userType shows an error toast and stops. "INDIVIDUAL" opens the company form with
    // no model. Any other type fetches company info first and passes it on, and dialogLoading is
    // dismissed on both outcomes.
    private void reqCompanyVip(boolean isCanClick) {
        if (!CollectionUtils.isNotEmpty(userType)) {
            ToastUtil.show("用户信息获取有误，请重新打开页面");
            return;
        }

        if (userType.equals("INDIVIDUAL")) {
            FragmentHostActivity.startFragment(getActivity(), AccountCompanyFragment.newInstance(null));
            return;
        }

        run(AccountApi.getCompanyInfo(), new HttpCallback<AccountCompanyModel>() {
            @Override
            public void onSuccess(AccountCompanyModel model) {
                dialogLoading.dismiss();
                if (model == null) {
                    ToastUtil.show("服务器有点忙");
                } else {
                    FragmentHostActivity.startFragment(getActivity(), AccountCompanyFragment.newInstance(model));
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                dialogLoading.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    private void reqLoginPwdStatus(final boolean isJump) {
        // A tap reuses the status cached by the last successful load; resumes always request it
        // again and refresh the label.
        if (modelLoginPwd != null && isJump) {
            if (isJump) {
                // When a password exists, the change-password route is opened with the param JSON;
                // otherwise the set-password fragment replaces this one and is added to the back
                // stack.
                if (modelLoginPwd.passwordSet) {
                    Router.from(getContext()).setParam("param", AccountFindOrModifyPwdActivity.buildParamJson(false, false, true, false)).to("trmall://changeLoginPassword");
                } else {
                    replaceFragmentNeedToStack(AccountSetLoginPwdFragment.newInstance(true));
                }
            }
            return;
        }

        // Status is looked up by the login account name and the label is refreshed on success.
        // When a tap started the call, it then goes on to the same two destinations, except that
        // the set-password screen opens in a new host activity.
        run(AccountApi.getLoginPwdStatus(UserConfig.getLoginAcctName()), new HttpCallback<PasswordStatusModel>() {
            @Override
            public void onSuccess(PasswordStatusModel model) {
                if (model == null) {
                    return;
                }
                modelLoginPwd = model;
                if (model.passwordSet) {
                    setText(R.id.set_loginPwdTxt, "修改");
                } else {
                    setText(R.id.set_loginPwdTxt, "设置");
                }

                if (isJump) {
                    if (model.passwordSet) {
                        Router.from(getContext()).setParam("param", AccountFindOrModifyPwdActivity.buildParamJson(false, false, true, false)).to("trmall://changeLoginPassword");
                    } else {
                        FragmentHostActivity.startFragment(getActivity(), AccountSetLoginPwdFragment.newInstance(true));
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // Failures are reported only for taps; background refreshes on resume stay silent.
                if (isJump) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    // Birthday parts, where 0 means unknown. Filled by dateTZ2Normal or by the date picker;
    // onClickSetBirth presets the picker only when all three are non-zero.
    public int year = 0;
    public int month = 0;
    public int day = 0;

    @ClickId(value = 2131298460)
    private void clickToVipInviteQrcodeDialog() {
        // A new dialog is built on each tap.
        QrCodeDialog d = new QrCodeDialog(getActivity());
        d.show();
    }

    @ClickId(value = 2131298462)
    private void clickToVipInviter() {
        // The inviter form opens only while no inviter is stored; once one is set, the tap does
        // nothing.
        if (TextUtils.isEmpty(vipInfoModel.inviter)) {
            FragmentHostActivity.startFragment(getActivity(), TrcUserInfoSetVipInviterFragment.newInstance());
        }
    }

    @ClickId(value = 2131298411)
    private void onClickSelectIcon() {
        // Picks a picture, uploads it through LoginSession, then loads the returned URL into the
        // icon.
        PicturesActivity.pickPicture(getActivity(), true, new PicturesActivity.Callback() {
            @Override
            public void onPicked(File file) {
                // The loading dialog closes only after the new avatar has been drawn or has failed
                // to load, on upload error, or on cancel.
                dialogLoading.show();
                LoginSession.uploadAvatar(file, new LoginSession.UploadCallback() {
                    @Override
                    public void onSuccess(String value) {
                        // A SimpleTarget is used instead of into(ivIcon) so that dismissing the
                        // dialog can follow the outcome of the image load.
                        GlideHelper.withContext(getContext()).load(value)
                                .placeholder(R.drawable.base_default_avater2)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        ivIcon.setImageDrawable(resource);
                                        dialogLoading.dismiss();
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        dialogLoading.dismiss();
                                    }
                                });
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.show(msg);
                        dialogLoading.dismiss();
                    }
                });
            }

            @Override
            public void onCancel() {
                dialogLoading.dismiss();
            }
        });
    }

    @ClickId(value = 2131297763)
    private void onClickSetNickname() {
        // Opens only after both the profile and member loads have succeeded; the current nickname
        // comes from the member info.
        if (userProfileModel != null && vipInfoModel != null) {
            FragmentHostActivity.startFragment(getActivity(), TrcUserInfoSetNicknameFragment.newInstance(vipInfoModel.memberName));
        }
    }

    @ClickId(value = 2131297765)
    private void onClickSetSex() {
        // The label changes as soon as a sex is chosen, before the server answers. On failure only
        // a toast appears, and the next resume reload brings the stored value back.
        ChooseSexDialog dialog = ChooseSexDialog.newInstanse();
        dialog.setSelectSelectSexListener(new ChooseSexDialog.SexSelectListener() {
            @Override
            public void onSexSelected(String sexName) {
                tvSex.setText(sexName);
                // Any name other than 男 is sent as "2".
                String sex = "男".equals(sexName) ? "1" : "2";

                run(AccountApi.updateMemberInfo("member_sex", sex), new HttpCallback<MemberInfoModel>() {
                    @Override
                    public void onSuccess(MemberInfoModel model) {
                        ToastUtil.show("性别修改成功");
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    @ClickId(value = 2131297750)
    private void onClickSetBirth() {
        ChooseDateDialog dialog = ChooseDateDialog.newDialogFragment();
        // Presets the picker only when a full date is known.
        if (year != 0 && month != 0 && day != 0) {
            dialog.setDate(year, month, day);
        }

        dialog.setListener(new ChooseDateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String y, String m, String d) {
                // Strips the 年, 月 and 日 suffixes and joins the parts with dashes, with no zero
                // padding. Example: "1990年", "5月", "1日" gives "1990-5-1", and year, month and day
                // become 1990, 5 and 1. If any part is null, an empty string is shown and sent. If
                // parsing fails, the joined string is still sent.
                String birthday = "";
                if ((y != null) && (m != null) && (d != null)) {
                    try {
                        birthday = y.replace("年", "") + "-" + m.replace("月", "") + "-" + d.replace("日", "");
                        year = Integer.parseInt(y.replace("年", ""));
                        month = Integer.parseInt(m.replace("月", ""));
                        day = Integer.parseInt(d.replace("日", ""));
                    } catch (NumberFormatException e) {
                        CrashReporter.report(e);
                    }
                }

                tvBirth.setText(birthday);

                run(AccountApi.updateMemberInfo("birthday", birthday), new HttpCallback<MemberInfoModel>() {
                    @Override
                    public void onSuccess(MemberInfoModel model) {
                        ToastUtil.show("生日修改成功");
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    @ClickId(value = 2131297766)
    private void onClickSetSignature() {
        if (userProfileModel != null) {
            // Passes the current motto to the signature editor; the new value appears after the
            // resume reload.
            FragmentHostActivity.startFragment(getActivity(), TrcUserInfoSetSignatureFragment.newInstance(userProfileModel.motto));
        }
    }

    @ClickId(value = 2131297758)
    private void onClickSetLoginPwd() {
        // Passing true makes the status lookup navigate afterwards, either at once from the cache
        // or after a fetch.
        reqLoginPwdStatus(true);
    }

    @ClickId(value = 2131297749)
    private void onClickSetBindWx() {
        if (isWeChatBind) {
            unBindAccount("weixin");
        } else {
            // Starts WeChat login with the shared dialog. The row changes to bound only through
            // event 2003 or the next getBindList.
            ThirdPartyLogin.wechatLogin(dialogLoading, this, null);
        }
    }

    /**
     * 获取绑定账号信息
     */
    private void getBindList() {
        // A non-null model means the account is bound. A null model or a failure is treated as
        // unbound and shows the red bind-now label.
        run(AccountApi.getBindInfo("weixin"), new HttpCallback<AvatarNickModel>() {
            @Override
            public void onSuccess(AvatarNickModel model) {
                if (model != null) {
                    tvBindWx.setText("解除绑定");
                    tvBindWx.setTextColor(colorGray);
                    isWeChatBind = true;
                } else {
                    tvBindWx.setText("立即绑定");
                    tvBindWx.setTextColor(colorRed);
                    isWeChatBind = false;
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                tvBindWx.setText("立即绑定");
                tvBindWx.setTextColor(colorRed);
                isWeChatBind = false;
            }
        });
    }

    /**
     * 解绑
     * <p/>
     * The request always unbinds the WECHAT account; the platform argument is not used.
     */
    private void unBindAccount(final String platform) {
        // Returns while a confirmation is already open.
        if (isDialogBtnClicked) {
            return;
        }
        isDialogBtnClicked = true;
        ConfirmDialogUtil.show(getActivity(), "确定要解除绑定吗?", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogBtnClicked = false;
                ConfirmDialogUtil.dialog.dismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogBtnClicked = false;
                // A new dialog is made for each unbind request and dismissed in both callbacks.
                final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.show();

                run(AccountApi.unbindThirdParty("WECHAT"), new HttpCallback<DefaultInstance>() {
                    @Override
                    public void onSuccess(DefaultInstance model) {
                        loadingDialog.dismiss();
                        ToastUtil.show("微信账号解绑成功");
                        tvBindWx.setText("立即绑定");
                        tvBindWx.setTextColor(colorRed);
                        isWeChatBind = false;
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        loadingDialog.dismiss();
                        ToastUtil.show(msg);
                    }
                });
                // The confirmation closes right after the request is sent, without waiting for the
                // reply; the result shows through the loading dialog and a toast.
                ConfirmDialogUtil.dialog.dismiss();
            }
        });
    }

    // Last profile loaded; the nickname and signature taps read it, and it stays null until the
    // first successful load.
    AccountUserProfileModel userProfileModel;
}
