package com.obveren.base.interceptor;

import com.obveren.base.account.UserConfig;
import com.torlenex.android.router.RouteInterceptor;
import com.torlenex.android.router.Router;

/**
 * Routes that need a logged-in user: when logged out, the login route opens first, and the
 * original route follows once login succeeds.
 */
public class LoginInterceptor implements RouteInterceptor {

    @Override
    public void intercept(Router request, final Runnable proceed) {
        if (UserConfig.isLoggedIn()) {
            proceed.run();
            return;
        }
        Router.from(request.getContext())
                .setCallback((success, data) -> {
                    if (success) {
                        proceed.run();
                    }
                })
                .open("trmall://to_login");
    }
}
