/*
 * Base Activity with shared plumbing for subclasses. Each Rx subscription made through the `run`
 * overloads or `addReqToList` is kept in a list and disposed in `onDestroy`. When a subclass
 * returns true from `isInterestInNetStatus`, a connectivity receiver is registered in `onCreate`
 * and unregistered in `onDestroy`. Changes in connected state go to `onNetDisconnect` or
 * `onNetConnect`, which pass them down to resumed, visible `CoreFragment` children, and those
 * forward them through their own children. Back presses are offered to visible `CoreFragment`s
 * before the default handling. Several framework entry points report exceptions instead of
 * crashing, and memory-trim callbacks are passed to the image loader.
 */
package com.obveren.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.PairCallback;
import com.obveren.core.http.QuadCallback;
import com.obveren.core.http.TripleCallback;
import com.obveren.core.utils.NetworkUtil;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.widget.img.ImageLoader;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ClickUtil;
import com.torlenex.android.common.util.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity
 */
@SuppressWarnings("unused")
public class CoreActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stage values written into `lifeCircleStage`. `onCreate`, `onResume` and `onPause` write 1, 2
     * and 3.
     */
    public static final int AFTER_CREATE = 1;
    public static final int AFTER_RESUME = 2;
    public static final int AFTER_PAUSE = 3;
    public static final int DESTROY = 4;

    /**
     * Subscriptions to dispose in `onDestroy`. Entries are only ever added, never removed, during
     * the Activity's life.
     */
    private LinkedList<Disposable> taskList = new LinkedList<>();

    private BroadcastReceiver broadcastReceiver;

    /**
     * Activity生命周期阶段标识
     */
    private int lifeCircleStage;

    /**
     * 添加请求到list，用以在生命周期结束的时候回收资源
     */
    public void addReqToList(Disposable disposable) {
        // Use this for subscriptions created outside the `run` overloads so they are still
        // disposed in `onDestroy`.
        taskList.add(disposable);
    }

    /**
     * 执行请求并加入list，onDestroy时取消
     */
    public <T> Disposable run(Observable<T> observable, HttpCallback<T> callback) {
        // The `Disposable` is returned so the caller can cancel early; it also stays in `taskList`
        // for disposal in `onDestroy`.
        Disposable disposable =
                HttpSubscriber.subscribeIoThenMain(observable, callback);
        taskList.add(disposable);
        return disposable;
    }

    /**
     * Combine两个observables并加入list，onDestroy时取消
     */
    public <X, Y> Disposable run(Observable<X> obs1, Observable<Y> obs2, PairCallback<X, Y> callback) {
        // Both streams are combined by `HttpSubscriber`, and the single resulting `Disposable` is
        // tracked.
        Disposable disposable =
                HttpSubscriber.zipPair(obs1, obs2, callback);
        taskList.add(disposable);
        return disposable;
    }

    /**
     * Combine三个observables并加入list，onDestroy时取消
     */
    public <X, Y, Z> Disposable run(Observable<X> obs1, Observable<Y> obs2, Observable<Z> obs3, TripleCallback<X, Y, Z> callback) {
        Disposable disposable =
                HttpSubscriber.zipTriple(obs1, obs2, obs3, callback);
        taskList.add(disposable);
        return disposable;
    }

    /**
     * Combine四个observables并加入list，onDestroy时取消
     */
    public <A, B, C, D> Disposable run(Observable<A> obs1, Observable<B> obs2, Observable<C> obs3, Observable<D> obs4, QuadCallback<A, B, C, D> callback) {
        Disposable disposable =
                HttpSubscriber.zipQuad(obs1, obs2, obs3, obs4, callback);
        taskList.add(disposable);
        return disposable;
    }

    //断网通知
    protected void onNetDisconnect() {
        Logger.e(getClass().getName() + " onNetDisconnect");
        // Only fragments held directly by the support fragment manager are checked. Nested
        // fragments are reached through `CoreFragment.onNetOffLine`.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment child : fragments) {
                if ((child instanceof CoreFragment) && child.isResumed() && child.isVisible()) {
                    ((CoreFragment) child).onNetOffLine();
                }
            }
        }
    }

    /**
     * 重连通知
     *
     * @param isWifi true:wifi
     */
    protected void onNetConnect(boolean isWifi) {
        Logger.e(getClass().getName() + " onNetConnected isWifi=" + isWifi);
        //通知可见的子Fragment网络状态变化
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment child : fragments) {
                if ((child instanceof CoreFragment) && child.isResumed() && child.isVisible()) {
                    ((CoreFragment) child).onNetConnect(isWifi);
                }
            }
        }
    }

    public boolean isAfterCreate() {
        // The stage is overwritten on each transition. For example, after create, resume and pause
        // it stays `AFTER_PAUSE` until the next resume, so this is true only before the first
        // `onResume`.
        return lifeCircleStage == AFTER_CREATE;
    }

    public boolean isAfterResumed() {
        return lifeCircleStage == AFTER_RESUME;
    }

    public boolean isAfterPaused() {
        return lifeCircleStage == AFTER_PAUSE;
    }

    protected void setGone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * An unknown id makes `findViewById` return null, and the next call throws a
     * `NullPointerException`.
     */
    protected void setGone(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    protected void setVisiable(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void setVisiable(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }


    protected void setInvisiable(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected void setInvisiable(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.INVISIBLE);
        }
    }


    protected void setText(@IdRes int id, Object value) {
        View view = findViewById(id);
        setText(view, value);
    }

    protected void setText(View view, Object obj) {
        // Null and `CharSequence` values are passed through as-is; any other object goes through
        // `String.valueOf`. For example, 42 shows as "42". The view must be a `TextView`, or the
        // cast throws.
        if (obj == null || obj instanceof CharSequence) {
            ((TextView) view).setText((CharSequence) obj);
        } else {
            ((TextView) view).setText(String.valueOf(obj));
        }
    }

    /**
     * 设置控件点击监听器
     */
    protected void setClickListener(View.OnClickListener clickListener, View... views) {
        ClickUtil.setClickListeners(clickListener, views);
    }

    /**
     * 设置控件点击监听器
     */
    protected void setClickListener(View.OnClickListener clickListener, int... ids) {
        // Resolves each id in the Activity's content and passes the views on in the same order.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = findViewById(ids[i]);
        }
        setClickListener(clickListener, views);
    }

    @Override
    public void onClick(View view) {
        //Nothing
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The stage is set before `super.onCreate`, so code that runs during the super call
        // already sees `AFTER_CREATE`.
        lifeCircleStage = AFTER_CREATE;

        super.onCreate(savedInstanceState);
        // Runs after `super.onCreate`, and registers nothing unless `isInterestInNetStatus`
        // returns true.
        registNetStatusBroadcastReceiverIfNeed();
    }

    @Override
    protected void onResume() {
        lifeCircleStage = AFTER_RESUME;
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //使getIntent()返回新的intent
        super.onNewIntent(intent);
        // Without `setIntent`, `getIntent` would keep returning the Intent that first created this
        // Activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        lifeCircleStage = AFTER_PAUSE;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null entries and already-disposed subscriptions are skipped. Each of the others is
        // disposed once here.
        for (Disposable disposable : taskList) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        // `broadcastReceiver` is non-null only when registration ran, so an Activity that never
        // registered never unregisters.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    private void registNetStatusBroadcastReceiverIfNeed() {
        try {
            if (isInterestInNetStatus()) {
                broadcastReceiver = new BroadcastReceiver() {

                    // The baseline connected state is captured when the receiver is created. A
                    // network type of -1 is treated as not connected.
                    boolean wasConnected = (-1 == NetworkUtil.getNetworkType(CoreActivity.this)? false:true);

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            int status = NetworkUtil.getNetworkType(context);
                            // Notifications fire only when the connected flag flips. For example,
                            // connected then connected again triggers nothing, even if the network
                            // type changed in between.
                            boolean isConnected = (-1 == NetworkUtil.getNetworkType(CoreActivity.this)? false:true);
                            //仅在连接状态变化时发送通知
                            if (isConnected != wasConnected) {
                                wasConnected = isConnected;
                                if (status == -1) {
                                    onNetDisconnect();
                                } else {
                                    // A status of 1 is passed as `isWifi` true; any other non -1
                                    // status as false.
                                    onNetConnect(status == 1);
                                }
                            }
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    }
                };
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(broadcastReceiver, filter);
            }

        } catch (Exception e) {
            // Errors while building or registering the receiver are reported, and `onCreate`
            // continues.
            CrashReporter.report(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The first resumed, user-visible `CoreFragment` whose `onBackpressed` returns true
        // consumes the press. If none does, the default back handling runs.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {

                if (fragment == null) {
                    continue;
                }

                if (fragment.isResumed() && fragment.getUserVisibleHint()) {
                    boolean isCoreFragment = fragment instanceof CoreFragment;

                    if (isCoreFragment) {
                        if (((CoreFragment) fragment).onBackpressed()) {
                            return;
                        }
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    @RequiresApi(api = 16)
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Any `Throwable` thrown while starting is reported and swallowed, so the caller gets no
        // exception and no result.
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (Throwable e) {
            CrashReporter.report(e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the image loader's in-memory cache on low memory and passes trim levels on
        // unchanged.
        ImageLoader.getInstance().clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoader.getInstance().trimMemory(level);
    }

    protected void initViews() {

    }

    /**
     * 是否关心网络可用性变化广播
     */
    protected boolean isInterestInNetStatus() {
        // Subclasses return true to receive `onNetDisconnect` and `onNetConnect`. With false, no
        // receiver exists.
        return false;
    }


    protected void post(Runnable runnable) {
        // If the window or decor view is missing, the runnable is dropped without running.
        if (this.getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().post(runnable);
        }
    }

    protected void postDelayed(SafeRunnable task, long delayMillis) {
        if (this.getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().postDelayed(task, delayMillis);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // If dispatch throws, the exception is reported and the event is treated as not consumed.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return false;
    }
}
