/*
 * Configures networking at startup. When the app config is in test mode, it switches the factory
 * into test mode before fetching the client. It then stores the factory client in HttpClientHolder
 * and registers an error converter. It must run before createRx, which reads the holder.
 */
package com.torlenex.mall.utils.http;

import com.obveren.base.account.AppConfig;
import com.obveren.base.http.HttpClientFactory;
import com.obveren.core.http.Converter;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpClientHolder;
import com.torlenex.android.common.login.LoginStateNotifier;

import retrofit2.HttpException;

public class HttpSetup {
    public static void init() {
        if (AppConfig.isTestMode()) {
            HttpClientFactory.enableTestMode();
        }
        HttpClientHolder.setClient(HttpClientFactory.getClient());
        ErrorConvertor.addConverter(new Converter() {
            @Override
            public ErrorConvertor.ErrorResult convert(Throwable throwable) {
                // Only watches for 401 responses, to broadcast a logged-out state; it always
                // returns null and produces no error result of its own.
                if (throwable instanceof HttpException) {
                    if (((HttpException) throwable).code() == 401) {
                        LoginStateNotifier.notifyLoginState(false);
                    }
                }
                return null;
            }
        });
    }
}
