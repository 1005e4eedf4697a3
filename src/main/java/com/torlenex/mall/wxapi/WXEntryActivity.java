/*
 * Empty activity that inherits all WeChat callback handling from WxBaseCallBackActivity.
 */
package com.torlenex.mall.wxapi;

import com.torlenex.android.share.WxBaseCallBackActivity;

public class WXEntryActivity extends WxBaseCallBackActivity {
}
