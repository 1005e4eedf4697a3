package com.torlenex.mall.component.msgcenter;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.base.utils.DateUtils;
import com.obveren.base.widget.CircleImageView;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.shopping.model.MessageTemplateModel;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgViewHolder extends CoreViewHolder {
    public ConstraintLayout rootLayout = (ConstraintLayout) findViewById(R.id.clRoot);
    public CircleImageView logoView = (CircleImageView) findViewById(R.id.ivLogo);
    public TextView remindView = (TextView) findViewById(R.id.tvMsgRemind);
    public TextView nameView = (TextView) findViewById(R.id.tvName);
    public TextView timeView = (TextView) findViewById(R.id.ivTime);
    public TextView msgView = (TextView) findViewById(R.id.tvMsg);

    public MsgViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_recycle_item_msg, parent, false));
    }

    public void bind(int position, final MessageTemplateModel model) {
        GlideHelper.withContext(mContext).load(model.template == null ? null : model.template.logoUrl).into(logoView);
        if (model.template != null) {
            if (model.template.templateName != null) {
                nameView.setText(model.template.templateName);
            }
        }
        if (UserConfig.isLoggedIn()) {
            if (model.template != null && model.template.latestMessage != null) {
                if (CollectionUtils.isNotEmpty(model.template.latestMessage.content)) {
                    msgView.setText(model.template.latestMessage.content);
                } else {
                    msgView.setText("您有新的未读消息，点击查看");
                }
            } else {
                msgView.setText("");
            }
            timeView.setVisibility(View.VISIBLE);
        } else {
            msgView.setText("登录后可查看最新消息");
            timeView.setVisibility(View.GONE);
        }
        if (model.unreadCount > 0 && 99 > model.unreadCount) {
            remindView.setText(model.unreadCount + "");
        } else if (model.unreadCount >= 99) {
            remindView.setText("99+");
        }
        if (model.unreadCount > 0 && UserConfig.isLoggedIn()) {
            remindView.setVisibility(View.VISIBLE);
        } else {
            remindView.setVisibility(View.GONE);
        }
        if (model.template != null) {
            if (model.template.latestMessage != null && CollectionUtils.isNotEmpty(model.template.latestMessage.createTime)) {
                timeView.setText(MsgAdapter.formatRelativeTime(DateUtils.parseToMillis(model.template.latestMessage.createTime, "yyyy-MM-dd HH:mm:ss")));
            }
        }
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msgType = "";
                if (model.template != null) {
                    if (CollectionUtils.isNotEmpty(model.template.extra)) {
                        try {
                            JSONObject metaObj = new JSONObject(model.template.extra);
                            msgType = metaObj.getString("type");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                String url = "https://m.store.example/messageCenter?appId=YOUR_APP_ID" + "&receiver=" + UserConfig.getUserId() + "&templateId=" + model.template.templateId + "&templateName=" + model.template.templateName + "&type=" + msgType;
                if (UserConfig.isLoggedIn()) {
                    Router.with(mContext).open(url);
                } else {
                    Router.with(mContext).open("trmall://to_login");
                }
            }
        });
    }
}
