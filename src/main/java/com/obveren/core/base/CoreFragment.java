/*
 * Base Fragment matching `CoreActivity`. `onCreateView` inflates the layout from `getLayoutId`
 * once into `rootView` and reuses it on later calls, and `initViews` runs only on that first
 * inflation. View helpers search `rootView`, so they work only after `onCreateView`. Rx
 * subscriptions made through `run` or `addReqToList` are disposed in `onDestroy`. Back presses and
 * network changes arrive from the host `CoreActivity` or a parent `CoreFragment`, and are passed
 * recursively to resumed, visible child `CoreFragment`s.
 */
package com.obveren.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.PairCallback;
import com.obveren.core.http.QuadCallback;
import com.obveren.core.http.TripleCallback;
import com.torlenex.amdroid.tools.ActivityStack;
import com.torlenex.android.common.util.ClickUtil;
import com.torlenex.android.common.util.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.LinkedList;
import java.util.List;

/**
 * Fragment
 */
@SuppressWarnings("unused")
public class CoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned once by `onCreateView` and kept for the fragment's lifetime, so a later view
     * creation returns the same `View`.
     */
    protected View rootView;

    /**
     * Subscriptions disposed in `onDestroy`. Entries are only added, never removed.
     */
    private LinkedList<Disposable> taskList = new LinkedList<>();

    /**
     * 添加请求到list，用以在生命周期结束的时候回收资源
     */
    public void addReqToList(Disposable disposable) {
        taskList.add(disposable);
    }


    /**
     * 执行请求并加入list，onDestroy时取消
     */
    public <T> Disposable run(Observable<T> observable, HttpCallback<T> callback) {
        Disposable disposable = HttpSubscriber.subscribeIoThenMain(observable, callback);
        taskList.add(disposable);
        return disposable;
    }

    /**
     * Combine两个observables并加入list，onDestroy时取消
     */
    public <X, Y> Disposable run(Observable<X> obs1, Observable<Y> obs2, PairCallback<X, Y> callback) {
        Disposable disposable = HttpSubscriber.zipPair(obs1, obs2, callback);
        taskList.add(disposable);
        return disposable;
    }

    /**
     * Combine三个observables并加入list，onDestroy时取消
     */
    public <X, Y, Z> Disposable run(Observable<X> obs1, Observable<Y> obs2, Observable<Z> obs3, TripleCallback<X, Y, Z> callback) {
        Disposable disposable = HttpSubscriber.zipTriple(obs1, obs2, obs3, callback);
        taskList.add(disposable);
        return disposable;
    }

    /**
     * Combine四个observables并加入list，onDestroy时取消
     */
    public <A, B, C, D> Disposable run(Observable<A> obs1, Observable<B> obs2, Observable<C> obs3,
                              Observable<D> obs4, QuadCallback<A, B, C, D> callback) {
        Disposable disposable = HttpSubscriber.zipQuad(obs1, obs2, obs3, obs4, callback);
        taskList.add(disposable);
        return disposable;
    }

    /**
     * 从rootView中取出子view，需在onCreateView()之后调用
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int resid) {
        // Throws `IllegalStateException` when called before `onCreateView` has set `rootView`.
        if (rootView == null) {
            throw new IllegalStateException("此方法需要在onCreateView()调用之后方可使用");
        }
        return findViewById(resid, rootView);
    }

    /**
     * 从指定view取出子view
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int resid, View parent) {
        // An unknown id throws `IllegalArgumentException` here, whereas the
        // `rootView.findViewById` calls in the other helpers return null and fail later with a
        // `NullPointerException`.
        View view = parent.findViewById(resid);
        if (view != null) {
            return (T) view;
        }
        throw new IllegalArgumentException("Id 不正确");
    }

    protected void setGone(View... views) {
        for (View view : views) {
            // The current visibility is checked so an already-gone view is not set again.
            if (view.getVisibility() != View.GONE)
                view.setVisibility(View.GONE);
        }
    }

    protected void setGone(int... ids) {
        for (int id : ids) {
            // Uses `rootView` directly, so it needs `onCreateView` to have run, and an unknown id
            // throws a `NullPointerException`.
            View view = rootView.findViewById(id);
            if (view.getVisibility() != View.GONE)
                view.setVisibility(View.GONE);
        }
    }

    protected void setVisiable(View... views) {
        for (View view : views) {
            if (view.getVisibility() != View.VISIBLE)
                view.setVisibility(View.VISIBLE);
        }
    }

    protected void setVisiable(int... ids) {
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if (view.getVisibility() != View.VISIBLE)
                view.setVisibility(View.VISIBLE);
        }
    }

    protected void setInvisiable(View... views) {
        for (View view : views) {
            if (view.getVisibility() != View.INVISIBLE)
                view.setVisibility(View.INVISIBLE);
        }
    }

    protected void setInvisiable(int... ids) {
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if (view.getVisibility() != View.INVISIBLE)
                view.setVisibility(View.INVISIBLE);
        }
    }

    protected void setText(@IdRes int id, @Nullable Object value) {
        // The view must be a `TextView`, or this cast throws `ClassCastException`.
        TextView view = (TextView) rootView.findViewById(id);
        setText(view, value);
    }

    protected void setText(View view, @Nullable Object value) {
        TextView textView = (TextView) view;
        // Null clears the text. `CharSequence` values are kept as-is, and other objects go through
        // `String.valueOf`; for example, 3.5 shows as "3.5".
        if (value == null) {
            textView.setText(null);
            return;
        }

        if (value instanceof CharSequence) {
            textView.setText((CharSequence) value);
        } else {
            textView.setText(String.valueOf(value));
        }
    }

    /**
     * 父Activity回调onBackPressed时，优先回调fragment的此方法，如果处理了需要返回true，否则返回false
     */
    public boolean onBackpressed() {
        //遍历子fragment
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // The base version handles nothing itself. It returns true only if some resumed,
        // user-visible child `CoreFragment` returns true, so the search goes as deep as the
        // nesting does. Subclasses override it to consume the press themselves.
        if (fragments == null || fragments.isEmpty()) {
            return false;
        }

        for (Fragment fragment : fragments) {
            if (fragment.isResumed()
                    && fragment.getUserVisibleHint()
                    && (fragment instanceof CoreFragment)
                    && ((CoreFragment) fragment).onBackpressed()) {
                return true;
            }
        }

        return false;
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
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Ids are resolved in `rootView`, so an unknown id yields a null entry in the array.
            views[i] = rootView.findViewById(ids[i]);
        }
        setClickListener(clickListener, views);
    }

    @Override
    public void onClick(View v) {
        //nothing
    }

    /**
     * 返回当前fragment的layoutID
     *
     * @return 为null时onCreateView不创建rootView
     */
    protected Integer getLayoutId() {
        // Returning null means `onCreateView` returns null and `rootView` stays null, so the
        // helpers that search `rootView` cannot be used.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `getLayoutId` is called twice here, so it must return the same value on each call.
        if (rootView == null && getLayoutId() != null) {
            // Passes false for `attachToRoot` because the fragment manager attaches the returned
            // view to the container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    //视图的初始化
    protected void initViews(View rootView) {

    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        ActivityStack.onPause(getActivity());
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each subscription not already disposed is disposed when the fragment is destroyed.
        for (Disposable disposable : taskList) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    protected void finishActivity() {
        Activity activity = getActivity();
        // Does nothing when the fragment is not attached and `getActivity` returns null.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 断网通知
     */
    protected void onNetOffLine() {
        Logger.e(getClass().getName() + " onNetDisconnect");
        //通知可见的子fragment
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment child : fragments) {
                if ((child instanceof CoreFragment) && child.isResumed() && child.isVisible()) {
                    ((CoreFragment) child).onNetOffLine();
                }
            }
        }
    }

    /**
     * 联网通知
     *
     * @param isWifi true:wifi false:流量
     */
    protected void onNetConnect(boolean isWifi) {
        Logger.e(getClass().getName() + " onNetConnected isWifi=" + isWifi);
        //通知可见的子fragment
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment child : fragments) {
                if ((child instanceof CoreFragment) && child.isResumed() && child.isVisible()) {
                    ((CoreFragment) child).onNetConnect(isWifi);
                }
            }
        }
    }
}
