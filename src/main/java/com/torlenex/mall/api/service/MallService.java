package com.torlenex.mall.api.service;

import com.obveren.shopping.model.bean.MenuEntry;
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

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MallService {

    @GET("skin/getTabBar")
    Observable<List<TabBarItem>> getBottomTabBar();

    @GET("skin/getSudokuList")
    Observable<List<List<MenuEntry>>> getSudokuList();

    @GET("skin/getSkinAndAdList")
    Observable<SkinAndAdInfo> getSkinAndAdList();

    @GET("card/getDisplayableCards")
    Observable<List<AssetCard>> getFinancialCard();

    /**
     * 检查版本更新
     *
     * @param appId   $TenantAppID
     * @param version $version
     * @param vendor  $vendor
     * @param device  $device(os = =ios or android)
     */
    @GET("v/{tenantAppId}-{version}-{channelCode}-{platform}")
    Observable<UpdateInfo> getVersionUpdater(@Path("tenantAppId") String appId,
            @Path("version") String version,
            @Path("channelCode") String vendor,
            @Path("platform") String device);

    /**
     * @param appId   $TenantAppID
     * @param key     key
     * @param version $version
     * @param device  $device(os = =ios or android)
     */
    @GET("c/{tenantAppId}/{key}/{version}/{platform}")
    Observable<WebViewConfig> getCustomResult(@Path("tenantAppId") String appId,
            @Path("key") String key,
            @Path("version") String version,
            @Path("platform") String device);

    /**
     * 不缓存配置
     *
     * @param appId   $TenantAppID
     * @param key     key
     * @param version $version
     * @param device  $device(os = =ios or android)
     */
    @GET("c/{tenantAppId}/{key}/{version}/{platform}")
    Observable<List<String>> getNoCacheResult(@Path("tenantAppId") String appId,
            @Path("key") String key,
            @Path("version") String version,
            @Path("platform") String device);

    /**
     * 清除缓存配置
     *
     * @param appId   $TenantAppID
     * @param key     key
     * @param version $version
     * @param device  $device(os = =ios or android)
     */
    @GET("c/{tenantAppId}/{key}/{version}/{platform}")
    Observable<ClearCacheConfig> cleatCache(@Path("tenantAppId") String appId,
            @Path("key") String key,
            @Path("version") String version,
            @Path("platform") String device);

    /**
     * XnChat 是否开启
     *
     * @param appId   $TenantAppID
     * @param key     key
     * @param version $version
     * @param device  device
     */
    @GET("c/{tenantAppId}/{key}/{version}/{platform}")
    Observable<SwitchConfig> getXnChatIsOpen(@Path("tenantAppId") String appId,
            @Path("key") String key,
            @Path("version") String version,
            @Path("platform") String device);

    /**
     * RM服务器地址
     *
     * @param appId   tenantAppId
     * @param key     key
     * @param version version
     * @param device  device
     */
    @GET("c/{tenantAppId}/{key}/{version}/{platform}")
    Observable<ServerConfig> getCrmConfig(@Path("tenantAppId") String appId,
            @Path("key") String key,
            @Path("version") String version,
            @Path("platform") String device);


    /**
     * 热修复配置
     */
    @GET("c/{tenantAppId}/{key}/{version}/{platform}")
    Observable<HotfixConfig> checkHotFix(@Path("tenantAppId") String appId,
            @Path("key") String key,
            @Path("version") String version,
            @Path("platform") String device);


    @FormUrlEncoded
    @POST("account/openApi/openid/code")
    Observable<CodeResult> reqDoctorCode(@Field("app_package") String androidPackageName,
            @Field("app_sign") String androidSignature, @Field("appid") String appId,
            @Field("response_type") String responseType, @Field("scope") String scope);
}
