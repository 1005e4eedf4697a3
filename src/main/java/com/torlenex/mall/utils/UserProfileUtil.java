/*
 * Fetches the user's profile from AccountApi and passes a successful result to
 * LoginSession.updateProfile; errors are ignored.
 */
package com.torlenex.mall.utils;

import com.obveren.account.helper.LoginSession;
import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;

public class UserProfileUtil {
    public static void refreshUserProfile() {
        HttpSubscriber.subscribeIoThenMain(AccountApi.getUserProfile(), new HttpCallback<AccountUserProfileModel>() {
            @Override
            public void onSuccess(AccountUserProfileModel result) {
                LoginSession.updateProfile(result);
            }

            @Override
            public void onError(ServerResultCode errCode, String errMsg) {

            }
        });
    }
}
