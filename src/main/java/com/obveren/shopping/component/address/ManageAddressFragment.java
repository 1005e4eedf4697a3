/*
 * Shows the user's saved delivery addresses in a RecyclerView with pull-to-refresh. Each onResume
 * shows the loading view and calls getAddressList, which replaces the list field with the server's
 * entries and redraws the adapter. Pull-to-refresh, retry, a successful delete and a successful
 * set-default all reload through this same call. The buttons on each row delete the address after
 * a confirm dialog, open EditAddressFragment for it, or make it the default. The add button opens
 * AddAddressFragment with the current count.
 */
package com.obveren.shopping.component.address;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seaway.android.common.widget.dialog.DialogUtil;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.utils.ReturnButtonBinder;
import com.obveren.base.utils.SwipeRefreshStyle;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.AddressDetailModel;
import com.obveren.shopping.model.AddressListModel;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ManageAddressFragment extends BaseFragment {

    /**
     * Bundle key for the page type passed to newFragment.
     */
    public static final String PAGE = "page";

    public static ManageAddressFragment newFragment(String page) {
        ManageAddressFragment fragment = new ManageAddressFragment();
        Bundle args = new Bundle();
        args.putString(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View loadView;
    private LoadingStateHolder loadingViewController;
    /**
     * Shared by the adapter, which reads it by position, and by the add button, which checks its
     * size. getAddressList reassigns it, so the adapter must be notified after each swap.
     */
    private List<AddressDetailModel> list = new ArrayList<>();


    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_manage_address;
    }


    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        ReturnButtonBinder.bind(findViewById(R.id.ivBack));

        // 下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshStyle.applyColorScheme(swipeRefreshLayout);
        // A pull re-requests the list, and both callbacks stop the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAddressList();
            }
        });

        // A new empty list, so a recreated view starts with no rows until the first response
        // arrives.
        list = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        loadView = findViewById(R.id.loadingView);
        // The retry action of the loading view reloads the list.
        loadingViewController = LoadingStateHolder.attach(loadView, new SafeRunnable() {
            @Override
            public void execute() {
                getAddressList();
            }
        });

        setClickListener(this, R.id.tvAddAdress);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the edit or add page appear on return.
        loadingViewController.showLoading();
        getAddressList();
    }


    /**
     * Has a single view type, so every holder is an AddressViewHolder and the cast in
     * onBindViewHolder holds.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAddressHolder((AddressViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return newAddressHolder(parent, viewType);}


        public AddressViewHolder newAddressHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_recycle_item_manage_address, parent, false);
            return new AddressViewHolder(v);
        }

        public void bindAddressHolder(final AddressViewHolder holder, final int position) {

            // Captured as final so that the row's click handlers act on the address bound at this
            // position.
            final AddressDetailModel detail = list.get(position);

            // 联系人
            holder.nameView.setText(detail.name);

            // 电话
            holder.telView.setText(detail.mobile);

            // 详细地址
            holder.addressView.setText(detail.detailAddress);

            // 默认
            if ("1".equals(detail.isDefault)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The checkbox is disabled when there is only one address or when this row is already
            // the default. Only other rows can be tapped to become the default.
            if (list.size() == 1 || "1".equals(detail.isDefault)) {
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setEnabled(true);
            }

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes only after the second button is pressed; both buttons dismiss the
                    // shared DialogUtil.dialog first.
                    DialogUtil.showConfirm(getActivity(), "亲，您确定要删除？", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dialog.dismiss();
                        }
                    }, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dialog.dismiss();
                            delete(detail.addressId);
                        }
                    });
                }
            });

            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getContext() is null once the fragment is detached, so the tap is ignored
                    // then.
                    if(getContext() == null){
                        return;
                    }
                    // Opens the editor in SELECT mode for this row's address id.
                    FragmentHostActivity.startFragment(getContext(), EditAddressFragment.newFragmentSelect(detail.addressId));
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Success reloads the list so the checkmark moves to the new default. Failure
                    // only rebinds the rows, which resets the tapped checkbox from the unchanged
                    // isDefault flags.
                    run(UserRepository.setDefaultAddress(detail.addressId), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String resultModel) {
                            ToastUtil.show("设置成功");
                            getAddressList();
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String errorMsg) {
                            ToastUtil.show(errorMsg);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {return list == null ? 0 : list.size();}
    };

    /**
     * Looks up the row views once per inflated item layout. topLayout is looked up but never read
     * here.
     */
    class AddressViewHolder extends CoreViewHolder {

        private LinearLayout topLayout;
        private TextView nameView;
        private TextView telView;
        private TextView addressView;
        private CheckBox checkBox;
        private TextView editView;
        private TextView deleteView;

        public AddressViewHolder(View convertView) {
            super(convertView);
            topLayout = (LinearLayout) findViewById(R.id.llTop);
            nameView = (TextView) findViewById(R.id.tvName);
            telView = (TextView) findViewById(R.id.tvTel);
            addressView = (TextView) findViewById(R.id.tvAddress);
            checkBox = (CheckBox) findViewById(R.id.cbCheck);
            editView = (TextView) findViewById(R.id.tvEdit);
            deleteView = (TextView) findViewById(R.id.tvDelete);
        }
    }


    // 获取收货地址列表
    public void getAddressList() {

        run(UserRepository.getAddressList(), new HttpCallback<AddressListModel>() {
            @Override
            public void onSuccess(AddressListModel resultModel) {
                swipeRefreshLayout.setRefreshing(false);
                // A null or empty result shows the no-address state and empties the list and
                // adapter.
                if (resultModel == null || !CollectionUtils.isNotEmpty(resultModel.addressDetails)) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    loadingViewController.showResult(ServerResultCode.NO_DATA, "暂无收货地址哦");
                    return;
                }

                // Here the response has at least one address, so the loading view is hidden.
                loadingViewController.hide();

                // The old list object is emptied, then the field points at the response's own
                // list.
                list.clear();
                list = resultModel.addressDetails;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                swipeRefreshLayout.setRefreshing(false);
                loadingViewController.showResult(code, msg);
                ToastUtil.show(msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tvAddAdress) {
            if(getContext() == null){
                return;
            }
            // Adding is refused when the list holds exactly 20 addresses.
            if (list.size() == 20) {
                ToastUtil.show("超过20个地址不允许新增");
                return;
            }
            // The add page receives the current number of addresses.
            FragmentHostActivity.startFragment(getContext(), AddAddressFragment.newFragment(list.size()));
        }
    }


    /**
     * Deletes one address on the server. Success reloads the list, while failure only shows the
     * error and leaves the rows as they are.
     */
    private void delete(String addressId) {
        run(UserRepository.removeAddress(addressId), new HttpCallback<DefaultInstance>() {
            @Override
            public void onSuccess(DefaultInstance resultModel) {
                ToastUtil.show("删除成功");
                getAddressList();
            }

            @Override
            public void onFailure(ServerResultCode code, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }


}
