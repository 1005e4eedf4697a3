/*
 * Gives React Native JS, under the module name TRCNativeBridge, a set of small native services:
 * opening a route, writing a web cookie, finishing the current activity, logging with a toast,
 * showing address and date pickers, uploading a picked avatar and forwarding analytics data. Each
 * method acts on whatever getCurrentActivity returns at call time. Picker results reach JS through
 * the passed Callback only when the user completes a choice; cancelling or an upload error leaves
 * the callback uninvoked.
 */
package com.torlenex.mall.component.rn.handler;

import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obveren.account.helper.LoginSession;
import com.obveren.account.widget.AccountChooseAddressDialog;
import com.obveren.base.activity.PicturesActivity;
import com.torlenex.mall.widget.ChooseDateDialog;
import com.tencent.smtt.sdk.CookieManager;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.Logger;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.sdk.DcpAgent;

import java.io.File;

import org.json.JSONObject;

public class Rn2NativeBridgeHandler extends ReactContextBaseJavaModule {

    public Rn2NativeBridgeHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCNativeBridge";
    }

    @ReactMethod
    public void openUrl(String url) {
        Router.with(getCurrentActivity()).open(url);
    }

    @ReactMethod
    public void setCookie(String host, String cookie) {
        // Only the host part of the given URL is used as the cookie key; the scheme, port and path
        // are dropped.
        Uri uri = Uri.parse(host);
        String h = uri.getHost();
        CookieManager.getInstance().setCookie(h, cookie);
    }

    @ReactMethod
    public void dismiss() {
        try {
            // With no current activity, the resulting exception is caught and sent to
            // CrashReporter instead of crashing the app.
            getCurrentActivity().finish();
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    @ReactMethod
    public void log(String msg) {
        Logger.e("FromRn", msg);
        // The toast is posted through a Handler bound to the calling thread's Looper, not run
        // inline.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(msg);
            }
        });
    }

    @ReactMethod
    public void SelectLocation(Callback callback) {
        AccountChooseAddressDialog dialog = AccountChooseAddressDialog.newDialogFragment();
        dialog.setListener(new AccountChooseAddressDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(String provinceCode, String provinceName, String cityCode, String cityName, String areaCode, String areaName) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("provinceCode", provinceCode);
                    jsonObject.put("provinceName", provinceName);
                    jsonObject.put("cityCode", cityCode);
                    jsonObject.put("cityName", cityName);
                    jsonObject.put("countyCode", areaCode);
                    jsonObject.put("countyName", areaName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.invoke(jsonObject.toString());
            }
        });
        // The current activity must be a FragmentActivity, or the cast throws.
        dialog.show(((FragmentActivity) getCurrentActivity()).getSupportFragmentManager(), "");
    }

    @ReactMethod
    public void getBrithDayCallBack(Callback callback) {
        ChooseDateDialog dialog = ChooseDateDialog.newDialogFragment();
        dialog.setListener(new ChooseDateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String year, String month, String day) {
                // If any part is null, nothing is returned to JS.
                if (year != null && month != null && day != null) {
                    try {
                        // The unit suffixes are stripped and the parts are joined with dashes:
                        // "1990年", "05月", "12日" becomes "1990-05-12". Padding stays as the dialog
                        // supplied it.
                        String birthday = year.replace("年", "") + "-" + month.replace("月", "") + "-" + day.replace("日", "");
                        callback.invoke(birthday);
                    } catch (NumberFormatException e) {
                        CrashReporter.report(e);
                    }
                }
            }
        });
        dialog.show(((FragmentActivity) getCurrentActivity()).getSupportFragmentManager(), "");
    }

    @ReactMethod
    public void showImageAlertViewCallBack(Callback callback) {
        // The picked file is uploaded before anything reaches JS. Only the uploaded URL is passed
        // to the callback; an upload error is shown as a toast, and cancelling does nothing.
        PicturesActivity.pickPicture(getCurrentActivity(), true, new PicturesActivity.Callback() {
            @Override
            public void onPicked(File f) {
                LoginSession.uploadAvatar(f, new LoginSession.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        callback.invoke(url);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @ReactMethod
    public void addCollectionData(String dataString) {
        try {
            Logger.e("rn_dcp:", "接收数据--" + dataString);
            // An empty payload is not forwarded. Any exception from sending is logged and
            // swallowed, so JS never sees a failure.
            if(CollectionUtils.isNotEmpty(dataString)) {
                DcpAgent.getInstance().sendRnEvent(dataString);
                Logger.e("rn_dcp:", "android发送数据--");
            }
        }catch (Exception e){
            Logger.e("rn_dcp:","error--"+ e.getMessage());
        }
    }
}
