/*
 * Shows a two-entry menu for consignee information: one entry opens identity card management and
 * the other opens shipping address management, each pushed as a new fragment in the host activity.
 * The router annotations register the page under a URI guarded by the login interceptor, and
 * start(Router) is the entry used when routing opens it.
 */
package com.obveren.shopping.component.idcard;

import android.view.View;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.ReturnButtonBinder;
import com.obveren.shopping.R;
import com.obveren.shopping.component.address.ManageAddressFragment;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * <p>收货人身份信息管理
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "trmall://manageAddressInfo")
@RouterDescription(value = "收货地址身份信息管理")
public class GoodsInfoFragment extends BaseFragment {

    public static void start(Router router) {
        // Builds a fresh instance on each routed open and hands it to the host activity using the
        // router's context.
        FragmentHostActivity.startFragment(router.getContext(), new GoodsInfoFragment());
    }

    /**
     * 创建
     */
    public static GoodsInfoFragment newFragment() {
        return new GoodsInfoFragment();
    }

    private TextView tvIdard, tvAddress;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ReturnButtonBinder.bind(findViewById(R.id.title_back));
        initAndSetListener();
    }

    @Override
    protected Integer getLayoutId()

    {
        return R.layout.shopping_fragment_goodsinfo;
    }

    /**
     * 初始化view &事件监听
     */
    private void initAndSetListener() {

        tvIdard = (TextView) findViewById(R.id.goods_info_idcard);
        tvAddress = (TextView) findViewById(R.id.goods_info_address);
        // Both text rows share this fragment as click listener, so onClick tells them apart by
        // view id.
        setClickListener(this, tvIdard, tvAddress);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // A detached fragment has no activity to start from, so clicks arriving then are dropped.
        // Both targets get an empty page argument.
        if (getActivity() != null) {
            if (i == R.id.goods_info_idcard) {
                FragmentHostActivity.startFragment(getActivity(), ManageIdCardFragment.newFragment(""));
            } else if (i == R.id.goods_info_address) {
                FragmentHostActivity.startFragment(getActivity(), ManageAddressFragment.newFragment(""));
            }
        }
    }

}
