/*
 * Base activity for the SDK screens. It records OkHttp calls passed to addCall and cancels them in
 * onPause once the activity is finishing. It is registered with the event bus from onCreate to
 * onDestroy, so an EXIT action finishes it. It owns one loading dialog created in onCreate, and
 * after a successful startActivityForResult it swallows touch events until the next onResume.
 */
package com.synono.pay.common.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;

import com.torlenex.mall.widget.LoadingDialog;
import com.synono.pay.config.Actions;
import com.obveren.base.base.BaseActivity;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.torlenex.android.common.crash.CrashReporter;

import java.util.LinkedList;

import okhttp3.Call;

import pay.tairan.com.sdk.R;

public class SdkBaseActivity extends BaseActivity {
    /**
     * Filled only by addCall and read only by cancelAllRequests.
     */
    private LinkedList<Call> callList = new LinkedList<>();
    /**
     * Set after a successful launch and cleared in onResume. While it is true, dispatchTouchEvent
     * consumes every touch, so a second tap cannot start another screen.
     */
    private boolean blockTouchEventWhenNewActivityIsStarting;

    private LoadingDialog loadingDialog;

    public void addCall(Call call) {
        if (call != null) {
            callList.add(call);
        }
    }

    /**
     * The event bus calls this when an Actions.EXIT event is posted, which reaches the activity
     * only while it is registered, from onCreate to onDestroy.
     */
    @Action(value = Actions.EXIT)
    public void exitAct() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar takes the toolbar background colour and is configured before
        // super.onCreate runs.
        configStatusBar(getResources().getColor(R.color.base_toolbar_background_color));
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);

        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown so it is not left attached to a destroyed
        // window.
        dismissLoadingDialog();
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (blockTouchEventWhenNewActivityIsStarting) {
            // Returning true marks the event as consumed, so no view in this window receives it.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @RequiresApi(api = 16)
    @Override
    public void startActivityForResult(Intent i, int requestCode, Bundle options) {
        try {
            // The flag is set only after the launch returns normally. If no activity matches the
            // intent, the exception is reported and touches stay enabled.
            super.startActivityForResult(i, requestCode, options);
            blockTouchEventWhenNewActivityIsStarting = true;
        } catch (ActivityNotFoundException e) {
            CrashReporter.report(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        blockTouchEventWhenNewActivityIsStarting = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests are cancelled only when the activity is finishing, not on a plain pause such as
        // another screen opening on top.
        if (isFinishing()) {
            this.cancelAllRequests();
        }
    }

    public void cancelAllRequests() {
        for (Call call : callList) {
            call.cancel();
        }
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is null only before onCreate, and the isShowing check keeps a repeated call
        // from showing it twice.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
