/*
 * Shows a category list in a three-column grid where the user can drag items to reorder them,
 * while items with sortable == 0 stay pinned to their starting index. initViews records each
 * pinned item's index. An ItemTouchHelper built on ItemMoveCallback turns drags into onMove calls,
 * which reorder model.data in place and then put the pinned items back. Going back reports the
 * reordered model to the RankResultListener, and tapping an item reports the model and the chosen
 * item, then closes the fragment; nothing is reported unless a listener has been set.
 */
package com.obveren.shopping.component.firstpage.rank;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.obveren.base.base.BaseFragment;
import com.obveren.shopping.R;
import com.obveren.shopping.component.firstpage.rank.adapter.ItemMoveCallback;
import com.obveren.shopping.component.firstpage.rank.adapter.ItemMoveListener;
import com.obveren.shopping.component.firstpage.rank.adapter.RankAdapter;
import com.obveren.shopping.model.bean.CategoryItem;
import com.obveren.shopping.model.bean.CategoryListModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class TabRankFragment extends BaseFragment implements ItemMoveListener {

    private RecyclerView recyclerView;
    private RankAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    public static final String MODEL = "model";
    private CategoryListModel model;
    /**
     * Maps each pinned item to the index it held when the fragment opened; onMove uses it to
     * restore those slots after every drag.
     */
    private HashMap<CategoryItem, Integer> unsortablePositionHolder;
    private RankResultListener resultListener;

    /**
     * The model travels as a Serializable argument and is read back in initViews.
     */
    public static TabRankFragment newInstance(CategoryListModel model) {
        TabRankFragment fragment = new TabRankFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MODEL, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_home_rank;
    }

    @Override
    protected void initViews(View parentView) {
        super.initViews(parentView);
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        setClickListener(this, R.id.btn_back);
        model = (CategoryListModel) getArguments().getSerializable(MODEL);

        unsortablePositionHolder = new HashMap<>(model != null ? model.data.size() : 0);
        int index = 0;
        for (CategoryItem item : model.data) {
            if (item.sortable == 0) {
                unsortablePositionHolder.put(item, index);
            }
            index++;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
                super.onItemsMoved(recyclerView, from, to, itemCount);
            }
        });
        mAdapter = new RankAdapter(this, model.data);
        // The callback keeps a reference to model.data, the list that onMove edits, so its drag
        // flags follow the current order.
        mItemTouchHelper = new ItemTouchHelper(new ItemMoveCallback(model, this));
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_back) {
            onBackpressed();
        }
    }

    @Override
    public boolean onBackpressed() {
        popFragment();
        // Pops first, then hands back the model in whatever order the drags produced.
        if (resultListener != null) {
            resultListener.onModelChanged(model);
        }
        return true;
    }

    @Override
    public void itemOnClick(int position) {
        mAdapter.notifyDataSetChanged();
        if (resultListener != null){
            resultListener.onModelChanged(model);
            // Without a listener, a tap only refreshes the grid and the fragment stays open.
            resultListener.onItemChosen(model.data.get(position));
            popFragment();
        }
    }


    @Override
    public void onMove(int fromPosition, int toPosition) {
        synchronized (this) {
            // Dropping onto a pinned item changes nothing.
            if (model.data.get(toPosition).sortable == 0)
                return;
            // Adjacent swaps carry the dragged item one step at a time to toPosition. With [A, B,
            // C, D] and B pinned at index 1, dragging 0 to 3 gives [B, C, D, A], which moves
            // pinned B out of its slot.
            if (fromPosition > toPosition) {
                for (int i = 0; i < fromPosition - toPosition; i++) {
                    Collections.swap(model.data, fromPosition - i, fromPosition - i - 1);
                }
            }
            if (fromPosition < toPosition) {
                for (int i = 0; i < toPosition - fromPosition; i++) {
                    Collections.swap(model.data, fromPosition + i, fromPosition + i + 1);
                }
            }

            // Move unsortable items back to their original positions
            Set<CategoryItem> keySet = unsortablePositionHolder.keySet();
            // All unsortable items are taken out, then put back in ascending order of their
            // recorded index, so each one lands exactly at its original position.
            for (CategoryItem item : keySet) {
                model.data.remove(item);
            }
            // The bound is re-read on each pass and grows as items return, so an item pinned at
            // the last index is still appended. In the example above, B goes back to index 1,
            // turning [C, D, A] into [C, B, D, A].
            for (int i = 0; i <= model.data.size(); i++) {
                for (CategoryItem item : keySet) {
                    if (unsortablePositionHolder.get(item) == i) {
                        model.data.add(i, item);
                    }
                }
            }
            mAdapter.setData(model.data);
            // The adapter keeps the same list reference; it is told about the from/to move and the
            // other rows in between are rebound to match the restored order.
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            mAdapter.notifyItemRangeChanged(Math.min(fromPosition, toPosition + 1), Math.abs(toPosition - fromPosition));
        }
    }

    public interface RankResultListener{
        void onItemChosen(CategoryItem o);
        void onModelChanged(CategoryListModel model);
    }

    public void setResultListener(RankResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
