/*
 * Builds a grid of menu tiles from a remote list of rows, each row a list of entries. onRefresh
 * requests the list, and the result is redrawn only when it differs from the last list kept or
 * when none is kept yet. Each redraw clears the root view and adds one grid layout per row, then a
 * filler view. Each tile loads its images, shows a title and optional detail text, and on tap
 * either asks for login, follows the entry's link or shows a toast.
 */
package com.torlenex.mall.component.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.SimpleGridLayout;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.model.bean.MenuEntry;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;
import com.torlenex.mall.api.repository.MallRepository;
import com.torlenex.mall.base.ModuleBaseFragment;

import java.util.List;

public class TrcUserGridFragment extends ModuleBaseFragment {

    /**
     * Last list drawn; it is compared against each new response so an identical payload does not
     * rebuild the views.
     */
    public List<List<MenuEntry>> resultData;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across calls, so later onCreateView calls return the same view
        // and its drawn grid.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.app_trc_fragment_setting_part, container, false);
        }
        return rootView;
    }

    public static TrcUserGridFragment newInstance() {
        return new TrcUserGridFragment();
    }

    /**
     * Nothing is drawn until this is called; the grid starts empty.
     */
    public void onRefresh() {
        tryLoadDataFromCacheFirst();
    }

    private void tryLoadDataFromCacheFirst() {
        reqGridInfo();
    }

    private void reqGridInfo() {
        run(MallRepository.getSudokuList(), new HttpCallback<List<List<MenuEntry>>>() {
            @Override
            public void onSuccess(List<List<MenuEntry>> data) {
                // Redraws when nothing is kept yet or the new list is not equal to the kept one,
                // so an identical second response keeps the current views.
                if (!CollectionUtils.isNotEmpty(resultData) || !data.equals(resultData)) {
                    resultData = data;
                    updateView(data);
                }
            }

            // Failures are ignored, so the previous grid, or an empty root, stays on screen.
            @Override
            public void onFailure(ServerResultCode serverCode, String message) {

            }
        });
    }

    // 每组数据生成一行宫格，最后补一个背景填充视图
    private void updateView(List<List<MenuEntry>> lists) {
        // Clearing first keeps repeated redraws from stacking rows under the old ones.
        ViewGroup groupRootView = (ViewGroup) rootView;
        groupRootView.removeAllViews();
        for (List<MenuEntry> list : lists) {
            SimpleGridLayout simpleGridLayout = (SimpleGridLayout) LayoutInflater.from(getContext()).inflate(R.layout.app_user_page_gridlayout, (ViewGroup) rootView, false);
            for (MenuEntry entry : list) {
                View item = getItemView(simpleGridLayout, entry);
                simpleGridLayout.addView(item);
            }
            groupRootView.addView(simpleGridLayout);
        }

        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#f4f4f4"));
        // -1 is MATCH_PARENT for width and height, so the filler takes the space left below the
        // last row.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        groupRootView.addView(view);
    }

    private View getItemView(SimpleGridLayout simpleGridLayout, MenuEntry entry) {
        FrameLayout item = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.app_trc_fragment_item_setting_part, simpleGridLayout, false);
        ImgView trcSettingPartTitleImageBgView = (ImgView) findViewById(R.id.trcSettingPartTitleImageBgView, item);
        ImgView trcSettingPartTitleImageView = (ImgView) findViewById(R.id.trcSettingPartTitleImageView, item);
        TextView trcSettingPartTitleTextView = (TextView) findViewById(R.id.trcSettingPartTitleTextView, item);
        TextView trcSettingPartTextView = (TextView) findViewById(R.id.trcSettingPartTextView, item);

        // Animation is turned off for the background and icon images of each tile.
        GlideHelper.withFragmentActivity(getActivity()).load(entry.backgroundImgSrc).dontAnimate().into(trcSettingPartTitleImageBgView);
        GlideHelper.withFragmentActivity(getActivity()).load(entry.iconImgSrc).dontAnimate().into(trcSettingPartTitleImageView);
        trcSettingPartTitleTextView.setText(entry.name);
        // INVISIBLE instead of GONE keeps the detail line's space, so tiles with and without
        // detail text line up.
        if (TextUtils.isEmpty(entry.detailName)) {
            trcSettingPartTextView.setVisibility(View.INVISIBLE);
        } else {
            trcSettingPartTextView.setText(entry.detailName);
        }
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login is checked only when needToLogin is exactly "1"; otherwise a non-empty
                // link opens and an empty one shows a toast.
                if ("1".equals(entry.needToLogin) && !UserConfig.isLoggedIn()) {
                    Router.from(getActivity()).navigate("trmall://to_login");

                } else if (!TextUtils.isEmpty(entry.link)) {
                    Router.from(getActivity()).navigate(entry.link);
                } else {
                    ToastUtil.show("无法查看");
                }
            }
        }, item);
        return item;
    }

}
