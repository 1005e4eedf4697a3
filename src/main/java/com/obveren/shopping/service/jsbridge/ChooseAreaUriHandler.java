package com.obveren.shopping.service.jsbridge;

import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.obveren.shopping.component.address.ChooseAddressDialog;
import com.obveren.shopping.model.bean.RegionInfo;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "jsbridge://getAreaInfo")
@RouterDesc(value = "h5获取地区信息")
public class ChooseAreaUriHandler {

    @Keep
    public static void start(Router router) {
        router.markHandled();
        Uri uri = router.getUri();
        WebView view = router.getExtra("webView");

        showAreaPicker(view, uri);
    }

    /**
     * The WebView's context must be a FragmentActivity, because the dialog is shown through its
     * support fragment manager with an empty tag.
     */
    private static void showAreaPicker(WebView webView, Uri uri) {
        ChooseAddressDialog dd = new ChooseAddressDialog();
        dd.setListener(new ChooseAddressDialog.AddressSelectListener() {
            @Override
            public void onAddressSelected(String provinceCode, String provinceName, String cityCode, String cityName, String countyCode, String countyName) {
                RegionInfo regionInfo = new RegionInfo();
                regionInfo.provinceCode = provinceCode;
                regionInfo.provinceName = provinceName;
                regionInfo.cityCode = cityCode;
                regionInfo.cityName = cityName;
                regionInfo.countyCode = countyCode;
                regionInfo.countyName = countyName;
                StringBuffer script = new StringBuffer();
                // The JSON is wrapped in single quotes, so onAreaResult gets one string argument,
                // as in onAreaResult('{"provinceCode":...}').
                script.append("javascript:onAreaResult('").append(new Gson().toJson(regionInfo)).append("')");
                String scriptStr = script.toString();
                webView.loadUrl(scriptStr);
            }
        });
        dd.show(((FragmentActivity) webView.getContext()).getSupportFragmentManager(), "");
    }


}
