package com.torlenex.mall.component.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seaway.android.common.widget.dialog.ConfirmDialogHelper;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.utils.ReturnButtonBinder;
import com.obveren.base.callback.navigation.ToolbarNavigator;
import com.obveren.crm.CustomerChatUtils;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.base.ToolbarBaseFragment;

/**
 * 带电话的客服页
 */
@RouterUri(uri = "trmall://custom_service")
@RouterDescription(description = "带电话的客服页")
public class CustomServiceFragment extends ToolbarBaseFragment implements
        View.OnClickListener {
    private static final String TRC_MORE = "https://www.shop.example/wap/node-list.html";
    private static final String TRC_GUIDE = "https://www.shop.example/wap/content-list.html?node_id=1";
    private static final String TRC_PROBLEM = "https://www.shop.example/wap/content-list.html?node_id=10";
    private static final String TRC_SERVICE = "https://www.shop.example/wap/content-list.html?node_id=14";
    private static final String TRC_LOGISTICS = "https://www.shop.example/wap/content-list.html?node_id=18";
    private ImageView kefu;
    /**
     * True while the dial confirmation dialog is open. Both dialog buttons reset it, so extra taps
     * on the phone row are ignored until one of them is pressed.
     */
    private boolean isClick = false;


    public static void start(Router router) {
        FragmentHostActivity.startFragment(router.getContext(), newInstance());
    }

    public static CustomServiceFragment newInstance() {
        return new CustomServiceFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_new_more_service, null);
        setTitle("客户服务");
        setContentView(view);
        ReturnButtonBinder.bind(layoutBack);
        // Runs after setContentView so the ids looked up there are in the content just set.
        initAndSetListener(view);

    }

    private void initAndSetListener(View view) {
        unreadMessageTextView = (TextView) findViewById(R.id.unreadMessageTextView);
        findViewById(R.id.viewTel).setOnClickListener(this);
        findViewById(R.id.viewKeFu).setOnClickListener(this);
        findViewById(R.id.trcMore).setOnClickListener(this);
        findViewById(R.id.viewGuide).setOnClickListener(this);
        findViewById(R.id.viewProblem).setOnClickListener(this);
        findViewById(R.id.viewService).setOnClickListener(this);
        findViewById(R.id.viewLogistics).setOnClickListener(this);
    }


    private TextView unreadMessageTextView;


    @Override
    public void onResume() {
        super.onResume();

        // Re-queried on every resume so the badge updates when the user comes back, for example
        // from the message center. A count of zero or less hides the badge with INVISIBLE, which
        // keeps its layout space.
        CustomerChatUtils.loadTotalUnreadCount(new CustomerChatUtils.UnreadCountCallback() {
            @Override
            public void onUnreadCount(int count) {
                if (count > 0) {
                    unreadMessageTextView.setVisibility(View.VISIBLE);
                } else {
                    unreadMessageTextView.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every tapped view, including ids not matched below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.trcMore:
                ToolbarNavigator.open(getActivity(), "更多", TRC_MORE);
                break;
            case R.id.viewGuide:
                ToolbarNavigator.open(getActivity(), "新手指南", TRC_GUIDE);
                break;
            case R.id.viewProblem:
                ToolbarNavigator.open(getActivity(), "常见问题", TRC_PROBLEM);
                break;
            case R.id.viewService:
                ToolbarNavigator.open(getActivity(), "售后服务", TRC_SERVICE);
                break;
            case R.id.viewLogistics:
                ToolbarNavigator.open(getActivity(), "物流配送", TRC_LOGISTICS);
                break;

            case R.id.viewTel:
                // 防止重复弹出拨号确认框
                if (isClick) {
                    return;
                }
                isClick = true;
                // Cancel and dial both reset isClick and clear the shared dialog reference after
                // dismissing it.
                ConfirmDialogHelper.show(getActivity(), getActivity().getString(R.string.about_num), "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isClick = false;
                        ConfirmDialogHelper.dialog.dismiss();
                        ConfirmDialogHelper.dialog = null;
                    }
                }, "拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in. The user
                        // still places the call there, so no call permission is involved.
                        Intent intent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:400-555-0100"));
                        getActivity().startActivity(intent);
                        isClick = false;
                        ConfirmDialogHelper.dialog.dismiss();
                        ConfirmDialogHelper.dialog = null;
                    }
                });
                break;
            case R.id.viewKeFu:
                customerService();
                break;
        }
    }


    private void customerService() {
        // The chat entry goes through the message center route rather than opening a chat screen
        // directly.
        Router.from(getActivity()).to("trmall://messageCenter");
    }
}
