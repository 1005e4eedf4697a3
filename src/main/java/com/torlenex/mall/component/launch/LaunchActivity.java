/*
 * Splash screen that either sends the user to the guide or shows a cached launch ad with a skip
 * countdown, and otherwise opens the main page. Before anything else, onCreate starts
 * requestAdInfo, which fetches the current ad and downloads its image. Only after that download
 * succeeds is the ad stored under "LAUNCH_ACTIVITY_PAGE_INFO". So the ad shown now is the one
 * saved on an earlier start. Every exit path goes through finish, which cancels the countdown
 * timer.
 */
package com.torlenex.mall.component.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.account.AppConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.amdroid.tools.ActivityStack;
import com.torlenex.amdroid.tools.CountDownUtil;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.common.util.FileUtil;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.api.repository.LaunchPageRepository;
import com.torlenex.mall.base.ModuleBaseActivity;
import com.torlenex.mall.model.SplashAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class LaunchActivity extends ModuleBaseActivity {

    private ImageView launchImage;
    private TextView countDownText;
    /**
     * Set only by startCountDown, so it stays null when no ad is shown.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, but its callbacks touch no views, so it does not need
        // the layout.
        requestAdInfo();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_launch);
        launchImage = (ImageView) findViewById(R.id.ivLaunch);
        countDownText = (TextView) findViewById(R.id.tvCountDown);
        // The first-install event is sent once, and then the flag is cleared.
        if (AppConfig.isFirstUserAfterInstall()) {
            MobclickAgent.onEvent(this, "First_Install");
            AppConfig.setFirstUserAfterInstall(false);
        }
        // The activity itself is the listener, handled by the onClick override below.
        countDownText.setOnClickListener(this);
        loadLaunchInfo();
        ActivityStack.setup(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvCountDown) {
            enterMain();
        }
    }

    private void loadLaunchInfo() {
        // When the guide is due, the cached ad is not read at all.
        if (AppConfig.checkGuidePageVersion()) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            DataCache.get(new DataCache.CacheCallback() {
                @Override
                public void onResult(Object data) {
                    handleResult((SplashAd) data);
                }

                public void handleResult(SplashAd pageInfo) {
                    if (pageInfo != null) {
                        // A cached ad without an image is removed so it is not retried on the next
                        // start.
                        if (TextUtils.isEmpty(pageInfo.getImageUrl())) {
                            DataCache.remove("LAUNCH_ACTIVITY_PAGE_INFO");
                            enterMain();
                        } else {
                            showAd(pageInfo);
                        }
                    } else {
                        enterMain();
                    }
                }
            }, "LAUNCH_ACTIVITY_PAGE_INFO");
        }
    }

    private void showAd(final SplashAd pageInfo) {
        try {
            // A non-numeric or missing interval throws, and the catch below sends the user to
            // main. For example, "3" gives a three-second ad.
            int secondTime = Integer.parseInt(pageInfo.getTimeInterval());
            if (secondTime <= 0) {
                enterMain();
                return;
            }
            // The image is read from the local file saved by requestAdInfo. If that file is
            // absent, an empty path is passed and app_start_bg serves as the error image.
            GlideHelper.withActivity(this).load(getAdCachePath(pageInfo.getImageUrl()))
                    .error(R.drawable.app_start_bg).into(launchImage);
            launchImage.setVisibility(View.VISIBLE);
            // The ad is clickable only when it has a link.
            if (!TextUtils.isEmpty(pageInfo.getLink())) {
                launchImage.setClickable(true);
                launchImage.setOnClickListener(new View.OnClickListener() {

                    //跳转到相应的页面
                    @Override
                    public void onClick(View v) {
                        // Cancelling first stops onFinish from opening main a second time.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Main is opened first and the ad link second, so the link page sits above
                        // main.
                        Router.with(LaunchActivity.this).open("trmall://main");
                        Router.with(LaunchActivity.this).open(pageInfo.getLink());
                        finish();
                    }
                });
            }
            startCountDown(secondTime);
        } catch (Exception e) {
            Logger.e(e);
            enterMain();
        }
    }

    private void startCountDown(int secondsTime) {
        // Seconds are turned into milliseconds, with a one-second tick: 3 becomes 3000 ms.
        countDownTimer = CountDownUtil.start(secondsTime * 1000, 1000L,
                new CountDownUtil.Callback() {

                    @Override
                    public void onTick(long current, long total, long elapsedShow,
                            long countDownShow) {
                        // The skip label shows the remaining count and becomes visible on the
                        // first tick.
                        countDownText.setText("跳过 " + (countDownShow));//显示倒计时
                        countDownText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        countDownText.setVisibility(View.GONE);
                        enterMain();
                    }
                });
    }

    @Override
    public void finish() {
        // Cancelling here covers enterMain, the skip click and the ad click, because all of them
        // call finish.
        super.finish();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void enterMain() {
        Router.with(LaunchActivity.this).open("trmall://main");
        LaunchActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    // Fetches the launch ad, downloads its image and caches the ad info for the next start
    private void requestAdInfo() {
        // An empty response clears the cached ad. A failed request or download is only logged, and
        // any earlier cached ad is kept.
        HttpSubscriber.subscribeIoThenMain(LaunchPageRepository.getLaunchPage(), new HttpCallback<SplashAd>() {

            @Override
            public void onSuccess(final SplashAd splashAd) {
                if (splashAd != null && !TextUtils.isEmpty(splashAd.getImageUrl())) {
                    String url = splashAd.getImageUrl();
                    FileUtil.download(url, getAdCacheFile(url), new FileUtil.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            DataCache.put("LAUNCH_ACTIVITY_PAGE_INFO", splashAd);
                        }

                        @Override
                        public void onFailure() {
                            Logger.e("reqAdInfos onFail");
                        }
                    });
                } else {
                    DataCache.remove("LAUNCH_ACTIVITY_PAGE_INFO");
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                Logger.e(message);
            }
        });
    }

    private File getAdCacheFile(String url) {
        // The name comes from url.hashCode() plus ".pic". getAdCachePath builds the same name, so
        // the two must stay in step.
        File file = new File(ApplicationHolder.getApplication().getExternalCacheDir(), url.hashCode() + ".pic");
        return file;
    }

    private String getAdCachePath(String url) {
        File file = new File(ApplicationHolder.getApplication().getExternalCacheDir(), url.hashCode() + ".pic");
        // An empty string means the image has not been downloaded.
        if (file.exists()) {
            return file.getPath();
        }
        return "";
    }
}
