package cn.velrara.velrara.installment.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.base.BaseFragment;

import pay.tairan.com.sdk.R;

/**
 * 分期相关基类
 */
public class TrpayBaseFragment extends BaseFragment {

    protected boolean isCreated = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        isCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View back = view.findViewById(R.id.iv_nav_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavBack();
                }
            });
        }
    }

    protected void onNavBack() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            fm.popBackStack();
        }
    }



}
