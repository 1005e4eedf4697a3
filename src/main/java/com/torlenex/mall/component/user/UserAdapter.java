/*
 * Builds the user page rows from a list of MineItem, whose type picks the holder: 1 is a menu
 * grid, 2 a banner row, and anything else an asset card. Binding casts each item's data to the
 * type that holder expects, so each item's type and data must agree.
 */
package com.torlenex.mall.component.user;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obveren.shopping.model.bean.MenuEntry;
import com.torlenex.mall.model.AssetCard;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter {

    List<MineItem> items = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 3, and any other value besides 1 or 2, gets the asset card holder.
        if (viewType == 1) {
            return new SudokuHolder(parent);
        } else if (viewType == 2) {
            return new BottomBannerHolder(parent);
        } else {
            return new FinancialCardHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The casts depend on data matching type; for example, a type-1 item whose data is not a
        // list throws ClassCastException here.
        if (getItemViewType(position) == 1) {
            ((SudokuHolder) holder).bind(position, (List<MenuEntry>) items.get(position).data);
        } else if (getItemViewType(position) == 2) {
            ((BottomBannerHolder) holder).refreshBanners(position, (ArrayList) items.get(position).data);
        } else {
            ((FinancialCardHolder) holder).bind(position, (AssetCard) items.get(position).data);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    public void setItems(List<MineItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
