package com.obveren.base.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obveren.base.base.BaseFragment;

/**
 * A fragment run by a presenter (set by the presenter through the fragment's setPresenter): it
 * starts the presenter once its views exist, resumes it on each resume and destroys it with the
 * fragment.
 */
public class BaseMvpFragment extends BaseFragment {

    protected MvpPresenter mPresenter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onDestroy();
    }
}
