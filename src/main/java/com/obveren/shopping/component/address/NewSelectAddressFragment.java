/*
 * Shows the user's delivery addresses and lets them add, edit or pick one. The list comes from
 * UserRepository.getAddressList in refash and is stored in mAressList, which the adapter reads on
 * every bind. A loading overlay covers the list while requests run and offers a retry. Picking a
 * row posts bus event 1021 with the chosen AddressDetailModel when the page type is the
 * order-confirm page, then closes the fragment. The fragment registers with the EventBus in
 * onCreate and unregisters in onDestroyView, and refash is annotated as the handler for action
 * 1022.
 */
package com.obveren.shopping.component.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.AddressDetailModel;
import com.obveren.shopping.model.AddressListModel;
import com.obveren.shopping.util.TextSpanHelper;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NewSelectAddressFragment extends BaseFragment {
    /**
     * Key under which handResultData reads the serialized address list from a result Intent.
     */
    private final static String INTENT_KEY_ADDRESSID = "address_model";
    private static String ORDER_CONFIRM_DATA = "order_confirm_data";
    private static String ORDER_CONFIRM_PAGE = "order_confirm_page";
    private LoadingStateHolder loadingViewController;
    /**
     * Argument key whose value becomes pageType; selectAddress compares it with ORDER_CONFIRM_PAGE
     * to decide whether to post the selection.
     */
    private static String PAGE = "page";
    private TextView tvAddAdress;
    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter; refash replaces it only when the response is non-empty, and
     * its size drives both the 20-address limit and the count passed to AddAddressFragment.
     */
    private List<AddressDetailModel> mAressList = new ArrayList<>();
    private String pageType;

    /**
     * Always sets PAGE to ORDER_CONFIRM_PAGE, so a fragment built here posts event 1021 when a row
     * is tapped.
     */
    public static NewSelectAddressFragment newFragment() {
        NewSelectAddressFragment selectAddressFragment = new NewSelectAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAGE, ORDER_CONFIRM_PAGE);
        selectAddressFragment.setArguments(bundle);
        return selectAddressFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the bus reach the @Action handler refash; the matching unregister is
        // in onDestroyView.
        EventBus.getInstance().register(this);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_select_address;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        findViewById(R.id.ivBack).setOnClickListener(this);
        tvAddAdress = (TextView) v.findViewById(R.id.tvAddAdress);
        tvAddAdress.setOnClickListener(this);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The overlay's retry runs refash again, which shows the loading state and refetches.
        loadingViewController = LoadingStateHolder.attach(findViewById(R.id.loadingView), new SafeRunnable() {
            @Override
            public void execute() {
                refash();
            }
        });
        // pageType must be set before any row can be tapped, because selectAddress calls equals on
        // it.
        if (getArguments() != null) pageType = getArguments().getString(PAGE);
        loadingViewController.showLoading();
        refash();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivBack) {
            backToWeb();
        } else if (id == R.id.tvAddAdress) {
            if (getContext() == null) return;
            // With 20 addresses loaded the add screen is not opened and a toast explains the
            // limit.
            if (mAressList.size() == 20) {
                ToastUtil.show("超过20个地址不允许新增");
                return;
            }
            // The current list size goes to AddAddressFragment; for example, with 3 addresses it
            // receives 3.
            FragmentHostActivity.startFragment(getContext(),
                    AddAddressFragment.newFragment(mAressList.size()));
        }
    }

    @Override
    public boolean onBackpressed() {
        backToWeb();
        return true;
    }

    /**
     * Both the back icon and the system back key end here; onBackpressed returns true so the host
     * does not handle back again.
     */
    private void backToWeb() {
        close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Static helper for callers: casts the Serializable extra stored under "address_model" to
     * AddressListModel, giving null when the extra is absent.
     */
    public static AddressListModel handResultData(Intent data) {
        return (AddressListModel) data.getSerializableExtra(INTENT_KEY_ADDRESSID);
    }

    /**
     * The adapter holds no copy of the data; it reads mAressList by position, so reassigning the
     * field and calling notifyDataSetChanged is enough to redraw.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter<AddressViewHolder>() {
        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_recycle_item_select_address, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            final AddressDetailModel addressDetail = mAressList.get(position);
            holder.tvUserName.setText(addressDetail.name);
            holder.tvUserPhone.setText(addressDetail.mobile);
            holder.tvAddress.setVisibility(View.VISIBLE);
            // Default addresses (isDefault "1") get the default-address icon attached by
            // TextSpanHelper; all other rows show plain text.
            if ("1".equals(addressDetail.isDefault)) {
                TextSpanHelper.setIconSuffixText(
                        getContext(), 0x1E, holder.tvAddress, R.mipmap.shopping_default_address, addressDetail.detailAddress);
            } else {
                holder.tvAddress.setText(addressDetail.detailAddress);
            }
            holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An address without an addressId cannot be edited, so a toast is shown
                    // instead.
                    if (!CollectionUtils.isNotEmpty(addressDetail.addressId)) {
                        ToastUtil.show("数据有误");
                        return;
                    }
                    if (getContext() == null) return;
                    FragmentHostActivity.startFragment(getContext(),
                            EditAddressFragment.newFragmentSelect(addressDetail.addressId));
                }
            });
            // Tapping anywhere on the row selects the address; only the edit icon opens the edit
            // screen.
            holder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAddress(addressDetail);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against a null list; refash only ever assigns a list that passed a non-empty
            // check.
            return mAressList == null ? 0 : mAressList.size();
        }
    };

    /**
     * Looks up the row views once so onBindViewHolder can reuse them when rows are recycled.
     */
    class AddressViewHolder extends CoreViewHolder {
        private RelativeLayout rlRoot;
        private TextView tvUserName;
        private TextView tvUserPhone;
        private TextView tvAddress;
        private ImageView ivEdit;

        public AddressViewHolder(View itemView) {
            super(itemView);
            rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
            tvUserName = (TextView) findViewById(R.id.tvUserName);
            tvUserPhone = (TextView) findViewById(R.id.tvUserPhone);
            tvAddress = (TextView) findViewById(R.id.tvAddress);
            ivEdit = (ImageView) findViewById(R.id.ivEdit);
        }
    }

    @Action(value = 1022)
    public void refash() {
        // Shows loading itself, so both the retry and an incoming bus action get the overlay
        // without an extra call.
        loadingViewController.showLoading();
        run(UserRepository.getAddressList(), new HttpCallback<AddressListModel>() {
            @Override
            public void onSuccess(AddressListModel addressListModel) {
                // A null or empty result shows the NO_DATA state and leaves mAressList as it was.
                if (addressListModel == null || !CollectionUtils.isNotEmpty(addressListModel.addressDetails)) {
                    loadingViewController.showResult(ServerResultCode.NO_DATA, "暂无收货地址哦");
                } else {
                    mAressList = addressListModel.addressDetails;
                    adapter.notifyDataSetChanged();
                    loadingViewController.hide();
                }
            }

            @Override
            public void onError(ServerResultCode serverCode, String err) {
                loadingViewController.showResult(serverCode, err);
            }
        });
    }

    /**
     * 选择地址
     */
    private void selectAddress(AddressDetailModel addressDetail) {
        // The address is only posted on the order-confirm page; the fragment closes whether or not
        // it was posted.
        if (pageType.equals(ORDER_CONFIRM_PAGE))//订单确认页返回
            EventBus.getInstance().post(1021, addressDetail);
        backToWeb();
    }

    /**
     * 是否滑动至底部
     */
    public boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();
        // True only when at least one child is laid out, the last visible position is the final
        // index, and scrolling has stopped; with 5 items, last visible position 4 and an idle
        // state, it returns true.
        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == recyclerView.SCROLL_STATE_IDLE) {
            return true;
        } else {
            return false;
        }
    }
}
