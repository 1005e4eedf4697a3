package com.torlenex.mall.service.urihandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.account.UserConfig;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeCallback;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.mall.constant.WebConstants;

import io.reactivex.annotations.NonNull;

@RouterUri(value = "trmall://bbs_feedback")
@RouterDesc(value = "论坛")
public class TaihePageBbsUriHanlder {

    /**
     * Router entry point: takes the context and URI from the router and hands them to
     * openBbsFeedback.
     */
    public static void start(Router router) {
        final Context context = router.getContext();
        Uri uri = router.getUri();
        openBbsFeedback(uri, context);
    }

    public static boolean openBbsFeedback(@NonNull Uri uri, @Nullable final Context context) {
        // The login state is read at call time, so an already signed-in user never sees the bridge
        // activity.
        if (UserConfig.isLoggedIn()) {
            Router.from(context).to(WebConstants.BBS_URL);

        } else {
            // log in first, then open the page once the login has succeeded
            BridgeActivity.launch(new BridgeCallback() {
                @Override
                public void onCreate(BridgeActivity activity) {
                    super.onCreate(activity);
                    // Starting the login route from inside the bridge activity sends its result
                    // back to this callback's onActivityResult.
                    Router.from(activity).to("trmall://login_for_result");
                }

                @Override
                public void onActivityResult(BridgeActivity activity, int requestCode, Intent data) {
                    // The request code and data are ignored. Success is judged only by checking
                    // the session again, so a cancelled login just closes the bridge.
                    if (UserConfig.isLoggedIn()) {
                        Router.from(activity).to(WebConstants.BBS_URL);

                    }
                    // Runs on both outcomes, so the bridge never stays open after the login
                    // attempt.
                    activity.finish();

                }
            });
        }
        // Reports the URI as handled whether or not the page was actually opened.
        return true;
    }
}
