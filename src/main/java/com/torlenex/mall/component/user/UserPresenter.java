/*
 * Loads the user page's data and hands each result to the view. On each resume, requests tied to
 * the account run only when the user is logged in, while the page layout always reloads. The
 * layout zips three repository streams into one MineItem list, in the order menu grids, then one
 * banner row, then asset cards. Most failures are dropped silently. A VIP failure sends null, and
 * a layout failure calls onBackError. destroy cancels httpClient, which the layout subscription is
 * registered with.
 */
package com.torlenex.mall.component.user;

import android.support.annotation.NonNull;

import com.synono.pay.http.FoundsApi;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;
import com.synono.pay.util.http.Callback;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.model.MemberInfoModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.mvp.BasePresenter;
import com.obveren.base.http.CallbackObserver;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.api.MessageApi;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.CouponCountModel;
import com.obveren.shopping.model.OrderCountModel;
import com.obveren.shopping.model.UnreadCountModel;
import com.obveren.shopping.model.bean.MenuEntry;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.mall.api.repository.MallRepository;
import com.torlenex.mall.model.AssetCard;
import com.torlenex.mall.model.config.SkinAndAdInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

public class UserPresenter extends BasePresenter<UserContract.View> implements UserContract.Presenter {


    public UserPresenter(@NonNull UserContract.View view) {
        super(view);
    }

    @Override
    public void start() {

    }

    @Override
    public void resume() {
        // Profile, unread count, VIP info, order count, e-cards, coupons and red packet money load
        // only for a logged-in user.
        if (UserConfig.isLoggedIn()) {
            loadUserInfo();
            loadVipInfo();
            loadOrderCount();
            loadWallet();
        }
        loadHomeData();
    }

    @Override
    public void destroy() {
        httpClient.cancel();
    }

    private void loadUserInfo() {
        // Profile and unread count are two independent requests that can finish in either order.
        // Each calls onBackUserInfo with its own result and null in the other slot.
        HttpSubscriber.subscribeIoThenMain(AccountApi.getUserProfile(),
                new HttpCallback<AccountUserProfileModel>() {
                    @Override
                    public void onSuccess(AccountUserProfileModel model) {
                        view.onBackUserInfo(model, null);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String errorMessage) {

                    }
                });
        HttpSubscriber.subscribeIoThenMain(MessageApi.fetchUnreadCount(),
                new HttpCallback<UnreadCountModel>() {
                    @Override
                    public void onSuccess(UnreadCountModel model) {
                        view.onBackUserInfo(null, model);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String errorMessage) {

                    }
                });
    }

    private void loadVipInfo() {
        HttpSubscriber.subscribeIoThenMain(AccountApi.getVipInfo(),
                new HttpCallback<MemberInfoModel>() {
                    @Override
                    public void onSuccess(MemberInfoModel model) {
                        view.onBackVipInfo(model);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String errorMessage) {
                        // A VIP failure reaches the view as a null model.
                        view.onBackVipInfo(null);
                    }
                });
    }

    public void loadOrderCount() {
        HttpSubscriber.subscribeIoThenMain(UserRepository.getOrderCount(),
                new HttpCallback<OrderCountModel>() {
                    @Override
                    public void onSuccess(OrderCountModel countModel) {
                        view.onBackOrderCount(countModel);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String errorMessage) {

                    }
                });
    }

    public void loadWallet() {

        // Failures are ignored.
        FoundsApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel result) {
                onEcardListLoaded(result);
            }

            @Override
            public void onFail(int code, String message) {

            }

            public void onEcardListLoaded(EcardListModel ecardList) {
                view.onBackEcard(ecardList);
            }
        });

        // A null model is reported as zero coupons.
        HttpSubscriber.subscribeIoThenMain(UserRepository.getUsableCouponCount("2"),
                new HttpCallback<CouponCountModel>() {
                    @Override
                    public void onSuccess(CouponCountModel countModel) {
                        int count = (countModel != null ? countModel.couponCount : 0);
                        view.onBackCoupon(count);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String errorMessage) {

                    }
                });

        HttpSubscriber.subscribeIoThenMain(UserRepository.getUsableRedPacketMoney(),
                new HttpCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer money) {
                        view.onBackRed(money);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String errorMessage) {

                    }
                });

    }


    public void loadHomeData() {
        // zip emits only after all three sources have each emitted. An error from any source, or
        // from apply, ends in onFailure. For example, two grid lists, three banner entries and two
        // cards give five rows with types 1, 1, 2, 3, 3.
        Observable.zip(MallRepository.getSudokuList(), MallRepository.getSkinAndAdList(), MallRepository.getFinancialCard(),
                new Function3<List<List<MenuEntry>>, SkinAndAdInfo, List<AssetCard>, List<MineItem>>() {
                    @Override
                    public List<MineItem> apply(List<List<MenuEntry>> sudokuData, SkinAndAdInfo skinAndAdInfo, List<AssetCard> financialCard) throws Exception {
                        List<MineItem> items = new ArrayList<>();
                        // Each inner list becomes its own type-1 grid row, in repository order.
                        for (int i = 0; i < sudokuData.size(); i++) {
                            MineItem item = new MineItem();
                            item.type = 1;
                            item.data = sudokuData.get(i);
                            items.add(item);
                        }

                        if (skinAndAdInfo != null) {
                            if (CollectionUtils.isNotEmpty(skinAndAdInfo.topAd) && CollectionUtils.isNotEmpty(skinAndAdInfo.topAd.url)) {
                                // Handed to the main thread from inside the zip function, and
                                // only when both the ad and its url are non-empty.
                                AndroidSchedulers.mainThread().scheduleDirect(() -> view.onBackTopAd(skinAndAdInfo.topAd.url));
                            }
                            // All banner entries go into one type-2 row, placed after the grids.
                            if (CollectionUtils.isNotEmpty(skinAndAdInfo.items)) {
                                MineItem item = new MineItem();
                                item.type = 2;
                                item.data = skinAndAdInfo.items;
                                items.add(item);
                            }
                        }

                        // Each asset card becomes its own type-3 row after the banner row. A null
                        // or empty card list adds no rows.
                        if(CollectionUtils.isNotEmpty(financialCard)){
                            for (AssetCard assetCard : financialCard) {
                                MineItem item = new MineItem();
                                item.type = 3;
                                item.data = assetCard;
                                items.add(item);
                            }
                        }
                        return items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<List<MineItem>>(httpClient) {
            @Override
            public void onSuccess(List<MineItem> mineItems) {
                view.onBackZipData(mineItems);
            }

            @Override
            public void onFailure(Throwable error) {
                view.onBackError();
            }
        });


    }
}
