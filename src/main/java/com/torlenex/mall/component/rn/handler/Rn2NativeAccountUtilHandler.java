/*
 * Exposes account operations to React Native JS under the module name TRCAccountUtil. It copies
 * profile fields between JS maps and UserConfig, reads and edits the saved-account table through
 * AccountDatabase, starts third-party logins and pulls the session token out of web cookies.
 * Nearly every result goes back through DelayedRunner.postDelayed with a 250 ms delay rather than
 * being invoked directly. Login failures and cancellations come back as a map whose "error" entry
 * holds a code and a message. The only instance state is the loading dialog of the latest
 * loginByWechat call, which onHostResume closes if it is still showing.
 */
package com.torlenex.mall.component.rn.handler;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synono.pay.common.PayInfo;
import com.obveren.account.helper.ThirdPartyLogin;
import com.obveren.account.helper.UserProfileCache;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.account.UserConfig;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.utils.DateUtils;
import com.obveren.core.eventbus.EventBus;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.smtt.sdk.CookieManager;
import com.torlenex.amdroid.tools.AppUtils;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.share.QqLoginHelper;
import com.torlenex.android.share.WechatLoginHelper;
import com.torlenex.mall.component.rn.AccountDatabase;
import com.torlenex.mall.component.rn.DelayedRunner;
import com.torlenex.mall.utils.PreferenceCleaner;
import com.torlenex.push.PushHelper;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class Rn2NativeAccountUtilHandler extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private static final String KEY_SEX = "sex";
    private static final String KEY_REAL_NAME = "realName";
    private static final String KEY_MOTTE = "motte";
    private static final String KEY_BIRTHDAY = "birthDay";
    private static final String KEY_NICKNAME = "nickName";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_ERROR = "error";
    private static final String KEY_ERROR_CODE = "code";
    /**
     * JS reads the error text under exactly this key string, so changing the value changes what
     * the JS side receives.
     */
    private static final String KEY_ERROR_MESSAGE = "massage";
    private static final String KEY_RESPONSE = "response";
    /**
     * The installed flag is sent as the string "1" or "0", not as a boolean.
     */
    private static final String WECHAT_INSTALLED = "1";
    private static final String WECHAT_UNINSTALLED = "0";
    /**
     * These codes go into the error map: loginByWechat and loginByQQ use -100 for failures and
     * -101 for cancellations.
     */
    private static final String ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN = "-100";
    private static final String ACCOUNT_LOGIN_ERROR_USER_CANCEL = "-101";
    private static final String ACCOUNT_LOGIN_ERROR_UNINSTALL = "-99";
    private static final String ACCOUNT_LOGIN_ERROR_NOT_NETWORK = "-102";
    private static final String KEY_WECHAT_INSTALLED = "installed";
    /**
     * This field is replaced on every loginByWechat call and read by that call's listener and by
     * onHostResume, so a later call takes over the dialog reference of an earlier one.
     */
    LoadingDialog mDialogLoadingView;

    public Rn2NativeAccountUtilHandler(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering for host lifecycle events is what makes onHostResume run, so a loading
        // dialog left on screen can be closed.
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        // JS reaches these methods through this exact module name.
        return "TRCAccountUtil";
    }

    @ReactMethod
    public void updateUserInfo(ReadableMap readableMap) {
        String PhoneNumber = readableMap.getString(KEY_PHONE);
        String avatar = readableMap.getString(KEY_AVATAR);
        String nickName = readableMap.getString(KEY_NICKNAME);
        UserConfig.setUserBirthday(readableMap.getString(KEY_BIRTHDAY));
        UserConfig.setUserMotto(readableMap.getString(KEY_MOTTE));
        UserConfig.setUserRealName(readableMap.getString(KEY_REAL_NAME));
        UserConfig.setUserSex(readableMap.getString(KEY_SEX));
        UserConfig.setLoginAcctName(PhoneNumber);
        UserConfig.setUserAvatar(avatar);
        PayInfo.phoneNo = PhoneNumber;
        PayInfo.from = "trc";
        UserProfileCache.updateProfileCache(PhoneNumber, avatar, nickName);
        // Login listeners are notified last, after all fields are stored, so any listener that
        // reads UserConfig sees the new values.
        LoginStateNotifier.notifyLoginState(true);
    }

    @ReactMethod
    public void getUserInfo(Callback callback) {
        WritableMap map = new WritableNativeMap();
        map.putString(KEY_PHONE, UserConfig.getLoginAcctName());
        map.putString(KEY_AVATAR, UserConfig.getUserAvatar());
        map.putString(KEY_NICKNAME, UserConfig.getUserName());
        map.putString(KEY_BIRTHDAY, UserConfig.getUserBirthday());
        map.putString(KEY_MOTTE, UserConfig.getUserMotto());
        map.putString(KEY_REAL_NAME, UserConfig.getUserRealName());
        map.putString(KEY_SEX, UserConfig.getUserSex());
        // The map is filled before the delay, so JS gets the values as they were when the call was
        // made, not as they are 250 ms later.
        DelayedRunner.postDelayed(() -> callback.invoke(map), 250L);
    }

    @ReactMethod
    public void savePhoneNumber(String phoneNumber) {
        UserConfig.setLoginAcctName(phoneNumber);
    }

    @ReactMethod
    public void phoneNumberCallBack(Callback callback) {
        DelayedRunner.postDelayed(() -> callback.invoke(UserConfig.getLoginAcctName()), 250L);
    }

    @ReactMethod
    public void getHistoryAccountListCallBack(Callback callback) {
        WritableArray array = new WritableNativeArray();
        Cursor cursor = null;
        AccountDatabase helper = new AccountDatabase(getCurrentActivity());
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            cursor = db.rawQuery("select * from account_info", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    WritableMap map = new WritableNativeMap();
                    // The column nick_name is mapped to the JS key nickName. The other two columns
                    // keep their names.
                    map.putString(KEY_PHONE, cursor.getString(cursor.getColumnIndex("phone")));
                    map.putString(KEY_AVATAR, cursor.getString(cursor.getColumnIndex("avatar")));
                    map.putString(KEY_NICKNAME, cursor.getString(cursor.getColumnIndex("nick_name")));
                    array.pushMap(map);
                }
            }
            DelayedRunner.postDelayed(() -> callback.invoke(array), 250L);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Closing happens after the try block, so it also runs when SQLException was caught. The
        // array was already filled, so closing after posting does not affect what JS receives.
        if (cursor != null) {
            cursor.close();
        }
        helper.close();
    }

    @ReactMethod
    public void saveAccountInfo(ReadableMap readableMap, Callback callback) {
        // The cast assumes the bridge hands over a ReadableNativeMap; any other ReadableMap would
        // throw ClassCastException.
        ReadableNativeMap map = (ReadableNativeMap) readableMap;
        String phone = map.getString(KEY_PHONE);
        String avatar = map.getString(KEY_AVATAR);
        String nickName = map.getString(KEY_NICKNAME);
        // A new AccountDatabase is built for each call. The no-argument callback is posted only
        // after saveAccount has returned.
        new AccountDatabase(getCurrentActivity()).saveAccount(phone, avatar, nickName);
        DelayedRunner.postDelayed(() -> callback.invoke(), 250L);
    }

    @ReactMethod
    public void deleteAccountInfo(ReadableMap readableMap) {
        ReadableNativeMap map = (ReadableNativeMap) readableMap;
        String phone = map.getString(KEY_PHONE);
        // Deletes by phone and reports nothing back to JS.
        new AccountDatabase(getCurrentActivity()).deleteAccount(phone);
    }

    @ReactMethod
    public void loginByWechat(Callback callback) {
        Activity mActivity = getCurrentActivity();
        // The dialog is created and stored before the install check, so the field is replaced even
        // when nothing is shown.
        mDialogLoadingView = new LoadingDialog(mActivity);
        if (!ThirdPartyLogin.isClientAvailable(mActivity, "com.tencent.mm")) { //判断用户是否安装微信，如果没有安装任何操作
            return;
        }
        mDialogLoadingView.show();
        WechatLoginHelper.getInstance().login(new WechatLoginHelper.LoginListener() {
            @Override
            public void onSuccess(BaseResp resp) {
                mDialogLoadingView.dismiss();
                try {
                    Gson gson = new GsonBuilder().create();
                    // The response object is serialized with Gson and re-read as JSON to get its
                    // "code" and "state" fields. If either field is absent, getString throws, the
                    // exception is logged and the callback is never invoked.
                    String result = gson.toJson(resp);
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String state = jsonObject.getString("state");
                    WritableMap map = new WritableNativeMap();
                    map.putString("code", code);
                    map.putString("state", state);
                    DelayedRunner.postDelayed(() -> callback.invoke(map), 250L);
                } catch (JSONException e) {
                    Logger.e(e);
                }
            }

            @Override
            public void onFailure(BaseResp resp) {
                mDialogLoadingView.dismiss();
                WritableMap map = new WritableNativeMap();
                WritableMap errorMap = new WritableNativeMap();
                errorMap.putString(KEY_ERROR_CODE, ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN);
                errorMap.putString(KEY_ERROR_MESSAGE, "未知错误");
                map.putMap(KEY_ERROR, errorMap);
                DelayedRunner.postDelayed(() -> callback.invoke(map), 250L);
            }

            @Override
            public void onCancel() {
                mDialogLoadingView.dismiss();
                WritableMap map = new WritableNativeMap();
                WritableMap errorMap = new WritableNativeMap();
                errorMap.putString(KEY_ERROR_CODE, ACCOUNT_LOGIN_ERROR_USER_CANCEL);
                errorMap.putString(KEY_ERROR_MESSAGE, "用户取消授权");
                map.putMap(KEY_ERROR, errorMap);
                DelayedRunner.postDelayed(() -> callback.invoke(map), 250L);
            }
        });
    }

    @ReactMethod
    public void loginByQQ(Callback callback) {
        Activity mActivity = getCurrentActivity();
        LoadingDialog dialog = new LoadingDialog(mActivity);
        if (!ThirdPartyLogin.isClientAvailable(getCurrentActivity(), "com.tencent.mobileqq")) { //判断用户是否安装QQ，如果没有安装任何操作
            return;
        }
        dialog.show();

        // Event 2002 is posted with false before the login starts and again on cancel or failure;
        // only onSuccess posts true.
        EventBus.getInstance().post(2002, false);

        QqLoginHelper.login(mActivity, new QqLoginHelper.LoginListener() {
            @Override
            public void onSuccess(String accessToken, String expires_in) {
                dialog.dismiss();
                Logger.e("QQ", "expires_in:" + expires_in);
                EventBus.getInstance().post(2002, true);
                // expires_in is taken as seconds and turned into an absolute time: for "7200",
                // 7200 * 1000 = 7,200,000 ms is added to now before formatting. A non-numeric
                // value makes parseLong throw before the callback is posted.
                String expirationDate = DateUtils.formatDateTime(System.currentTimeMillis() + Long.parseLong(expires_in) * 1000);
                WritableMap map = new WritableNativeMap();
                map.putString("accessToken", accessToken);
                map.putString("expirationDate", expirationDate);
                DelayedRunner.postDelayed(() -> callback.invoke(map), 250L);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                EventBus.getInstance().post(2002, false);
                WritableMap map = new WritableNativeMap();
                WritableMap errorMap = new WritableNativeMap();
                errorMap.putString(KEY_ERROR_CODE, ACCOUNT_LOGIN_ERROR_USER_CANCEL);
                errorMap.putString(KEY_ERROR_MESSAGE, "用户取消授权");
                map.putMap(KEY_ERROR, errorMap);
                DelayedRunner.postDelayed(() -> callback.invoke(map), 250L);
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                EventBus.getInstance().post(2002, false);
                WritableMap map = new WritableNativeMap();
                WritableMap errorMap = new WritableNativeMap();
                errorMap.putString(KEY_ERROR_CODE, ACCOUNT_LOGIN_ERROR_CODE_UNKNOWN);
                errorMap.putString(KEY_ERROR_MESSAGE, "未知错误");
                map.putMap(KEY_ERROR, errorMap);
                DelayedRunner.postDelayed(() -> callback.invoke(map), 250L);
            }
        }, null);
    }

    @ReactMethod
    public void wechatInstalled(Callback callback) {
        WritableMap map = new WritableNativeMap();
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            map.putString(KEY_WECHAT_INSTALLED, WECHAT_INSTALLED);
            DelayedRunner.postDelayed(() -> callback.invoke(map), 250L);

        } else {
            map.putString(KEY_WECHAT_INSTALLED, WECHAT_UNINSTALLED);
            DelayedRunner.postDelayed(() -> callback.invoke(map), 250L);
        }
    }

    /**
     * RN调用此方法，根据传进来的baseURL从cookie中取出token存起来
     */
    @ReactMethod
    public void getTokenFromBaseURL(String baseURL, Callback callback) {
        // Takes the first cookie piece for baseURL named exactly "token", stores its value as the
        // user token and returns it to JS. If there is no cookie, no match or an empty value, the
        // callback is never called.
        String cookie;
        CookieManager cookieManager = CookieManager.getInstance();
        cookie = cookieManager.getCookie(baseURL);
        if (cookie == null) {
            return;
        }
        // The cookie string holds name=value pairs joined by "; ". For example, "uid=7; token=abc"
        // splits into "uid=7" and " token=abc".
        String[] cookies = cookie.split(";");
        for (String s : cookies) {
            // Every space is removed, so " token=abc" becomes "token=abc" before parsing. This
            // also removes spaces inside the value.
            s = s.replace(" ", "");
            if (s.contains("token=")) {
                // Each piece is parsed on its own as a single cookie, with baseURL as its context.
                Cookie token = Cookie.parse(HttpUrl.parse(baseURL), s);
                // contains("token=") also matches longer names, so the exact name is checked
                // again. The loop stops only once a piece with that exact name is stored.
                if (token.name().equals("token") && !TextUtils.isEmpty(token.value())) {
                    UserConfig.setUserToken(token.value());
                    WritableMap map = new WritableNativeMap();
                    // The value sent to JS is read back from UserConfig after it is stored, not
                    // taken straight from the parsed cookie.
                    map.putString(KEY_TOKEN, UserConfig.getUserToken());
                    DelayedRunner.postDelayed(() -> callback.invoke(map), 250L);
                    return;
                }
            }
        }
    }

    /**
     * 清除数据
     */
    @ReactMethod
    public void tokenInvalid() {
        // Clears state without any callback to JS.
        PreferenceCleaner.clearPreferences();
        // The listener in Rn2NativeCookieManagerHandler acts only on true, so any callbacks parked
        // there stay pending after this call.
        LoginStateNotifier.notifyLoginState(false);
        AccountApi.clearCache();
        PushHelper.removeAlias(ApplicationHolder.getApplication(), UserConfig.getUserId());
    }

    @Override
    public void onHostResume() {
        // Runs on every host resume, so a dialog from loginByWechat is closed whether or not a
        // login callback arrived.
        if (mDialogLoadingView != null && mDialogLoadingView.isShowing()) {
            mDialogLoadingView.dismiss();
        }
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }
}
