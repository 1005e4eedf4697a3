package com.torlenex.mall.component.user;

import android.view.View;

import com.obveren.base.base.BaseFragment;
import com.torlenex.mall.R;

/**
 * Only supplies app_fragment_user_home; the overrides just call the base class.
 */
public class UserHomeFragment extends BaseFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.app_fragment_user_home;
    }



    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
    }
}
