/*
 * Takes each decoded QR text, strips its whitespace and routes it by form. Shop-domain web links
 * go to in-app order creation, cashier payment or the router, and other web links go behind a
 * confirmation dialog. App routes are opened directly, xt-style login codes start a scan-login
 * request, and 20 or 22 character strings lead to adding an e-card. The last scan is kept in
 * scanResult so flows interrupted by login can resume, either through onActivityResult with
 * request codes 100 and 101 or through a broadcast receiver registered just before the login route
 * opens. Unhandled text shows a dialog and the camera preview restarts.
 */
package com.torlenex.mall.component.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.google.zxing.Result;
import com.obveren.account.StandLoginActivity;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.account.UserConfig;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.api.OrderSubmitApi;
import com.obveren.shopping.model.order.OrderIdBean;
import com.obveren.shopping.util.CheckstandFlow;
import com.obveren.support.zxing.CaptureActivity;
import com.obveren.support.zxing.decoding.DecodeResultCallback;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.UrlUtils;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.Title;
import com.torlenex.android.router.annotation.uri.UriRoute;

import java.util.Locale;

@UriRoute(value = "trmall://scan_code")
@Title(value = "扫码")
public class TrcScanCodeActivity extends CaptureActivity implements SurfaceHolder.Callback, DecodeResultCallback {

    /**
     * Whitespace-stripped text of the latest scan. It is read again by the login broadcast
     * receiver and by addEcard, and cleared once a payment flow reports back.
     */
    private String scanResult;

    private static final String STATUS_EXTRA = "status";
    /**
     * The receiver's action is this prefix plus the package name.
     */
    private static final String LOGIN_STATUS_ACTION_PREFIX = "login_status_changed:";

    /**
     * Closes the router before starting this screen. NEW_TASK lets the start work even when that
     * context is not an activity.
     */
    public static void start(Router router) {
        Context context = router.getContext();
        router.close();
        Intent intent = createIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, TrcScanCodeActivity.class);
    }

    private static String getLoginStatusAction() {
        return LOGIN_STATUS_ACTION_PREFIX + ApplicationHolder.getApplication().getPackageName();
    }

    private static boolean isShopHost(String url) {
        if (url.indexOf('\\') >= 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || uri.getUserInfo() != null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // Lower-casing makes the match case-insensitive. Only the exact domain or a subdomain
        // passes, and "myshop.example" fails because the suffix includes the leading dot.
        return host.equals("shop.example") || host.endsWith(".shop.example");
    }

    @Override
    protected void onResume() {
        super.onResume();
        restartPreview();
    }

    /**
     * The receiver is registered only when the user chooses to log in from an order or cashier
     * dialog, so unregistering can throw, and that case is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(loginStatusReceiver);
        } catch (IllegalArgumentException e) {
            //广播未注册过时忽略
        }
    }

    BroadcastReceiver loginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on a true status extra. It replays the stored scan through the same order
            // or cashier handling used for a logged-in scan.
            if (intent.getBooleanExtra(STATUS_EXTRA, false)) {
                if (CollectionUtils.isNotEmpty(scanResult)){
                    if (scanResult.contains(httpLoginUrl) || scanResult.contains(httpsLoginUrl)) {
                        handleOrderUri(Uri.parse(UrlUtils.decodeUrl(scanResult)));
                    } else if (scanResult.contains(httpCashierUrl) || scanResult.contains(httpsCashierUrl)) {
                        handleCashierUri(Uri.parse(UrlUtils.decodeUrl(scanResult)));
                    }
                }
            }
        }
    };


    /**
     * Resumes the step that needed login, but only if the user is now logged in. Code 100 repeats
     * the QR-login request with the stored token, and 101 adds the e-card and closes the screen. A
     * cancelled login or any other code does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (UserConfig.isLoggedIn()) {
            switch (requestCode) {
                case 100:
                    requestQrLogin();
                    break;
                case 101:
                    addEcard();
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void handleResult(Result result) {
        //去掉空格,制表符换行符等
        scanResult = result.getText().toString().replaceAll("\\s*", "");
        //处理http请求
        if (scanResult.startsWith("http") || scanResult.startsWith("https")) {
            // The host check runs once. Order and cashier URLs are handled in-app only when it
            // passes; otherwise they fall through to the generic web-link handling.
            boolean shopHost = isShopHost(scanResult);

            //处理扫码下单
            if (shopHost && (scanResult.contains(httpLoginUrl) || scanResult.contains(httpsLoginUrl))) {
                handleOrderUrl(UrlUtils.decodeUrl(scanResult));
            }
            //处理扫码支付
            else if (shopHost && (scanResult.contains(httpCashierUrl) || scanResult.contains(httpsCashierUrl))) {
                handleCashierUrl(UrlUtils.decodeUrl(scanResult));
            }
            //处理普通的http请求
            else {
                if (shopHost) {
                    // Shop links containing "newUser" go to a fixed finance page when logged in
                    // and to the scanned URL itself when not. Every other shop link is routed as
                    // scanned.
                    if (scanResult.contains("newUser")) {
                        if (UserConfig.isLoggedIn()) {
                            Router.with(this)
                                    .navigate("https://finance.example/thapp/marketing/inventment_app");
                            finish();
                        } else {
                            Router.with(this)
                                    .navigate(scanResult);
                            finish();
                        }
                    } else {
                        UrlUtils.decodeUrl(scanResult);
                        Router.with(this)
                                .navigate(scanResult);
                        finish();
                    }
                } else {
                    // Off-shop links need explicit confirmation. Confirming navigates without
                    // finishing this screen, while cancelling restarts the preview.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle("提示");
                    dialogBuilder.setMessage("跳转的链接不是示例商店链接，\n可能存在安全隐患，确认跳转吗？");
                    dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            restartPreview();
                        }
                    });
                    dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Router.with(TrcScanCodeActivity.this)
                                    .navigate(scanResult);
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                }
            }
        }
        //处理app内部的路由
        else if (scanResult.startsWith("trmall://")) {
            Router.with(this)
                    .navigate(scanResult);
            finish();
        }
        //处理通用二维码格式的请求
        else if (scanResult.startsWith("xtuniform://") || scanResult.startsWith("xt://")) {
            Uri uri = Uri.parse(scanResult);
            // Reset first so a token from an earlier scan is never reused when this scan lacks a
            // recognised host or parameter. The two hosts carry the token under different query
            // keys.
            loginToken = null;
            //处理扫码登陆
            if ("to_qrlogin".equals(uri.getHost())) {
                loginToken = uri.getQueryParameter("lgToken");
            }
            else if ("ql".equals(uri.getHost())) {
                loginToken = uri.getQueryParameter("t");
            }
            if (!TextUtils.isEmpty(loginToken)) {
                //如果未登陆,跳转至登陆页面,登陆成功后再做后续操作
                if (!UserConfig.isLoggedIn()) {
                    // Login runs for result with code 100, and onActivityResult then calls
                    // requestQrLogin with the token kept in loginToken.
                    StandLoginActivity.launchForResult(this, 100);
                    return;
                }
                requestQrLogin();
            } else {
                ToastUtil.show("扫码解析出现错误，请重新扫描");
                restartPreview();
            }
        }
        //如果为20位或者22位字符串,尝试添加到电子钱包
        else if (scanResult.length() == 20 || scanResult.length() == 22) {
            //如果未登陆,跳转至登陆页面,登陆成功后再做后续操作
            if (!UserConfig.isLoggedIn()) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("该功能暂仅支持扫描添加E卡，\n需登录后才可添加，请您先登录")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restartPreview();
                            }
                        })
                        .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    StandLoginActivity.launchForResult(TrcScanCodeActivity.this, 101);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    Logger.e(e);
                                }
                            }
                        })
                        .show();
                return;
            }
            addEcard();
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("提示");
            dialogBuilder.setMessage("对不起，示例商店无法打开扫出的内容");
            dialogBuilder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartPreview();
                }
            });
            dialogBuilder.show();
        }
    }

    /**
     * 处理电子卡id,添加到电子钱包
     */
    public void addEcard() {
        // Characters above 128 are shifted down by 128, and the rest, including 128 itself, are
        // kept, so a char of value 177 becomes 49. The result is appended unencoded to the
        // add_ecard route, and the scanner closes.
        char[] letters = scanResult.toCharArray();
        char[] newLetters = new char[letters.length];
        for (int i = 0; i < letters.length; i++) {
            char temp = letters[i];
            if (letters[i] > 128) {
                temp -= 128;
            }
            newLetters[i] = temp;
        }
        String ecard = new String(newLetters);
        Router.with(this)
                .navigate("trmall://add_ecard?ecard=" + ecard);
        finish();
    }

    /**
     * Token from the last xt-style scan. handleResult sets it and requestQrLogin sends it,
     * including after a login round trip.
     */
    private String loginToken;

    /**
     * Asks the server to register the scan. On success the confirmation screen takes over with the
     * same token and this screen closes; on failure a toast is shown and scanning resumes.
     */
    private void requestQrLogin() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        run(AccountApi.scanLogin(loginToken), new HttpCallback<DefaultInstance>() {
            @Override
            public void onSuccess(DefaultInstance result) {
                loadingDialog.dismiss();
                startActivity(TrcScanCodeLoginActivity.createIntent(TrcScanCodeActivity.this, loginToken));
                finish();
            }

            @Override
            public void onError(ServerResultCode resultCode, String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("扫码登录发生错误，请重试");
                restartPreview();
            }
        });
    }

    /**
     * Substring markers for shop order and cashier links. They are checked against the raw scan in
     * handleResult and again by the login receiver.
     */
    private final String httpLoginUrl = "http://m.shop.example/wrd/login?redirect_uri";
    private final String httpsLoginUrl = "https://m.shop.example/wrd/login?redirect_uri";
    private final String httpCashierUrl = "http://m.shop.example/wrd/cashier?";
    private final String httpsCashierUrl = "https://m.shop.example/wrd/cashier?";

    //处理下单或支付
    private void handleOrderUrl(String url) {
        // A link containing "submitOrder" but no eqnum_code is routed as the raw scanned text
        // without requiring login. Otherwise a logged-out user gets a dialog whose login button
        // first registers the status receiver, so the order resumes once the login broadcast
        // arrives.
        Uri uri = Uri.parse(url);
        if (!CollectionUtils.isNotEmpty(uri.getQueryParameter("eqnum_code")) && url.contains("submitOrder")) {
            Router.with(this)
                    .navigate(scanResult);
            return;
        }
        if (!UserConfig.isLoggedIn()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("提示");
            dialogBuilder.setMessage("您还没有登录，请登录下单");
            dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartPreview();
                }
            });
            dialogBuilder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    registerReceiver(loginStatusReceiver, new IntentFilter(getLoginStatusAction()));
                    Router.with(TrcScanCodeActivity.this)
                            .navigate("trmall://to_login");
                    dialog.dismiss();
                }
            });
            dialogBuilder.show();
        } else {
            handleOrderUri(uri);
        }
    }

    private void handleOrderUri(Uri uri) {
        String eqnum_code = uri.getQueryParameter("eqnum_code");
        String shop_id = uri.getQueryParameter("shop_id");
        // Both eqnum_code and shop_id are required. The created order's id goes to the checkstand
        // pay flow, and whatever the pay result, scanResult is cleared and the screen closes. A
        // server error shows the server message and resumes scanning.
        if (CollectionUtils.isNotEmpty(eqnum_code) && CollectionUtils.isNotEmpty(shop_id)) {
            HttpSubscriber.subscribeIoThenMain(OrderSubmitApi.createSelfStoreOrder(eqnum_code, shop_id), new HttpCallback<OrderIdBean>() {
                @Override
                public void onSuccess(OrderIdBean result) {
                    CheckstandFlow.payOrder(TrcScanCodeActivity.this, result.id, false, new CheckstandFlow.PayCallback() {
                        @Override
                        public void onPayResult(boolean success) {
                            scanResult = null;
                            finish();
                        }
                    });
                }

                @Override
                public void onError(ServerResultCode errorCode, String message) {
                    ToastUtil.show(message);
                    restartPreview();
                }
            });
        } else {
            ToastUtil.show("数据有误,请重新扫码");
            restartPreview();
        }
    }

    /**
     * Mirrors handleOrderUrl for payment links. A link with "wrd/cashier" but no tid is routed as
     * scanned, and a logged-out user is offered login with the status receiver registered first.
     */
    private void handleCashierUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!CollectionUtils.isNotEmpty(uri.getQueryParameter("tid")) && url.contains("wrd/cashier")) {
            Router.with(this)
                    .navigate(scanResult);
            return;
        }
        if (!UserConfig.isLoggedIn()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("提示");
            dialogBuilder.setMessage("您还没有登录，请登录支付");
            dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartPreview();
                }
            });
            dialogBuilder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    registerReceiver(loginStatusReceiver, new IntentFilter(getLoginStatusAction()));
                    Router.with(TrcScanCodeActivity.this)
                            .navigate("trmall://to_login");
                    dialog.dismiss();
                }
            });
            dialogBuilder.show();
        } else {
            handleCashierUri(uri);
        }
    }

    /**
     * Pays the trade given by tid directly through the checkstand flow. An empty tid shows an
     * error toast and resumes scanning.
     */
    private void handleCashierUri(Uri uri) {
        String tid = uri.getQueryParameter("tid");
        if (!CollectionUtils.isNotEmpty(tid)) {
            ToastUtil.show("数据有误,请重新扫码");
            restartPreview();
        } else {
            CheckstandFlow.payOrder(TrcScanCodeActivity.this, tid, false, new CheckstandFlow.PayCallback() {
                @Override
                public void onPayResult(boolean success) {
                    scanResult = null;
                    finish();
                }
            });
        }
    }
}
