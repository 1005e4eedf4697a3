/*
 * Lists the user's saved identity cards and lets each be certified, edited or deleted, with a
 * button to add a new one. The list comes from one request, getIdCardList, which runs on first
 * view setup, on pull-to-refresh, from the loading view's handler and when action 1023 arrives
 * through the event bus the fragment registers with in onCreate. Its success callback replaces
 * mList and refreshes the adapter, whose item count and bindings read mList directly. Certify and
 * delete both call it again after succeeding so the list matches the server. Back, by button or
 * system key, finishes the hosting activity.
 */
package com.obveren.shopping.component.idcard;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seaway.android.common.widget.dialog.AlertDialogUtil;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.utils.ReturnButtonBinder;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.DefaultInstance;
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

public class ManageIdCardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView ivBack;
    private SwipeRefreshLayout sRefresh;
    private TextView tvTitle;
    private Button btnAddIdInfo;
    private RecyclerView recyclerView;
    private boolean isRequesting = false;
    private static final String CODE = "-998";
    /**
     * Server value of certifyStatus meaning certified; any other value is shown as uncertified.
     */
    private static final String IS_CERTIFY = "1";
    private View loadView;
    private LoadingStateHolder loadingViewController;
    private LoadingDialog dialogLoadingView;
    public static final String PAGE = "page";
    /**
     * Backing list for the adapter. It starts empty, so getItemCount is 0 before the first
     * response, and a successful load replaces it by reference with the response list.
     */
    private List<UserIdDetailModel> mList = new ArrayList<>();

    public static final String FIRST = "first";
    public static final String SECOND = "second";

    /**
     * Packs the caller's page string into the arguments under PAGE, so it travels with the
     * arguments bundle when the fragment is recreated.
     */
    public static ManageIdCardFragment newFragment(String page) {
        ManageIdCardFragment fragment = new ManageIdCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAGE, page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets the bus deliver action 1023 to getIdCardList; the matching unregister
        // is in onDestroyView.
        EventBus.getInstance().register(this);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_manage_idcard;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ReturnButtonBinder.bind(findViewById(R.id.ivBack));
        initAndSetListener(view);
    }

    /**
     * 初始化view &事件监听
     */
    private void initAndSetListener(View view) {
        setText(R.id.tvTitle, "管理身份证信息");

        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        sRefresh = (SwipeRefreshLayout) view.findViewById(R.id.sRefresh);
        // Pull-to-refresh calls onRefresh, which reruns the same list request.
        sRefresh.setOnRefreshListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        btnAddIdInfo = (Button) view.findViewById(R.id.btnAddIdInfo);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter field is set by its initializer when the fragment is constructed, so it is
        // already non-null when views are set up here.
        recyclerView.setAdapter(adapter);
        dialogLoadingView = new LoadingDialog(getActivity());
        loadView = view.findViewById(R.id.loadingView);
        setClickListener(this, btnAddIdInfo, ivBack);
        // The runnable handed to the loading holder runs the list request again, giving the
        // loading view its own way to reload.
        loadingViewController = LoadingStateHolder.attach(loadView, new SafeRunnable() {
            @Override
            public void execute() {
                getIdCardList();
            }
        });
        // Loading is shown before the first request, so the screen has a placeholder until
        // onSuccess hides it or a result view takes its place.
        loadingViewController.showLoading();
        getIdCardList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onRefresh() {
        getIdCardList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnAddIdInfo) {
            Context context = getContext();
            // getContext can be null once the fragment is detached, and starting a fragment then
            // would have no context, so the click is ignored.
            if (context == null) {
                return;
            }
            FragmentHostActivity.startFragment(context, AddIdCardFragment.newFragment());
        } else if (v.getId() == R.id.ivBack) {
            backToWeb();
        }
    }

    @Override
    public boolean onBackpressed() {
        backToWeb();
        // Returning true reports the back press as handled after the activity has been told to
        // finish.
        return true;
    }

    private void backToWeb() {
        // Closes the whole hosting activity rather than only this fragment.
        getActivity().finish();
    }

    /**
     * Marked as the event bus handler for action 1023, so besides the direct calls it also runs
     * whenever that action is delivered to this registered fragment.
     */
    @Action(value = 1023)
    public void getIdCardList() {
        run(UserRepository.getIdentityCardList(), new HttpCallback<CardListModel>() {
            @Override
            public void onSuccess(CardListModel cardListModel) {
                // The refresh spinner is stopped on both outcomes, whether or not the request came
                // from a swipe.
                sRefresh.setRefreshing(false);
                // A null response, a null card, or a list that isNotEmpty rejects all count as no
                // data. The result view then shows NO_DATA with a "no identity info yet" message,
                // and mList keeps whatever it held.
                if (cardListModel == null || cardListModel.card == null || !CollectionUtils.isNotEmpty(cardListModel.card.list)) {
                    loadingViewController.showResult(ServerResultCode.NO_DATA, "暂无身份信息哦");
                    return;
                }
                loadingViewController.hide();
                // The response list object becomes the adapter's data, and notifyDataSetChanged
                // then redraws every row from it.
                mList = cardListModel.card.list;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ServerResultCode type, String message) {
                sRefresh.setRefreshing(false);
                // The loading view shows the server's result type and message as given.
                loadingViewController.showResult(type, message);
            }
        });
    }

    /**
     * Anonymous adapter that reads mList at call time, so swapping mList and notifying is enough
     * to show new data. Every row uses one layout and one view type.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemViewHolder only ever returns IdCardViewHolder.
            bindItemViewHolder((IdCardViewHolder) holder, position);
        }

        public IdCardViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_recycle_item_manage_id_info, parent, false);
            return new IdCardViewHolder(view);
        }

        public void bindItemViewHolder(final IdCardViewHolder holder, int position) {
            // Guards an empty list. Since getItemCount returns mList.size(), this only matters if
            // binding runs after mList has become empty.
            if (!CollectionUtils.isNotEmpty(mList)) {
                return;
            }
            final UserIdDetailModel model = mList.get(position);
            holder.name.setText(model.name);
            holder.idNumber.setText(TextSpanHelper.maskMiddle(model.idNumber));
            // Only the exact string in IS_CERTIFY counts as certified. For example, "1" shows the
            // certified icon and hides the certify link, while any other value shows the
            // uncertified icon and the link.
            if (model.certifyStatus.equals(IS_CERTIFY)) {
                holder.authenticateImage.setImageResource(R.drawable.shopping_ic_manage_idcard_of_authenticated);
                holder.authenticateStatus.setText("已认证");
                holder.gotoAuthenticate.setVisibility(View.GONE);
            } else {
                holder.authenticateImage.setImageResource(R.drawable.shopping_ic_manage_idcart_unauthorized);
                holder.authenticateStatus.setText("未认证");
                holder.gotoAuthenticate.setVisibility(View.VISIBLE);
            }
            // 有照片数据即视为已上传
            if (!CollectionUtils.isNotEmpty(model.photo)) {
                holder.photoStatus.setText("未上传身份证照片");
            } else {
                holder.photoStatus.setText("已上传身份证照片");
            }
            // Listeners are set on every bind because holders are recycled. Each closure captures
            // this row's model, so a recycled holder acts on its current item.
            holder.gotoAuthenticate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reqToCertify(model.id);
                }
            });
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentHostActivity.startFragment(getContext(), EditIdCardFragment.newFragment(model.id));
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm dialog is reached through AlertDialogUtil's shared dialog field.
                    // Both buttons dismiss it, and only the confirm button goes on to deleteId.
                    AlertDialogUtil.showConfirm(getActivity(), "亲，您确定要删除？", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialogUtil.dialog.dismiss();
                        }
                    }, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialogUtil.dialog.dismiss();
                            deleteId(model.id);
                        }
                    });
                }
            });
        }
    };

    /**
     * Holds the child views of one identity card row, looked up once per inflated item view.
     */
    class IdCardViewHolder extends CoreViewHolder {

        private TextView name;
        private ImageView authenticateImage;
        private TextView authenticateStatus;
        private TextView idNumber;
        private TextView photoStatus;
        private TextView gotoAuthenticate;
        private TextView editButton;
        private TextView deleteButton;

        public IdCardViewHolder(View view) {
            super(view);
            name = (TextView) findViewById(R.id.tvName);
            authenticateImage = (ImageView) findViewById(R.id.ivAuthenticat);
            authenticateStatus = (TextView) findViewById(R.id.tvAuthenticat);
            idNumber = (TextView) findViewById(R.id.tvId);
            photoStatus = (TextView) findViewById(R.id.tvStatue);
            gotoAuthenticate = (TextView) findViewById(R.id.tvGotoAuthenticat);
            editButton = (TextView) findViewById(R.id.tvEdit);
            deleteButton = (TextView) findViewById(R.id.tvDelete);
        }
    }

    /**
     * Asks the server to certify the card with this id. On success a toast confirms it and the
     * list is reloaded, so the row's status updates.
     */
    private void reqToCertify(String id) {
        run(UserRepository.certifyIdentityCard(id), new HttpCallback<CardStatusResponse>() {
            @Override
            public void onSuccess(CardStatusResponse cardStatusResponse) {
                //认证通过
                ToastUtil.show("认证通过");
                getIdCardList();
            }

            @Override
            public void onFailure(ServerResultCode type, String message) {
                dialogLoadingView.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Deletes the card with this id. Success shows a toast and reloads the list; failure shows the
     * server's message and leaves the list as it is.
     */
    private void deleteId(String id) {
        run(UserRepository.removeIdentityCard(id), new HttpCallback<DefaultInstance>() {
            @Override
            public void onSuccess(DefaultInstance defaultInstance) {
                ToastUtil.show("删除成功");
                getIdCardList();
            }

            @Override
            public void onFailure(ServerResultCode type, String message) {
                ToastUtil.show(message);
            }
        });
    }
}
