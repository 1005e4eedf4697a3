/*
 * Static entry points for home-screen network calls. Most methods forward to one HomeService proxy
 * on the primary host and return its Observable unsubscribed. The maintenance-page call goes
 * through a second proxy of the same interface, built on a status host. uploadTabSort is the only
 * method that subscribes by itself, through HttpSubscriber, and it leaves both callbacks empty.
 */
package com.obveren.shopping.api;

import com.obveren.base.account.ServerUrls;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.model.ServiceStatusModel;
import com.obveren.shopping.model.bean.CategoryItem;
import com.obveren.shopping.model.bean.CategoryListModel;
import com.obveren.shopping.model.bean.GoodsPage;
import com.obveren.shopping.model.bean.ImageGroupModel;
import com.obveren.shopping.model.bean.NavigationTheme;
import com.obveren.shopping.model.bean.ProductListBean;
import com.obveren.shopping.model.bean.ServerTime;
import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.urls.UrlConstants;

import java.util.List;

import io.reactivex.Observable;

/**
 * "接口实现入口"
 */
public class HomeApi {

    public static final HomeService homeService = RetrofitFactory
            .createService(UrlConstants.primaryHost, HomeService.class);

    /**
     * A separate service on the status host, apart from primaryHost.
     */
    private static HomeService maintenanceService = RetrofitFactory
            .createService(statusHost(), HomeService.class);

    /**
     * The status host; with the server setting mall.server.url, its path status/, as in ServerUrls.
     */
    private static String statusHost() {
        // This runs once, while the class initializes maintenanceService, so a change to the
        // property after that has no effect.
        String setting = System.getProperty(ServerUrls.SERVER_URL_PROPERTY);
        return setting == null || setting.isEmpty() ? "http://status.example/" : setting + "status/";
    }

    public static Observable<CategoryListModel> fetchChannelList(String channelId) {
        return homeService.getNewHomeChannelList(channelId);
    }


    public static Observable<List<ProductListBean>> fetchIndicesList(int indicesId, String page) {
        return homeService.getNewHomeNewIndicesList(indicesId, page);
    }

    public static Observable<ImageGroupModel> fetchActivityLayer() {
        return homeService.getActivityLayerInfo();
    }

    public static Observable<NavigationTheme> fetchNavigationBar() {
        return homeService.getNavigationBar();
    }

    public static Observable<ServerTime> fetchServerTime() {
        return homeService.getTrcSeverTime();
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void uploadTabSort(List<CategoryItem> submitData) {
        // Joins the channel ids with a comma after each one, the last included, so ids 3 and 7
        // give 3,7, and a null list throws NullPointerException at the loop.
        StringBuilder editSort = new StringBuilder();
        for (CategoryItem item : submitData) {
            editSort.append(item.channelId).append(Character.valueOf(','));
        }

        // The request is sent here rather than returned; the first argument is always 0, and both
        // outcomes are dropped, so the caller gets no sign of success or failure.
        HttpSubscriber.subscribeIoThenMain(homeService.uploadTabSortInfo("0",
                editSort.toString()), new HttpCallback<DefaultInstance>() {
            @Override
            public void onSuccess(DefaultInstance instance) {

            }

            @Override
            public void onError(ServerResultCode resultCode, String errorMsg) {
            }
        });
    }

    /**
     * "collect 是否收藏
     *
     * @deprecated
     */
    @Deprecated
    public static Observable<DefaultInstance> fetchCollectedState(final int indicesId, boolean collect) {
        // The boolean becomes the server's numeric flag: true sends 1 and false sends 2.
        return homeService.getNewHomeCollected(indicesId, collect ? 1 : 2);
    }

    /**
     * page 页码
     *
     * @deprecated
     */
    @Deprecated
    public static Observable<GoodsPage> fetchHomeGoodsList(String eTag, int page, int pageSize) {
        // eTag, page and pageSize are forwarded unchanged.
        return homeService.getNewHomeGoodsList(eTag, page, pageSize);
    }

    /**
     * The only method that uses maintenanceService, so its request goes to the status host and not
     * to primaryHost.
     */
    public static Observable<ServiceStatusModel> fetchMaintenancePage() {
        return maintenanceService.getMaintenancePage();
    }
}
