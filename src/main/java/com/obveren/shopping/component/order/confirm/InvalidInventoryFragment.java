/*
 * Lists the order items that lack stock, opened through the router URI. start takes the
 * "Inventory" parameter as a JSON string and passes it to newInstance. newInstance parses it with
 * Gson into a list of InvalidInventoryModel and stores the list as a parcelable argument.
 * initViews hands that list to the adapter, or shows a toast and closes when it is empty. Both the
 * back arrow and the confirm button just close the page.
 */
package com.obveren.shopping.component.order.confirm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.core.utils.exception.RobustRecyclerView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.order.InvalidInventoryModel;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterParams;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品库存不足界面
 */
@RouterUri(value = "trmall://InvalidInventory")
@RouterDescription(value = "商品无库存")
@RouterParams(value = "参数：Inventory=商铺列表数据")
public class InvalidInventoryFragment extends BaseFragment {

    /**
     * Used both as the router parameter name and as the bundle key for the parsed list.
     */
    public static final String DATA = "Inventory";

    private RobustRecyclerView recyclerView;
    private List<InvalidInventoryModel> mData;
    private InvalidInventoryAdapter mAdapter;
    private ImageView ivBack;
    private TextView tvSure;

    /**
     * Nothing opens when the router carries no Inventory parameter.
     */
    public static void start(Router bundle) {
        if (bundle.getParam(DATA) != null) {
            FragmentHostActivity.startFragment(bundle.getContext(), newInstance(bundle.getParam(DATA)));
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayList type, so Gson builds an
     * ArrayList of models and the later cast succeeds.
     */
    public static InvalidInventoryFragment newInstance(String data) {
        Type arrayList = new TypeToken<ArrayList<InvalidInventoryModel>>() {
        }.getType();
        List<InvalidInventoryModel> list = new Gson().fromJson(data, arrayList);
        Bundle bundle = new Bundle();
        InvalidInventoryFragment fragment = new InvalidInventoryFragment();
        bundle.putParcelableArrayList(DATA, (ArrayList<InvalidInventoryModel>) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_invalid_inventory;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if (getArguments() != null) {
            mData = getArguments().getParcelableArrayList(DATA);
        }
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvSure = (TextView) findViewById(R.id.tvSure);
        recyclerView = (RobustRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new InvalidInventoryAdapter();
        recyclerView.setAdapter(mAdapter);
        setClickListener(this, tvSure, ivBack);
        // A missing or empty list shows a "data error" toast and closes the page instead of
        // showing an empty list.
        if (CollectionUtils.isNotEmpty(mData)) {
            mAdapter.setData(mData);
        } else {
            ToastUtil.show("数据有误");
            close();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Both buttons close the page, and neither one passes anything back.
        if (id == R.id.ivBack) {
            close();
        } else if (id == R.id.tvSure) {
            close();
        }
    }

}
