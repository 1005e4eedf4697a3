/*
 * Wraps Umeng PushAgent calls: it registers vendor push channels for the Application and manages
 * the device alias under one fixed alias type. Alias results are seen only through callbacks that
 * log the returned message.
 */
package com.torlenex.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**友盟消息推送相关API的封装*/
public class PushHelper {

    /**
     * Passed with every alias call, so an alias set here can only be deleted under this same type.
     */
    private static final String USER_TYPE = "trmall";

    /**
     * 注册第三方厂商的推送通道
     * 例如小米、华为
     */
    public static void registerVendorChannels(Application application) {
        //小米
        MiPushRegistar.register(application,
                "YOUR_XIAOMI_APP_ID",
                "YOUR_XIAOMI_APP_KEY");
        //华为
        HuaWeiRegister.register(application);
    }


    /**先删除再重新设置别名*/
    public static void resetAlias(Context context, String alias) {
        // The deletion result arrives only in this callback; the code does not wait for it before
        // setting.
        PushAgent.getInstance(context).deleteAlias(alias, USER_TYPE,
                new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        // The success flag is ignored, and the message is logged at error level
                        // even on success.
                        Log.e("setAlias", s);
                    }
                });
        // Issued right after deleteAlias, so both requests may be pending at once.
        PushAgent.getInstance(context).setAlias(alias, USER_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.e("setAlias", message);
            }
        });
    }

    /**
     * Deletes the alias under USER_TYPE without setting a replacement.
     */
    public static void removeAlias(Context context,String alias) {
        PushAgent.getInstance(context).deleteAlias(alias, USER_TYPE,
                new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        Log.e("deleteAlias", s);
                    }
                });
    }
}
