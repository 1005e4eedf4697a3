// Stand-in for Umeng push's UmengNotificationClickHandler (see PushAgent): what the app does when a notification
// with a custom action is clicked.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
