/*
 * Declares the home page's HTTP endpoints as a Retrofit interface: each method maps to one
 * relative path and returns an RxJava Observable that yields the reply parsed into its model. Most
 * are GETs whose arguments become query parameters. uploadTabSortInfo is a form-encoded POST that
 * sends its two strings as form fields. The paths carry no host, so the base URL comes from
 * whichever Retrofit instance creates the service. A request is made only when a caller subscribes
 * to the returned Observable.
 */
package com.obveren.shopping.api;

import com.obveren.core.http.DefaultInstance;
import com.obveren.shopping.model.ServiceStatusModel;
import com.obveren.shopping.model.bean.CategoryListModel;
import com.obveren.shopping.model.bean.GoodsPage;
import com.obveren.shopping.model.bean.ImageGroupModel;
import com.obveren.shopping.model.bean.NavigationTheme;
import com.obveren.shopping.model.bean.ProductListBean;
import com.obveren.shopping.model.bean.ServerTime;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * int query parameters such as channel_id, pageIndex, pageNum, item_id and type are always sent,
 * since they cannot be null. String ones like category_id or etag are omitted when null.
 */
public interface HomeService {
    //商品一级分类
    @GET("index/channelList")
    Observable<CategoryListModel> getNewHomeChannelList(@Query("etag") String etag);

    //首页核心数据，返回数组 (含各个模型)
    @GET("index/newIndices")
    Observable<List<ProductListBean>> getNewHomeNewIndicesList(@Query("channel_id") int channel, @Query("category_id") String categoryId);

    //首页小编发现
    @GET("discovery/extendList")
    Observable<List<ProductListBean>> getNewHomeDiscoveryExtendList();

    /**
     * 活动层数据接口
     */
    @GET("promotion/getFreshGuide")
    Observable<ImageGroupModel> getActivityLayerInfo();

    /**
     * 首页通用的服务器时间校准接口
     */
    @GET("index/getServerTime")
    Observable<ServerTime> getTrcSeverTime();

    /**
     * 商品收藏和取消收藏
     */
    @GET("index/collected")
    Observable<DefaultInstance> getNewHomeCollected(@Query("item_id") int item_id, @Query("type") int type);


    //获取商品相关信息
    @GET("index/getCatGoods")
    Observable<GoodsPage> getNewHomeGoodsList(@Query("category_id") String category_id, @Query("pageIndex") int pageIndex, @Query("pageNum") int pageNum);


    /**
     * Takes no arguments; the reply maps to NavigationTheme, whose navigationBar and segmentBar
     * parts HomeFrameFragment.applyTheme reads field by field.
     */
    @GET("index/getNavigationBar")
    Observable<NavigationTheme> getNavigationBar();

    //修改栏目顺序
    @FormUrlEncoded
    @POST("channel/saveChannelList")
    Observable<DefaultInstance> uploadTabSortInfo(@Field("prefer_type") String prefer_type, @Field("sortList") String sortList);

    //服务状态接口
    @GET("api/MaintenancePage")
    Observable<ServiceStatusModel> getMaintenancePage();

}
