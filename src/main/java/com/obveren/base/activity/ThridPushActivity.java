package com.obveren.base.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torlenex.android.router.Router;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class ThridPushActivity extends UmengNotifyClickActivity {

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));

            // The custom field must itself be a JSON object string, or the exception skips all
            // routing.
            JSONObject extra = new JSONObject(msg.custom);
            // optString yields an empty string for missing keys, so the isEmpty checks also cover
            // absent entries.
            String schemeStr = extra.optString("trmall://");
            String urlStr = extra.optString("url_web");

            // 如果自定义参数不为空
            if (!TextUtils.isEmpty(schemeStr)){
                Router.from(this).toUrl(schemeStr);
            } else if (!TextUtils.isEmpty(urlStr)){
                Router.from(this).toUrl(urlStr);
            }

            Log.e("MipushActivity",message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
