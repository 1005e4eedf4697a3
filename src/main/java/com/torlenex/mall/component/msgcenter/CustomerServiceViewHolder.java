package com.torlenex.mall.component.msgcenter;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.crm.CustomerChatUtils;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ClickUtil;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatMsgModel;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CustomerServiceViewHolder extends CoreViewHolder {
    SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.getDefault());
    ConstraintLayout csLayout = (ConstraintLayout) findViewById(R.id.clTrMallCs);
    TextView remindView = (TextView) findViewById(R.id.tvTrMallMsgRemind);
    TextView timeView = (TextView) findViewById(R.id.tvTrMallTime);
    TextView msgView = (TextView) findViewById(R.id.tvTrMallMsg);

    public CustomerServiceViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_recycle_item_customer_service, parent, false));
        setClickListener(this, csLayout);
    }

    public void bind(int position, List<WebChatMsgModel> chatMsgModels) {

        if (UserConfig.isLoggedIn()) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
        }
        if (!CollectionUtils.isNotEmpty(chatMsgModels)) {
            return;
        }
        for (WebChatMsgModel chatModel : chatMsgModels) {
            if (chatModel.targetId.equals("3101")) {
                msgView.setText(chatModel.content);
                timeView.setText(MsgAdapter.formatTime(MsgAdapter.fullDateFormat.format(chatModel.receivedTime)));
                if (!chatModel.isRead) {
                    remindView.setVisibility(View.VISIBLE);
                    loadBadgeCount(remindView, chatModel.targetId);
                } else {
                    remindView.setVisibility(View.GONE);
                }
            } else if (chatModel.targetId.equals("3201")) {
                boolean isRead = chatModel.isRead;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        ClickUtil.setDelayedClickable(v, 500L);
        if (i == com.torlenex.mall.R.id.clTrMallCs) {
            Router.with(mContext).put("targetId", "3101").open("trmall://customer_service_chat");
        }
    }

    private void setBadgeCount(TextView textView, int count) {
        if (count > 0 && 99 > count) {
            textView.setText(count + "");
        } else if (count >= 99) {
            textView.setText("99+");
        }
    }

    private void loadBadgeCount(final TextView textView, String targetId) {
        CustomerChatUtils.queryUnreadCount(targetId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Integer integer) -> {
                    if (integer > 0) {
                        textView.setText(integer + "");
                    }
                });
    }
}
