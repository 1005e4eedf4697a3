/*
 * Binds each CategoryItem to a single TextView cell that shows the title. Each holder sends taps
 * to the listener. Through onItemSelected and onItemClear it turns on the cell's selected state
 * while it is being dragged and turns it off afterwards.
 */
package com.obveren.shopping.component.firstpage.rank.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.CategoryItem;

import java.util.List;

/**
 * The tabs of the reorder grid: one cell per channel, fixed ones (sortable == 0) marked activated.
 * A tap goes to the listener with the cell's position.
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankHolder> {

    private final ItemMoveListener listener;
    private List<CategoryItem> data;

    public RankAdapter(ItemMoveListener listener, List<CategoryItem> data) {
        this.listener = listener;
        this.data = data;
    }

    /**
     * Nothing is notified here, so the caller must call a notify method before the grid redraws.
     */
    public void setData(List<CategoryItem> data) {
        this.data = data;
    }

    @Override
    public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_home_rank_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RankHolder holder, int position) {
        CategoryItem item = data.get(position);
        ((TextView) holder.itemView).setText(item.title);
        holder.itemView.setActivated(item.sortable == 0);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no cells.
        return data == null ? 0 : data.size();
    }

    public class RankHolder extends CoreViewHolder implements ItemTouchHolder {

        RankHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a change is pending,
            // and that value is passed on as is.
            listener.itemOnClick(getAdapterPosition());
        }

        @Override
        public void onItemSelected() {
            itemView.setSelected(true);
        }

        @Override
        public void onItemClear() {
            itemView.setSelected(false);
        }
    }
}
