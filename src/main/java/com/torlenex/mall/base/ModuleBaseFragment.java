/*
 * Base fragment that inflates its root once through the layout inflater helper, forwards clicks to
 * the child fragment containing the clicked view, and tracks OkHttp calls. Subclasses register
 * calls with addCall; onDestroy cancels each one not already cancelled.
 */
package com.torlenex.mall.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.base.BaseFragment;
import com.torlenex.mall.utils.layout.ViewInflater;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class ModuleBaseFragment extends BaseFragment implements View.OnClickListener {

    protected int containerId;

    /**
     * Holds every non-null call passed to addCall; entries remain in the list after they are
     * cancelled.
     */
    private LinkedList<Call> callList = new LinkedList<>();


    public void addCall(Call call) {
        if (call != null) {
            callList.add(call);
        }
    }

    /**
     * 销毁fragment时取消所有请求
     */
    public void cancelAllRequests() {
        // Calls already cancelled are left alone.
        for (Call call : callList) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
    }


    /**
     * 将点击事件转发给包含被点击View的子Fragment
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Same ancestor walk as the activity's click routing, but over child fragments, so a click
        // inside a nested fragment reaches that nested fragment.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof View.OnClickListener)
                    || !fragment.isResumed() //没有Resumed的Fragment也可能执行Click事件，判断一下
                    || !fragment.getUserVisibleHint()) { //切换Fragment时也可能点按，是否真正显示时再处理
                continue;
            }
            View parentView = v;
            View viewInFragm = fragment.getView();
            while (parentView != viewInFragm) { //根据View的层级左边确定触发的Fragment
                if (parentView.getParent() == null ||
                        !(parentView.getParent() instanceof View)) {
                    break;
                }
                parentView = (View) parentView.getParent();
            }
            if (parentView == viewInFragm) { //查询到目前Fragment触发了点击事件
                ((View.OnClickListener) fragment).onClick(v);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // containerId changes only when a container is supplied; otherwise it keeps its earlier
        // value.
        if (container != null) {
            containerId = container.getId();
        }
        // Once rootView is set, later calls return it as is, so initViews runs once per inflated
        // root.
        if (rootView == null) {
            rootView = ViewInflater.inflate(inflater, container, this, false);
            if (rootView != null) {
                // A clickable root consumes taps, so they do not fall through to views underneath
                // this fragment.
                rootView.setClickable(true);
                initViews(rootView);
            }

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are cancelled after the base class has done its own destroy handling.
        cancelAllRequests();
    }
}
