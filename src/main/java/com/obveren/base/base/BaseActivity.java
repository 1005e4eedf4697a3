/*
 * Base activity that other screens extend. It swallows touch input from the moment a new activity
 * is requested until this one resumes again. It keeps one loading dialog, built on first use, and
 * wraps fragment transactions on the content root so their errors are caught. It also pads the
 * content below a see-through status bar and derives the referrer from a RouterUri annotation.
 * Lifecycle hooks forward resume and pause to MobclickAgent and call PushAgent on create; errors
 * from the dialog and fragment helpers go to printStackTrace.
 */
package com.obveren.base.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.obveren.base.account.AppConfig;
import com.obveren.base.dialog.LoadingDialogFactory;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.core.base.CoreActivity;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 基Activity 公共方法
 *
 */
public class BaseActivity extends CoreActivity {

    /**
     * Created on first use by getLoadingDialog and then reused, so showLoadingDialog and
     * dismissLoadingDialog act on the same instance for the life of the activity.
     */
    private Dialog loadingDialog;
    /**
     * Set when a new activity is being started and cleared in onResume or when the start fails;
     * while set, every touch on this activity is swallowed, so a second tap during the transition
     * never reaches the views.
     */
    private boolean blockTouchEventWhenNewActivityIsStarting;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the event as consumed; short-circuit evaluation skips super
        // entirely while the flag is set.
        return blockTouchEventWhenNewActivityIsStarting || super.dispatchTouchEvent(ev);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            // The flag is raised before the start call so touches arriving during the transition
            // are already blocked.
            blockTouchEventWhenNewActivityIsStarting = true;
            super.startActivityForResult(intent, requestCode, options);
        } catch (ActivityNotFoundException e) {
            // 未能启动新页面，恢复触摸事件
            blockTouchEventWhenNewActivityIsStarting = false;
            CrashReporter.report(e);
        }
    }

    public void dismissLoadingDialog() {
        // Dismissing is skipped when the dialog was never created or is already hidden.
        if (loadingDialog != null&& loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.createLoadingDialog(this);
        }

        return loadingDialog;
    }

    public void showLoadingDialog() {
        try {
            // Any throwable from building or showing the dialog goes to printStackTrace instead of
            // reaching the caller.
            getLoadingDialog().show();
        } catch (Throwable throwable) {
            printStackTrace(throwable);
        }
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matches API level 26 only; on every other level the requested orientation stays as it
        // was.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Android 8.0 上不指定屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        // Resuming, whether for the first time or after the started activity closes, re-enables
        // touch input.
        blockTouchEventWhenNewActivityIsStarting = false;
        MobclickAgent.onResume(this);
    }

    @Override
    @CallSuper
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void replaceFragmentNeedToStack(Fragment targetFragment) {
        try {
            // The class name serves as both fragment tag and back-stack entry name, which is what
            // popFragment(Class) looks up.
            String tag = targetFragment.getClass().getName();
            // Replace removes whatever sits in the content root before adding the target; the back
            // stack entry lets back restore the previous fragment.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, targetFragment, tag).addToBackStack(tag).commit();
        } catch (Throwable throwable) {
            printStackTrace(throwable);
        }
    }

    public void addFragmentNeedToStack(Fragment fragment) {
        try {
            String tag = fragment.getClass().getName();
            // Add keeps the existing fragments and places the new one on top in the same
            // container.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).addToBackStack(tag).commit();
        } catch (Throwable throwable) {
            printStackTrace(throwable);
        }
    }

    public void replaceFragment(Fragment targetFragment) {
        try {
            // No back stack entry is recorded, so back does not undo this replace and
            // popFragment(Class) cannot find it by name.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, targetFragment, targetFragment.getClass().getName()).commit();
        } catch (Throwable throwable) {
            printStackTrace(throwable);
        }
    }

    public void addFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, fragment.getClass().getName()).commit();
        } catch (Throwable throwable) {
            printStackTrace(throwable);
        }
    }

    public void popFragment() {
        try {
            getSupportFragmentManager().popBackStack();
        } catch (Throwable throwable) {
            printStackTrace(throwable);
        }
    }

    public void popFragment(Class popupToFragment) {
        try {
            // Flag 0 pops every entry above the one named after the class and keeps that entry; if
            // no entry has that name nothing is popped. Example: stack A, B, C popped to B leaves
            // A, B.
            getSupportFragmentManager().popBackStack(popupToFragment.getName(), 0);
        } catch (Throwable throwable) {
            printStackTrace(throwable);
        }
    }

    /**
     * Errors are shown as a toast and logged only when AppConfig reports test mode; otherwise they
     * are dropped with no output.
     */
    private void printStackTrace(Throwable ex) {
        if (AppConfig.isTestMode()) {
            ToastUtil.show(Log.getStackTraceString(ex));
            Logger.e(ex);
        }
    }

    /**
     * 设置fitsSystem 沉浸式通栏状态栏
     *
     * @param color 内容区背景色
     */
    public void configStatusBar(int color) {
        Window window = this.getWindow();
        View contentView = findViewById(android.R.id.content);
        // The light status bar flag needs API 23, so that level gets a transparent bar, while API
        // 21 and 22 get a fixed color; below API 21 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.enableDrawsSystemBarBackgrounds(window);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Layout-fullscreen lets content draw under the status bar, so the content root is
            // padded by the bar height and painted with the given color.
            contentView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            contentView.setBackgroundColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.enableDrawsSystemBarBackgrounds(window);
            window.setStatusBarColor(Color.parseColor("#33000000"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            contentView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            contentView.setBackgroundColor(color);
        }
    }

    @Override
    public Uri onProvideReferrer() {
        try {
            //优先获取本类上的annotation并生成Referrer
            Class clazz = getClass();
            // Only the first annotation value is used; an empty value array throws, which the
            // catch turns into the default referrer.
            if (clazz.isAnnotationPresent(RouterUri.class)) {
                RouterUri uri = (RouterUri) clazz
                        .getAnnotation(RouterUri.class);
                return Uri.parse(uri.value()[0]);
            } else {
                //如果本类上没有，在检查子fragment是不是就一个，如果是生成子fragment的Referrer
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                // Only a single attached fragment is considered; with none or more than one, the
                // default referrer is returned.
                if (fragments.size() == 1) {
                    clazz = fragments.get(0).getClass();
                    if (clazz.isAnnotationPresent(RouterUri.class)) {
                        RouterUri uri = (RouterUri) clazz
                                .getAnnotation(RouterUri.class);
                        return Uri.parse(uri.value()[0]);
                    }
                }
            }
        } catch (Exception e) {

        }
        return super.onProvideReferrer();
    }
}
