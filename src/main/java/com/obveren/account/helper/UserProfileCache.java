/*
 * Keeps a cached list of recent account profiles, one per phone, under the DataCache key
 * ACCOUNT_USER_PROFILE_LIST. refreshUserProfile fetches the current profile, writes its phone,
 * avatar and nickname into that list and also passes it to LoginSession. The list update reads the
 * cached value through a callback, then pushProfileToList edits it and writes it back.
 */
package com.obveren.account.helper;

import com.obveren.account.http.model.AccountUserProfileModel;
import com.obveren.account.http.service.AccountApi;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.util.DataCache;

import java.util.ArrayList;

/**
 * @desc 用户信息简要缓存
 */
public class UserProfileCache {



    /**
     * 刷新用户资料到本地
     * 更新个人资料
     */
    public static void refreshUserProfile() {
        HttpSubscriber.subscribeIoThenMain(AccountApi.getUserProfile(), new HttpCallback<AccountUserProfileModel>() {
            @Override
            public void onSuccess(AccountUserProfileModel profile) {
                if (null != profile) {
                    updateProfileCache(profile.phone, profile.avatar, profile.nickname);
                    LoginSession.updateProfile(profile);
                }
            }

            // Failures are ignored, so the cache and session keep their previous values.
            @Override
            public void onError(ServerResultCode resultCode, String errorMsg) {
            }
        });
    }

    /**
     * 将数据缓存下来
     */
    public static void updateProfileCache(final String phone, final String avatar, final String nickName) {
        DataCache.get(new DataCache.CacheCallback() {
            @Override
            public void onResult(Object o) {
                // Unchecked cast of whatever is stored under the key; a null value becomes an
                // empty list in pushProfileToList.
                ArrayList<AccountUserProfileModel> oldList = (ArrayList<AccountUserProfileModel>) o;
                onListLoaded(oldList);
            }

            public void onListLoaded(ArrayList<AccountUserProfileModel> oldList) {
                pushProfileToList(phone, avatar, nickName, oldList);
            }
        }, "ACCOUNT_USER_PROFILE_LIST");
    }

    private static void pushProfileToList(String phone, String avatar, String nickName, ArrayList<AccountUserProfileModel> oldList) {
        if (null == oldList) {
            oldList = new ArrayList<>();
        }

        AccountUserProfileModel model = new AccountUserProfileModel();
        model.avatar = avatar;
        model.phone = phone;
        model.nickname = nickName;

        //此前存在相同手机号的就移除
        for (AccountUserProfileModel localModel : oldList) {
            if (localModel.phone.equals(model.phone)) {
                oldList.remove(localModel);
                // Stopping after the first match avoids iterating a list that was just modified,
                // so at most one duplicate is removed.
                break;
            }
        }

        //不足两个时当前的放第一位,否则放第二位
        if (oldList.size() < 2) {
            // With zero or one entry the new profile goes first: [] becomes [new], [A] becomes
            // [new, A].
            oldList.add(0, model);
        } else if (oldList.size() == 2) {
            //将list的第二个元素移动到第一个位置
            AccountUserProfileModel ex = oldList.get(1);
            // With two entries, [A, B] becomes [new, A] after B is taken out, then [B, new, A]
            // once B is put in front.
            oldList.remove(1);
            oldList.add(0, model);
            oldList.add(0, ex);
        } else {
            // With three or more, [A, B, C] becomes [A, new, B, C]; nothing trims the list, so it
            // can keep growing.
            oldList.add(1, model);
        }

        DataCache.put("ACCOUNT_USER_PROFILE_LIST", oldList);
    }


}
