/*
 * Shows one tab of red packets, valid or not, as a paged list with pull-to-refresh, load-more and
 * a rules dialog. getData requests page mPage, replaces the list on page 1 or appends otherwise,
 * and advances mPage from the server's page info. Empty or failed responses go to showNullData,
 * which clears the list only on page 1. The last non-empty response is kept so the rules dialog
 * can show server-supplied text instead of the built-in text.
 */
package com.obveren.shopping.component.couponbag;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.RobustRecyclerView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.RedPacketListModel;
import com.obveren.shopping.util.LoadMoreWrapperAdapter;
import com.obveren.shopping.widget.RedPacketRuleDialog;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;

public class RedPacketComFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tab codes are sent with the list request and passed to the adapter.
     */
    public final static String VALIDE_PAGE = "1";
    public final static String UNVALIDE_PAGE = "0";
    private String mPageType;

    private SwipeRefreshLayout srfRefresh;

    private ImageView ivNullDataIcon;
    private TextView tvNullDataTitle;
    private ConstraintLayout clNullDataRoot;

    private TextView tvRedPacketRule;

    private RobustRecyclerView recyclerView;

    private RefreshDateListener mListener;

    /**
     * mPage is the 1-based page to request next, and the page size is 10.
     */
    private int mPage = 1;

    private int mPageSize = 10;

    private RedPacketAdapter mRedPaccketAdapter;

    /**
     * Holds the last non-empty response and is read only for the rules text.
     */
    private RedPacketListModel mUserRedPacketMoldem;

    private LoadMoreWrapperAdapter loadMoreController;

    public static RedPacketComFragment newInstanceValide() {
        return newFragment(VALIDE_PAGE);
    }

    public static RedPacketComFragment newInstanceUnValide() {
        return newFragment(UNVALIDE_PAGE);
    }


    public static RedPacketComFragment newFragment(String pageType) {
        RedPacketComFragment fragment = new RedPacketComFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pageType", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_red_packet_com;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if (getArguments() != null) {
            mPageType = getArguments().getString("pageType");
        }
        srfRefresh = (SwipeRefreshLayout) findViewById(R.id.srfRefresh);
        tvRedPacketRule = (TextView) findViewById(R.id.tvRedPacketRule);

        recyclerView = (RobustRecyclerView) findViewById(R.id.recyclerView);

        clNullDataRoot = (ConstraintLayout) findViewById(R.id.clNullDataRoot);
        ivNullDataIcon = (ImageView) findViewById(R.id.ivNullDataIcon);
        tvNullDataTitle = (TextView) findViewById(R.id.tvNullDataTitle);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRedPaccketAdapter = new RedPacketAdapter();
        recyclerView.setAdapter(mRedPaccketAdapter);

        setClickListener(this, tvRedPacketRule);
        srfRefresh.setOnRefreshListener(this);

        // Load-more requests mPage as left by the last success. There is no last-page check in
        // getData, so disabling the controller is what stops further calls.
        loadMoreController = new LoadMoreWrapperAdapter(recyclerView) {
            @Override
            public void onLoadMore() {
                getData();
            }
        };
        getData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvRedPacketRule) {

            // Built-in rules text, used when the server has sent none.
            String rules = "1.“红包抵用券”（以下简称“红包”）实际为嘉禾优选提供给客户的折扣凭据券，仅限在嘉禾优选购买实物商品使用。 \n" +
                    "2. 红包可用时间内可用，可在“我的”-“红包”处查询。\n" +
                    "3. 红包既可以用于单件商品的付款，也可以用于多件商品（所有商品皆在该红包的使用范围内）的合并付款。\n" +
                    "4. 红包为非现金网络红包，不存在资金实际到达用户账户，且用户不得提现，不得转增他人，不得为他人付款。\n" +
                    "5. 红包可叠加，但不可拆分多次使用，提交订单时请选择最优红包支付策略，不可找零。\n" +
                    "6. 在获取和使用红包过程中，如果出现任何违反法律、法规等，或违反嘉禾优选平台规则的行为（如作弊领取、恶意套现、刷取信誉、虚假交易等），嘉禾优选将有权取消您的中奖资格，并有权撤销违规交易，收回红包（含已使用的红包及未使用的红包），必要时追究法律责任。\n" +
                    "请特别关注：油卡、话费等虚拟商品无法使用红包支付！";
            // The stored model is only assigned after redPacket was checked to be non-null, so
            // this dereference relies on that order.
            if (mUserRedPacketMoldem != null && CollectionUtils.isNotEmpty(mUserRedPacketMoldem.redPacket.rule)) {
                rules = mUserRedPacketMoldem.redPacket.rule;
            }
            // The dialog needs an activity. Without one, only a toast is shown.
            if (getActivity() != null) {
                RedPacketRuleDialog dialog = new RedPacketRuleDialog(getActivity(), rules);
                dialog.show();
            } else {
                ToastUtil.show("数据有误");
            }
        }
    }

    @Override
    public void onRefresh() {
        srfRefresh.setRefreshing(true);
        // Going back to page 1 makes the next success replace the list.
        mPage = 1;
        getData();
    }

    private void getData() {
        run(UserRepository.getRedPacketList(mPageType, mPage, mPageSize), new HttpCallback<RedPacketListModel>() {
            @Override
            public void onSuccess(RedPacketListModel redPacketMoldem) {
                Logger.e("红包成功-time:", System.currentTimeMillis() + "");
                if (redPacketMoldem != null && redPacketMoldem.redPacket != null
                        && CollectionUtils.isNotEmpty(redPacketMoldem.redPacket.list)) {
                    mUserRedPacketMoldem = redPacketMoldem;
                    mListener.onRefreshDate(mPageType, redPacketMoldem.redPacket.totalCount);
                    clNullDataRoot.setVisibility(View.GONE);
                    if (mPage == 1) {
                        mRedPaccketAdapter.setPackets(mPageType, redPacketMoldem.redPacket.list);
                    } else {
                        mRedPaccketAdapter.addPackets(mPageType, redPacketMoldem.redPacket.list);
                    }
                    // For example, currentPage 1 with totalPage 3 gives mPage 2, so load-more
                    // stays on. currentPage 3 gives mPage 4, so it turns off.
                    mPage = redPacketMoldem.redPacket.pageInfo.currentPage + 1;
                    if (mPage <= redPacketMoldem.redPacket.pageInfo.totalPage) {
                        loadMoreController.setLoadMoreEnabled(true);
                    } else {
                        //不显示加载更多
                        loadMoreController.setLoadMoreEnabled(false);
                    }
                } else {
                    // An empty response on any page lands here. Items already loaded are kept when
                    // mPage is past 1.
                    showNullData(mPageType);
                }
                srfRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                Logger.e("-time:", System.currentTimeMillis() + "");
                ToastUtil.show(msg);
                srfRefresh.setRefreshing(false);
                // Failure takes the same empty-state path as an empty response.
                showNullData(mPageType);
            }
        });
    }

    private void showNullData(String pageType) {
        // Clears the list only for page 1, so a failed later page keeps earlier items while the
        // empty view is still shown.
        if (mPage == 1) {
            mRedPaccketAdapter.setPackets(pageType, new ArrayList<>());
        }
        clNullDataRoot.setVisibility(View.VISIBLE);
        tvNullDataTitle.setText("您还没有红包哦");
        ivNullDataIcon.setImageResource(R.drawable.shopping_ic_order_confirm_of_red_packet_dialog_no_data);
        //不显示加载更多
        loadMoreController.setLoadMoreEnabled(false);
        loadMoreController.notifyDataSetChanged();

    }

    /**
     * Lets the host receive the tab's total count after each non-empty page.
     */
    interface RefreshDateListener {
        void onRefreshDate(String pageType, int unReadNum);
    }

    public void setRefreshDateListener(RefreshDateListener listener) {
        this.mListener = listener;
    }
}
