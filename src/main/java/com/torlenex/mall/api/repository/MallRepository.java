/*
 * Static gateway for mall, remote-config and account requests. Three MallService proxies are built
 * when the class loads: mallService on the primary host with the default response converter,
 * configService on the web base URL with a keyed converter, and accountService on the account
 * host. Each public method picks one proxy and fills fixed path or form values, so callers pass no
 * arguments; Retrofit runs the request when the returned Observable is subscribed.
 */
package com.torlenex.mall.api.repository;

import com.obveren.account.constant.ApiUrls;
import com.obveren.base.account.AppConfig;
import com.obveren.base.account.UserConfig;
import com.obveren.base.http.ApiResponse;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.shopping.model.bean.MenuEntry;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.mall.constant.WebConstants;
import com.torlenex.mall.api.service.MallService;
import com.torlenex.mall.model.AssetCard;
import com.torlenex.mall.model.ClearCacheConfig;
import com.torlenex.mall.model.CodeResult;
import com.torlenex.mall.model.HotfixConfig;
import com.torlenex.mall.model.ServerConfig;
import com.torlenex.mall.model.TabBarItem;
import com.torlenex.mall.model.UpdateInfo;
import com.torlenex.mall.model.WebViewConfig;
import com.torlenex.mall.model.config.SkinAndAdInfo;
import com.torlenex.mall.model.config.SwitchConfig;
import com.torlenex.mall.utils.http.HttpClient;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class MallRepository {

    /**
     * Same interface as mallService but bound to another host and converter, so which field a
     * getter uses decides where its request goes.
     */
    public static final MallService mallService = createService(MallService.class, UrlConstants.primaryHost);
    public static final MallService configService = createService(MallService.class, WebConstants.BASE_URL, "");
    // 账户体系Api
    private static MallService accountService = HttpClient.createRx(MallService.class, ApiUrls.apiHost);

    /**
     * Both overloads share the client and call adapter and differ only in the converter: this one
     * uses the default, the other one a converter keyed by the given string.
     */
    public static <T> T createService(Class<T> clazz, String domain) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClientHolder.getClient())
                .baseUrl(domain)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ApiResponse.defaultConverterFactory())
                .build();
        return retrofit.create(clazz);
    }

    /**
     * 创建服务
     *
     * @param clazz   服务接口类
     * @param domain  域名
     * @param key      自定义的GSON_KEY
     * @param <T>  泛型
     */
    public static <T> T createService(Class<T> clazz, String domain, String key) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClientHolder.getClient())
                .baseUrl(domain)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ApiResponse.converterFactory(key))
                .build();
        return retrofit.create(clazz);
    }

    public static Observable<List<TabBarItem>> getBottomTabBar() {
        return mallService.getBottomTabBar();
    }

    public static Observable<List<List<MenuEntry>>> getSudokuList() {
        return mallService.getSudokuList();
    }

    public static Observable<SkinAndAdInfo> getSkinAndAdList() {
        return mallService.getSkinAndAdList();
    }

    /**
     * 版本更新相关接口
     */
    public static Observable<UpdateInfo> getVersionUpdater() {
        // AppConfig.getMemoryCache() fills the version slot and the device info text fills the
        // channelCode slot, giving v/<tenant>-<memory cache value>-<device info>-android.
        return configService.getVersionUpdater("", AppConfig.getMemoryCache(), AppConfig.getDeviceInfoText(), "android");
    }

    public static Observable<WebViewConfig> getCustomResult() {
        // Appending an empty string turns a null login name into the text null, so Retrofit never
        // receives a null path value here.
        return configService.getCustomResult("", UserConfig.getLoginAcctName() + "", AppConfig.getMemoryCache(), "android");
    }

    public static Observable<List<String>> getNoCacheResult() {
        // These config getters all hit the route c/{tenantAppId}/{key}/{version}/{platform} and
        // differ only in key and parsed type; this one asks for key no_cache_list and parses a
        // list of strings.
        return configService.getNoCacheResult("", "no_cache_list", AppConfig.getMemoryCache(), "android");
    }

    public static Observable<ClearCacheConfig> clearCache() {
        return configService.cleatCache("", "clear_cache", AppConfig.getMemoryCache(), "android");
    }

    public static Observable<SwitchConfig> getXnChatIsOpen() {
        return configService.getXnChatIsOpen("", "xnChatOpen", AppConfig.getMemoryCache(), "android");
    }

    public static Observable<ServerConfig> getCrmConfig() {
        return configService.getCrmConfig("", "RMSeverURL", AppConfig.getMemoryCache(), "android");
    }

    public static Observable<HotfixConfig> checkHotFix() {
        return configService.checkHotFix("", "HotFixPath", AppConfig.getMemoryCache(), "android");
    }

    /**
     * 请求Code
     */
    public static Observable<CodeResult> reqDoctorCode() {
        // Goes through accountService, so this form post reaches the account host, not the primary
        // or config host; response_type is fixed to code and scope to user_profile.
        return accountService.reqDoctorCode("com.qiwang.doctors", "", "", "code", "user_profile");
    }

    /**
     * Back on mallService, like the tab bar, grid and skin getters.
     */
    public static Observable<List<AssetCard>> getFinancialCard() {
        return mallService.getFinancialCard();
    }
}
