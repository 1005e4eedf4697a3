/*
 * Shows a login screen that first signs out any stored session, then loads cached account profiles
 * into a horizontal wheel and lets the user pick one, delete entries, switch between password and
 * SMS login pages, or start WeChat login. The cached list lands in listAccount, and selectPos
 * marks its centred entry; each change of selection posts event 3001 with that entry's phone and
 * the whole list. The adapter reads listAccount, selectPos and showDeleteImg directly, so each
 * change to them is followed by notifyDataSetChanged. EventBus registration in onCreate is paired
 * with unregistering in onDestroy, which keeps the @Action handlers live only for that span.
 */
package com.obveren.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.account.R;
import com.obveren.account.helper.LoginSession;
import com.obveren.account.helper.ThirdPartyLogin;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.account.widget.AccountRecyclerWheelView;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.dialog.LoadingDialogFactory;
import com.obveren.base.utils.ReturnButtonBinder;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.push.PushHelper;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.DataCache;

import java.util.ArrayList;

public class AccountLoginFragment extends BaseFragment {

    /**
     * Set up in initViews to show three items per screen width; the centred item is the selected
     * account.
     */
    private AccountRecyclerWheelView recyclerWheelView;
    private ViewPager viewPager;
    private View viewPw, viewSms;
    /**
     * Replaced wholesale by the cached list, then edited in place on delete and written back under
     * the same cache key, "ACCOUNT_USER_PROFILE_LIST".
     */
    private ArrayList<AccountUserProfileModel> listAccount = new ArrayList<>();
    /**
     * Index of the centred account; the adapter shows a name only at this index, and item clicks
     * compare against it to choose the scroll direction.
     */
    private int selectPos = 0;
    private Dialog dialog;
    /**
     * 是否显示删除图片按钮
     */
    private boolean showDeleteImg = false;
    /**
     * Set by event 2002; while true, onResume leaves the loading dialog up.
     */
    private boolean oauthSuccess = false;


    public static AccountLoginFragment newInstance() {
        return new AccountLoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so initViews runs only on the first call and
        // later calls return the same view.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.account_frg_login_new, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
        // The empty-string check comes first because it is null-safe. The server session is ended only
        // when a token is stored, and on success the push alias of the current user id is removed.
        if (!"".equals(UserConfig.getUserToken()) && UserConfig.getUserToken() != null) {
            // A failed server logout is ignored, and the local logout below runs without waiting
            // for this request.
            run(AccountApi.userLogout(), new HttpCallback<DefaultInstance>() {
                @Override
                public void onSuccess(DefaultInstance defaultInstance) {
                    PushHelper.removeAlias(ApplicationHolder.getApplication(), UserConfig.getUserId());
                }

                @Override
                public void onFailure(ServerResultCode serverResultCode, String s) {

                }
            });
        }
        LoginSession.logout();
        // Accounts from earlier logins arrive through the callback; an empty or null result leaves
        // listAccount as the empty list from the field initializer.
        DataCache.get(new DataCache.CacheCallback<ArrayList<AccountUserProfileModel>>() {
            @Override
            public void onResult(ArrayList<AccountUserProfileModel> listCache) {
                if (null != listCache && listCache.size() > 0) {
                    setVisiable(R.id.accountLoginEmptyView);
                    listAccount = listCache;
                    recyclerWheelView.getAdapter().notifyDataSetChanged();
                    recyclerWheelView.post(new Runnable() {
                        @Override
                        public void run() {
                            // With three or more accounts the second entry is centred, leaving one
                            // neighbour on each side; with one or two, selectPos stays 0 and
                            // nothing is posted here.
                            if (listAccount.size() > 2) {
                                selectPos = 1;
                                ((LinearLayoutManager) recyclerWheelView.getLayoutManager()).scrollToPositionWithOffset(selectPos, 0);
                                EventBus.getInstance().post(3001, listAccount.get(selectPos).phone, listAccount);
                            }
                            recyclerWheelView.getAdapter().notifyDataSetChanged();

                        }
                    });

                } else {
                    setGone(R.id.accountLoginEmptyView);
                }
            }
        }, "ACCOUNT_USER_PROFILE_LIST");

        // Created once and not cancelable by the user; it is handed to the WeChat login call and
        // dismissed again in onResume.
        dialog = LoadingDialogFactory.createLoadingDialog(getActivity());
        dialog.setCancelable(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismissed on every resume, such as when returning from the WeChat flow, unless event
        // 2002 reported success.
        if (null != dialog && !oauthSuccess) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void initViews(View rootView) {
        viewPw = findViewById(R.id.accountLoginPw);
        viewSms = findViewById(R.id.accountLoginSms);
        viewPw.setSelected(true);
        viewSms.setSelected(false);

        setClickListener(this, R.id.accountRootView, R.id.accountLoginWx);
        setClickListener(this, viewPw, viewSms);

        ReturnButtonBinder.bind(findViewById(R.id.accountLoginClose));

        recyclerWheelView = (AccountRecyclerWheelView) findViewById(R.id.accountLoginRecycler);
        // Kept invisible until the wheel reports it has settled, then shown 200 ms later.
        recyclerWheelView.setVisibility(View.INVISIBLE);
        recyclerWheelView.setupWheel(3, new AccountItemAdapter(), new AccountRecyclerWheelView.OnWheelItemListener() {
            @Override
            public void onItemCentered(int position, View view) {
                // With no accounts there is no entry to read, so listAccount.get would throw.
                if (getHistoryCount() == 0) {
                    return;
                }
                // The rebind moves the visible name to the new centre.
                selectPos = position;
                EventBus.getInstance().post(3001, listAccount.get(selectPos).phone, listAccount);
                recyclerWheelView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onWheelSettled() {
                recyclerWheelView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerWheelView.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.accountLoginViewPager);
        // Page 0 is the password form and page 1 the SMS form, matching the two tab views.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return AccountLoginPwFragment.newInstance();
                } else {
                    return AccountLoginSmsFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Dragging between pages hides the keyboard and leaves delete mode.
                hideInput();
                if (showDeleteImg) {
                    showDeleteImg = false;
                    recyclerWheelView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the page changes by swipe rather than by a
                // tab click.
                if (position == 0) {
                    viewPw.setSelected(true);
                    viewSms.setSelected(false);
                } else {
                    viewPw.setSelected(false);
                    viewSms.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click handled here leaves delete mode first.
        if (showDeleteImg) {
            showDeleteImg = false;
            recyclerWheelView.getAdapter().notifyDataSetChanged();
        }
        int id = v.getId();
        if (id == R.id.accountLoginPw) {
            viewPw.setSelected(true);
            viewSms.setSelected(false);
            // Passing false switches pages without animation; onPageSelected still fires and sets
            // the same tab states.
            viewPager.setCurrentItem(0, false);
        } else if (id == R.id.accountLoginSms) {
            viewPw.setSelected(false);
            viewSms.setSelected(true);
            viewPager.setCurrentItem(1, false);
        } else if (id == R.id.accountLoginQQ) {
            // QQ 登录不做处理
        } else if (id == R.id.accountLoginWx) {
            // On a result, the related-account screen is opened with the open id, nickname, access
            // token and the "微信" label, and pushed onto the back stack.
            ThirdPartyLogin.wechatLogin(dialog, this, new ThirdPartyLogin.LoginCallback() {
                @Override
                public void onLoginResult(String accessToken, Dialog dialog, String nickName,
                                          String openId) {
                    replaceFragmentNeedToStack(
                            AccountRelatedFragment.newInstance(openId, nickName, "微信", accessToken));
                }
            });
        }
    }


    @Action(value = 2002)
    public void receiveNoticeToChangeOauthStatus(boolean isSuccess) {
        this.oauthSuccess = isSuccess;
    }

    /**
     * Event 3000 leaves delete mode from outside this fragment.
     */
    @Action(value = 3000)
    public void dealRecoverDeleteStatus() {
        if (showDeleteImg) {
            showDeleteImg = false;
            recyclerWheelView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Event 3003 closes the whole host activity, not only this fragment.
     */
    @Action(value = 3003)
    public void closeLoginPage() {
        getActivity().finish();
    }

    /**
     * Binds each account in listAccount to an avatar, a name shown only when centred, and a delete
     * badge shown only in delete mode.
     */
    private class AccountItemAdapter extends RecyclerView.Adapter {
        public AccountItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.account_frg_login_img_item, parent, false);
            return new AccountItemViewHolder(view);
        }

        public void bindItem(AccountItemViewHolder viewHolder, final int position) {
            // Stores the adapter position on the item view.
            viewHolder.itemView.setTag(position);
            AccountUserProfileModel profile = listAccount.get(position);

            // Accounts without a nickname show their phone number instead.
            if (TextUtils.isEmpty(profile.nickname)) {
                setText(viewHolder.nameView, profile.phone);
            } else {
                setText(viewHolder.nameView, profile.nickname);
            }
            if (position == selectPos) {
                setVisiable(viewHolder.nameView);
            } else {
                setInvisiable(viewHolder.nameView);
            }
            if (showDeleteImg) {
                setVisiable(viewHolder.closeView);
            } else {
                setGone(viewHolder.closeView);
            }
            // The default avatar is used both while loading and when the avatar fails to load.
            GlideHelper.withActivity(getActivity()).load(profile.avatar)
                    .placeholder(R.drawable.base_default_avater2)
                    .error(R.drawable.base_default_avater2).into(viewHolder.avatarView);

            // A long press turns on delete mode for every item and refreshes the wheel's item
            // transforms; returning true consumes the press.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!showDeleteImg) {
                        showDeleteImg = true;
                        recyclerWheelView.getAdapter().notifyDataSetChanged();
                        recyclerWheelView.refreshItemTransforms();
                    }
                    return true;
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on a neighbour scrolls by a third of the wheel's width, one slot in
                    // the three-item layout: for a 900 px wheel, 300 px to the right of the centre
                    // or -300 px to the left. The wheel's onItemCentered then updates selectPos;
                    // clicking the centred item does not scroll.
                    if (position > selectPos) {
                        recyclerWheelView.smoothScrollBy(recyclerWheelView.getWidth() / 3, 0);
                    } else if (position < selectPos) {
                        recyclerWheelView.smoothScrollBy(-recyclerWheelView.getWidth() / 3, 0);
                    }
                    if (showDeleteImg) {
                        showDeleteImg = false;
                        recyclerWheelView.getAdapter().notifyDataSetChanged();
                    }
                }
            });

            viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against removing from an empty list.
                    if (getHistoryCount() == 0) {
                        return;
                    }
                    showDeleteImg = false;
                    // The shortened list is saved straight back to the cache, so the deletion
                    // holds the next time the screen opens.
                    listAccount.remove(position);
                    DataCache.put("ACCOUNT_USER_PROFILE_LIST", listAccount);
                    // After the last account is removed, the stored login name, user id and avatar
                    // are cleared and event 3001 is posted with an empty phone.
                    if (getHistoryCount() == 0) {
                        UserConfig.setLoginAcctName("");
                        UserConfig.setUserId("");
                        UserConfig.setUserAvatar("");

                        EventBus.getInstance().post(3001, "", listAccount);
                        setGone(R.id.accountLoginEmptyView);
                    } else {
                        // Shows the view again when it was gone, since any remaining account needs
                        // it visible.
                        if (View.GONE == findViewById(R.id.accountLoginEmptyView).getVisibility()) {
                            setVisiable(R.id.accountLoginEmptyView);
                        }
                        // When the centred index falls past the end, the previous account is selected.
                        // For example, with 3 accounts centred on index 2, deleting index 2 leaves a
                        // count of 2, so selectPos drops to 1 and index 1 is posted.
                        if (selectPos >= getHistoryCount()) {
                            selectPos = getHistoryCount() - 1;
                        }
                        EventBus.getInstance().post(3001, listAccount.get(selectPos).phone, listAccount);
                    }
                    // Rebinds every item so positions, the centred name and the hidden delete
                    // badges match the shortened list.
                    recyclerWheelView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates AccountItemViewHolder
            // instances.
            bindItem((AccountItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // The item count follows listAccount, so an empty history shows an empty wheel.
            return getHistoryCount();
        }
    }

    class AccountItemViewHolder extends CoreViewHolder {
        private AppCompatImageView avatarView;
        private View closeView;
        private TextView nameView;

        /**
         * Looks up the avatar, delete badge and name views once per holder, for reuse on every
         * rebind.
         */
        public AccountItemViewHolder(View itemView) {
            super(itemView);
            avatarView = (AppCompatImageView) findViewById(R.id.accountLoginItemImg);
            closeView = findViewById(R.id.accountLoginItemClose);
            nameView = (TextView) findViewById(R.id.accountLoginItemName);
        }
    }

    /**
     * Treats a null list as empty, so callers can compare against zero without a null check.
     */
    private int getHistoryCount() {
        return null == listAccount ? 0 : listAccount.size();
    }
}
