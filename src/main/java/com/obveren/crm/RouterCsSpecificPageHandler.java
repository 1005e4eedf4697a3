package com.obveren.crm;

import android.content.Context;

import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * 具体到某一个客服聊天页面的中转
 */
@RouterUri(value = {"trmall://customer_service_chat", "trmall://customer_service"})
@RouterDescription(value = "中转到具体客服聊天页")
public class RouterCsSpecificPageHandler {

    public static void start(Router router) {
        Context context = router.getContext();
        int targetId = Integer.parseInt(router.getParam("targetId"));
        String targetName = "";
        if ("3101".equals("" + targetId)) {
            targetName = "";
        } else if ("3201".equals("" + targetId)) {
            targetName = "示例商城客服";
        }

        WebChatHelper.getInstance().startChat(context, CustomerChatUtils.getTargetId(),
                CustomerChatUtils.getUserName(), CustomerChatUtils.getUserPhone(), targetId, targetName, new WebChatHelper.WebChatLoginCallback() {
                    @Override
                    public void webchatLoginCallback(boolean b, String s) {
                        if (!b) {
                            ToastUtil.show(s);
                        }
                    }
                });
    }
}
