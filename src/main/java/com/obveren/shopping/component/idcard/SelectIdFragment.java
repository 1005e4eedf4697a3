/*
 * Shows the user's identity cards for picking one when confirming an order: tapping a row posts
 * the chosen card on the event bus as action 1024 and closes the fragment. newFragment seeds
 * mIdList with the caller's list through the arguments. initViews then shows the loading state and
 * calls refash, which fetches the card list from the server and replaces mIdList on success.
 * refash also runs on pull-to-refresh, from the loading view's handler and on action 1023 while
 * the fragment is registered. Rows can be certified, which reloads on success, or opened for
 * editing, and a header action opens the add-card screen.
 */
package com.obveren.shopping.component.idcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.utils.ReturnButtonBinder;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.CardListModel;
import com.obveren.shopping.model.CardStatusResponse;
import com.obveren.shopping.model.UserIdDetailModel;
import com.obveren.shopping.util.TextSpanHelper;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectIdFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView ivBack;
    private SwipeRefreshLayout sRefresh;
    private TextView tvTitle, tvAddIdInfo;
    private RecyclerView recyclerView;
    /**
     * Adapter data. It is first filled from the arguments, then replaced by each successful
     * refash, and it starts empty so the count is 0 if no arguments arrive.
     */
    private List<UserIdDetailModel> mIdList = new ArrayList<>();
    private View loadView;
    private LoadingStateHolder loadingViewController;
    private static final String INTENT_KEY_ADDRESSID = "address_model";

    /**
     * Extra key that handResultData reads to pull a selected card out of a result Intent.
     */
    public static final String INTENT_KEY_IDCARD = "idcard_model";
    private static String PAGE = "page";
    private static String ORDER_CONFIRM_PAGE = "order_confirm_page";
    private static String ORDER_CONFIRM_DATA = "order_confirm_data";
    /**
     * Which caller opened the page, read from the arguments. selectId only posts the selection
     * when it equals ORDER_CONFIRM_PAGE.
     */
    private String pageType;

    private LoadingDialog dialogLoadingView;

    /**
     * Tags the page as the order-confirm page and passes the caller's cards as a parcelable list,
     * so rows can be shown before the server list arrives.
     */
    public static SelectIdFragment newFragment(ArrayList<UserIdDetailModel> data) {
        SelectIdFragment fragment = new SelectIdFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAGE, ORDER_CONFIRM_PAGE);
        bundle.putParcelableArrayList(ORDER_CONFIRM_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets action 1023 reach refash; it is undone in onDestroyView.
        EventBus.getInstance().register(this);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_select_id;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getString(PAGE);
            // Only the order-confirm page type carries preloaded data, so any other page type
            // starts from the empty list and waits for refash.
            if (pageType.equals(ORDER_CONFIRM_PAGE)) {
                mIdList = bundle.getParcelableArrayList(ORDER_CONFIRM_DATA);
            }
        }
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        sRefresh = (SwipeRefreshLayout) view.findViewById(R.id.sRefresh);
        sRefresh.setOnRefreshListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvAddIdInfo = (TextView) view.findViewById(R.id.tvAddIdInfo);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        dialogLoadingView = new LoadingDialog(getContext());
        loadView = view.findViewById(R.id.loadingView);
        // The runnable given to the loading holder reruns refash, giving the loading view its own
        // way to reload.
        loadingViewController = LoadingStateHolder.attach(loadView, new SafeRunnable() {
            @Override
            public void execute() {
                refash();
            }
        });
        // Binds the title back button. The system back key goes through onBackpressed, which
        // closes this fragment.
        ReturnButtonBinder.bind(findViewById(R.id.ivBack));
        setClickListener(this, tvAddIdInfo);
        // Loading is shown even when preloaded rows exist, until refash either hides it or shows a
        // result.
        loadingViewController.showLoading();
        refash();
    }

    @Override
    public void onRefresh() {
        refash();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivBack) {
            backToWeb();
        } else if (v.getId() == R.id.tvAddIdInfo) {
            Context context = getContext();
            // A detached fragment has no context, so the add click is ignored rather than starting
            // a fragment without one.
            if (context == null) {
                return;
            }
            FragmentHostActivity.startFragment(getContext(), AddIdCardFragment.newFragment());
        }
    }

    @Override
    public boolean onBackpressed() {
        backToWeb();
        // The back key closes this fragment via close() and reports the press as handled.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    private void backToWeb() {
        close();
    }

    /**
     * Marked as the event bus handler for action 1023, so it runs on delivery of that action as
     * well as on direct calls.
     */
    @Action(value = 1023)
    public void refash() {
        run(UserRepository.getIdentityCardList(), new HttpCallback<CardListModel>() {
            @Override
            public void onSuccess(CardListModel cardListModel) {
                sRefresh.setRefreshing(false);
                // A null response or an empty list shows NO_DATA with a "no data" message and
                // keeps the current mIdList, including any preloaded rows.
                if (cardListModel == null || !CollectionUtils.isNotEmpty(cardListModel.card.list)) {
                    loadingViewController.showResult(ServerResultCode.NO_DATA, "暂无数据");
                    return;
                }
                // The response list replaces whatever was preloaded from the arguments.
                mIdList = cardListModel.card.list;
                adapter.notifyDataSetChanged();
                loadingViewController.hide();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ServerResultCode type, String message) {
                sRefresh.setRefreshing(false);
                loadingViewController.showResult(type, message);
            }
        });
    }

    /**
     * Anonymous adapter that reads mIdList at call time, so reassigning the list and notifying is
     * enough to show new rows.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return mIdList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((IdViewHolder) holder, position);
        }

        public IdViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_recycle_item_select_id, parent, false);
            return new IdViewHolder(view);
        }

        public void bindItemViewHolder(IdViewHolder holder, int position) {
            final UserIdDetailModel model = mIdList.get(position);
            holder.userName.setText(model.name);
            holder.idInfo.setText(TextSpanHelper.maskMiddle(model.idNumber));
            // Certified means the literal "1". Any other status shows the uncertified icon, a
            // different text colour and the certify link.
            if (model.certifyStatus.equals("1")) {
                holder.authenticateImage.setImageResource(R.drawable.shopping_ic_manage_idcard_of_authenticated);
                holder.authenticateStatus.setText("已认证");
                holder.authenticateStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.trc_font_support_4));
                holder.gotoAuthenticate.setVisibility(View.GONE);
            } else {
                holder.authenticateImage.setImageResource(R.drawable.shopping_ic_manage_idcart_unauthorized);
                holder.authenticateStatus.setText("未认证");
                holder.authenticateStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.trc_font_support_third));
                holder.gotoAuthenticate.setVisibility(View.VISIBLE);
            }
            // The photo state depends only on whether the photo collection has entries.
            if (CollectionUtils.isNotEmpty(model.photo)) {
                holder.photoStatus.setText("已上传身份证照片");
            } else {
                holder.photoStatus.setText("未上传身份证照片");
            }
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentHostActivity.startFragment(getContext(), EditIdCardFragment.newFragment(model.id));
                }
            });
            holder.gotoAuthenticate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    certifyIdentityCard(model.id);
                }
            });
            // Tapping anywhere on the row root selects this row's model; the edit icon and the
            // certify link have their own listeners.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectId(model);
                }
            });
        }
    };

    /**
     * Holds the child views of one selectable row, looked up once per inflated item view.
     */
    class IdViewHolder extends CoreViewHolder {
        private RelativeLayout root;
        private TextView userName;
        private ImageView authenticateImage;
        private TextView authenticateStatus;
        private TextView idInfo;
        private ImageView editButton;
        private TextView photoStatus;
        private TextView gotoAuthenticate;
        private View divider;

        public IdViewHolder(View view) {
            super(view);
            root = (RelativeLayout) findViewById(R.id.rlRoot);
            userName = (TextView) findViewById(R.id.tvUserName);
            authenticateImage = (ImageView) findViewById(R.id.ivAuthenticat);
            authenticateStatus = (TextView) findViewById(R.id.tvAuthenticat);
            idInfo = (TextView) findViewById(R.id.tvIdInfo);
            editButton = (ImageView) findViewById(R.id.ivEdit);
            photoStatus = (TextView) findViewById(R.id.tvStatue);
            gotoAuthenticate = (TextView) findViewById(R.id.tvGotoAuthenticat);
            divider = findViewById(R.id.vLine);
        }
    }

    /**
     * Reads the card stored under INTENT_KEY_IDCARD as a Serializable extra of a result Intent.
     * The data Intent must be non-null, or the call throws.
     */
    public static UserIdDetailModel handResultData(Intent data) {
        UserIdDetailModel idModel = (UserIdDetailModel) data.getSerializableExtra(INTENT_KEY_IDCARD);
        return idModel;
    }

    /**
     * Shows the blocking loading dialog for the certify request. Both callbacks dismiss it, and
     * success also reloads the list and shows a "certified" toast.
     */
    private void certifyIdentityCard(String idId) {
        dialogLoadingView.show();
        run(UserRepository.certifyIdentityCard(idId), new HttpCallback<CardStatusResponse>() {
            @Override
            public void onSuccess(CardStatusResponse cardStatusResponse) {
                refash();
                dialogLoadingView.dismiss();
                ToastUtil.show("认证通过");
            }

            @Override
            public void onFailure(ServerResultCode type, String message) {
                dialogLoadingView.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Posts the chosen model as event 1024 only for the order-confirm page, then closes the
     * fragment in every case, so any other page type closes without a selection.
     */
    private void selectId(UserIdDetailModel model) {
        if (ORDER_CONFIRM_PAGE.equals(pageType)) {
            EventBus.getInstance().post(1024, model);
        }
        backToWeb();
    }
}
