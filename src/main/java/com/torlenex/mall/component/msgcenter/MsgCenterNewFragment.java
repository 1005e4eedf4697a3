package com.torlenex.mall.component.msgcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.RobustRecyclerView;
import com.obveren.crm.CustomerChatUtils;
import com.obveren.shopping.api.MessageApi;
import com.obveren.shopping.model.MessageConstants;
import com.obveren.shopping.model.MessageTemplateModel;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatMsgModel;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterHost;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.mall.R;

import java.util.ArrayList;
import java.util.List;

@RouterUri("trmall://messageCenter")
@RouterHost("")
public class MsgCenterNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static void start(Router router) {
        FragmentHostActivity.startFragment(router.getContext(),MsgCenterNewFragment.newInstance());
    }
    public static MsgCenterNewFragment newInstance(){
        return new MsgCenterNewFragment();
    }

    private ImageView ivBack;
    private RobustRecyclerView recyclerView;
    private MsgAdapter mAdapter;
    private boolean isFreash = false;
    private int tPosition = -1;
    SwipeRefreshLayout srlRefresh;
    TextView tvOpenNc;
    private RelativeLayout rlNotification;
    List<MessageConstants> msgItemModels;
    List<WebChatMsgModel> crmLists;

    @Override
    protected Integer getLayoutId() {
        return R.layout.app_fragment_msg_center;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        rlNotification = (RelativeLayout) findViewById(R.id.rlNotification);
        tvOpenNc = (TextView) findViewById(R.id.tvOpenNc);
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srlRefresh);
        recyclerView = (RobustRecyclerView) findViewById(R.id.recyclerView);
        mAdapter = new MsgAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        setClickListener(this, tvOpenNc, ivBack);
        srlRefresh.setOnRefreshListener(this);
        WebChatHelper.getInstance().registerReceiveListener(webChatReceiveMsgListener);
        msgItemModels = new ArrayList();
        crmLists = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean areNotificationsEnabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        if (areNotificationsEnabled) {
            rlNotification.setVisibility(View.GONE);
        } else {
            rlNotification.setVisibility(View.VISIBLE);
        }
        CustomerChatUtils.setNotificationEnabled(false);
        srlRefresh.setRefreshing(true);
        isFreash = true;
        getData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onPause() {
        isFreash = false;
        super.onPause();
        CustomerChatUtils.setNotificationEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A message centre opened later may have registered its own listener meanwhile.
        if (WebChatHelper.getInstance().getWebChatReceiveMsgListener() == webChatReceiveMsgListener) {
            WebChatHelper.getInstance().registerReceiveListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                close();
                break;
            case R.id.tvOpenNc:
                Intent intent = new Intent();
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                } else if (Build.VERSION.SDK_INT >= 21) {
                    //这种方案适用于 21 到 25 这几个版本
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getActivity().getPackageName());
                    intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                } else if (Build.VERSION.SDK_INT == 19) {
                    //这种方案适用于 API19, 即4.4的版本
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                }
                startActivity(intent);
                break;
        }
    }

    private void getData() {
        run(MessageApi.fetchTemplateList(), new HttpCallback<List<MessageTemplateModel>>() {
            @Override
            public void onSuccess(List<MessageTemplateModel> models) {
                srlRefresh.setRefreshing(false);
                msgItemModels.clear();

                if (CollectionUtils.isNotEmpty(models)) {
                    for (MessageTemplateModel msg : models) {
                        MessageConstants model = new MessageConstants();
                        model.payload = msg;
                        model.category = MessageConstants.TYPE_NOTIFICATION;
                        msgItemModels.add(model);
                    }
                }
                getCustomerData();
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                srlRefresh.setRefreshing(false);
                ToastUtil.show(msg);
            }
        });
    }

    private void getCustomerData() {
        // Live chat messages update the list while the page is showing.
        isFreash = isResumed();
        MessageConstants itemModel = new MessageConstants();
        itemModel.category = MessageConstants.KEY_CONSULT_TIME;
        msgItemModels.add(itemModel);
        CustomerChatUtils.loadRecentMessages(new CustomerChatUtils.MessagesCallback() {
            @Override
            public void onMessages(List<WebChatMsgModel> list) {
                crmLists = list;
                MessageConstants itemModel = new MessageConstants();
                itemModel.payload = crmLists;
                itemModel.category = MessageConstants.TYPE_CUSTOMER_SERVICE;
                msgItemModels.add(itemModel);
                mAdapter.setItems(msgItemModels);
            }
        });
    }

    WebChatHelper.WebChatReceiveMsgListener webChatReceiveMsgListener = new WebChatHelper.WebChatReceiveMsgListener() {
        @Override
        public void onReceive(WebChatMsgModel msgModel) {
            if (!isFreash) {
                return;
            }
            tPosition = -1;
            for (int i = 0; i < msgItemModels.size(); i++) {
                if ("customer_service".equals(msgItemModels.get(i).category)) {
                    List<WebChatMsgModel> wList = (List<WebChatMsgModel>) msgItemModels.get(i).payload;
                    for (WebChatMsgModel msg : wList) {
                        if (msg.targetId.equals(msgModel.targetId)) {
                            msg.isRead = msgModel.isRead;
                            msg.content = msgModel.content;
                            msg.receivedTime = msgModel.receivedTime;
                            tPosition = i;
                        }
                    }
                }
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tPosition >= 0) {
                        mAdapter.notifyItemChanged(tPosition);
                    }
                }
            });
        }
    };
}
