/*
 * Exposes the game endpoints as static methods that forward straight to one GameService proxy,
 * created when the class loads against the primary host with the Rx-enabled client helper.
 */
package com.torlenex.mall.api.repository;

import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.mall.api.service.GameService;
import com.torlenex.mall.model.GameStartModel;
import com.torlenex.mall.model.RecordList;
import com.torlenex.mall.model.SignReward;
import com.torlenex.mall.utils.http.HttpClient;

import io.reactivex.Observable;

public class GameRepository {

    private static GameService gameService = HttpClient.createRx(GameService.class, UrlConstants.primaryHost);

    public static Observable<GameStartModel> getGameInfo() {
        return gameService.reqGetGameInfo();
    }

    public static Observable<RecordList> getGameRewards() {
        return gameService.reqGetGameRewards();
    }

    /**
     * price is sent as the amount form field; all three values go out unchanged.
     */
    public static Observable<SignReward> postGameResult(int price, String content, String randCode) {
        return gameService.reqPostResult(price, content, randCode);
    }
}
