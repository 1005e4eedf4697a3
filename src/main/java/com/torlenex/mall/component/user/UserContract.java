/*
 * Declares the view and presenter pair for the user page. The presenter delivers each server
 * result through its own view callback. The combined row list, the top ad URL and a general load
 * error each arrive as separate calls.
 */
package com.torlenex.mall.component.user;

import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.model.MemberInfoModel;
import com.obveren.base.base.mvp.MvpPresenter;
import com.obveren.base.base.mvp.MvpView;
import com.obveren.shopping.model.OrderCountModel;
import com.obveren.shopping.model.UnreadCountModel;

import java.util.List;

public class UserContract {


    interface View extends MvpView<UserContract.Presenter> {

        void onBackZipData(List<MineItem> data);

        /**
         * The profile and the unread count arrive in separate calls, each with the other argument
         * null.
         */
        void onBackUserInfo(AccountUserProfileModel user, UnreadCountModel msg);

        void onBackVipInfo(MemberInfoModel info);

        void onBackOrderCount(OrderCountModel countInfo);

        void onBackCoupon(Integer couponCount);

        void onBackRed(Integer red);

        void onBackEcard(EcardListModel ecard);

        void onBackError();

        void onBackTopAd(String topAd);

    }


    interface Presenter extends MvpPresenter {

    }

}
