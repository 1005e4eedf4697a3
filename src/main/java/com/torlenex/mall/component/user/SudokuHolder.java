/*
 * Shows a four-column grid of menu entries inside one row of the outer list, using an inner
 * adapter and item holders. Each bind hands the entry list to the inner adapter, which redraws the
 * whole grid. A cell shows its entry's name, optional background and icon images, and a subtitle
 * when one is present. Tapping a cell sends a logged-out user to login when the entry requires it.
 * Otherwise it opens the entry's link, or shows a toast when there is no link.
 */
package com.torlenex.mall.component.user;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.model.bean.MenuEntry;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.mall.R;

import java.util.ArrayList;
import java.util.List;

public class SudokuHolder extends CoreViewHolder {

    public RecyclerView sudokuList ;
    private SudokuAdapter loadMoreAdapter ;

    public SudokuHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_recycle_item_mine_sudoku_holder, parent, false));
        sudokuList = (RecyclerView) findViewById(R.id.recycleViewHolder);
        // Nested scrolling is off so the grid moves with the outer list instead of scrolling on
        // its own.
        sudokuList.setLayoutManager(new GridLayoutManager(mContext, 4));
        sudokuList.setNestedScrollingEnabled(false);

        // One inner adapter per holder, reused on every bind.
        loadMoreAdapter = new SudokuAdapter() ;
        sudokuList.setAdapter(loadMoreAdapter);
    }


    /**
     * An empty or null list is ignored, so the grid keeps the entries from the previous bind.
     */
    public void bind(int position, List<MenuEntry> sudokuData) {

        if(CollectionUtils.isNotEmpty(sudokuData)) {
            loadMoreAdapter.setItems(sudokuData);
        }
    }

    class SudokuAdapter extends RecyclerView.Adapter {

        private List<MenuEntry> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SudokuItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            MenuEntry entry = items.get(position);
            // Entries that CollectionUtils reports as empty are skipped, leaving the recycled cell
            // as it was last bound.
            if(!CollectionUtils.isNotEmpty(entry)) {
                return;
            }
            // Any exception while filling a cell is printed and swallowed. The cell may be left
            // partly filled, and the rest of the grid still binds.
            try {
                ((SudokuItemHolder) holder).title.setText(entry.name);

                // Each image loads only when its source is present. Without one, the view keeps
                // whatever the recycled cell last showed.
                if (CollectionUtils.isNotEmpty(entry.backgroundImgSrc)) {
                    GlideHelper.withContext(mContext).asBitmap().load(entry.backgroundImgSrc).into(((SudokuItemHolder) holder).background); // 背景
                }
                if (CollectionUtils.isNotEmpty(entry.iconImgSrc)) {

                    GlideHelper.withContext(mContext).asBitmap().load(entry.iconImgSrc).into(((SudokuItemHolder) holder).icon);
                }
                if (TextUtils.isEmpty(entry.detailName)) {
                    ((SudokuItemHolder) holder).subTitle.setVisibility(View.GONE);
                } else {
                    ((SudokuItemHolder) holder).subTitle.setVisibility(View.VISIBLE);
                    ((SudokuItemHolder) holder).subTitle.setText(entry.detailName);
                }

                ((SudokuItemHolder) holder).contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // needToLogin is compared as the string "1"; any other value, including
                        // null, skips the login check.
                        if ("1".equals(entry.needToLogin) && !UserConfig.isLoggedIn()) {
                            Router.with(mContext).navigate("trmall://to_login");
                        } else {
                            if (!TextUtils.isEmpty(entry.link)) {
                                Router.with(mContext).navigate(entry.link);
                            } else {
                                ToastUtil.show("无法查看");
                            }
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Keeps the caller's list itself rather than a copy, then redraws every cell.
         */
        public void setItems(List<MenuEntry> newItems) {
            this.items = newItems;
            notifyDataSetChanged();
        }
    }

    class SudokuItemHolder extends CoreViewHolder {

        FrameLayout contentLayout;
        ImgView background;
        ImgView icon;
        TextView title;
        TextView subTitle;

        public SudokuItemHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_recycle_item_mine_page_sudoku, parent, false));
            contentLayout = (FrameLayout) findViewById(R.id.flContent);
            background = (ImgView) findViewById(R.id.ivBg);
            icon = (ImgView) findViewById(R.id.ivIcon);
            title = (TextView) findViewById(R.id.tvTitle);
            subTitle = (TextView) findViewById(R.id.tvSubTitle);
        }


    }

}
