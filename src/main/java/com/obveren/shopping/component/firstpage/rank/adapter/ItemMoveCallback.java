/*
 * Adapts ItemTouchHelper drag events for the rank grid. Pinned items (sortable == 0) get no
 * movement flags, while the others can be long-pressed and dragged in any direction but not
 * swiped. Each drag step is forwarded as adapter positions to an ItemMoveListener, which does the
 * actual reordering. View holders that implement ItemTouchHolder are told when a drag selects them
 * and when it releases them.
 */
package com.obveren.shopping.component.firstpage.rank.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.obveren.shopping.model.bean.CategoryItem;
import com.obveren.shopping.model.bean.CategoryListModel;

import java.util.List;

public class ItemMoveCallback extends ItemTouchHelper.Callback{

    private ItemMoveListener moveListener;
    /**
     * Same list object as the model's data, so position lookups see the order the listener has
     * already changed.
     */
    private List<CategoryItem> items;

    public ItemMoveCallback(ItemMoveListener listener) {
        this.moveListener = listener;
    }
    public ItemMoveCallback(CategoryListModel model,ItemMoveListener listener){
        moveListener = listener;
        items = model.data;
    }
    /**
     * item是否支持滑动或者拖拽
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Flags are read at the item's current position, so a pinned item never starts a drag.
        if (items.get(viewHolder.getAdapterPosition()).sortable == 0){
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }

        final int dragflags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;//上下左右拖拽
        final int swipeflags = 0;//也可以选择上下左右的滑动flag
        return ItemTouchHelper.Callback.makeMovementFlags(dragflags, swipeflags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * 当某个Item被拖动时，这个方法将会被调用。我们需要做的就是将Item从原本的位置换成目标的位置。
     * @param viewHolder    拖动的Item
     * @param target        替换移动到的目标Item
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        moveListener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Always reports the move as done so that ItemTouchHelper keeps dragging; whether the data
        // actually changes is up to the listener.
        return true;
    }



    /**
     * 侧滑删除可以用。这个demo中没用到：)
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /*long press 可以触发*/
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper passes a null holder when the drag ends, which fails this check, so only
        // the start of a drag reaches onItemSelected.
        if (viewHolder instanceof ItemTouchHolder) {
            ItemTouchHolder itemViewHolder = (ItemTouchHolder) viewHolder;
            //选择时调用
            itemViewHolder.onItemSelected();
        }

    }

    //恢复正常的时候调用
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A release is only forwarded outside a RecyclerView layout pass, and only to holders that
        // implement ItemTouchHolder.
        if (!recyclerView.isComputingLayout() && viewHolder instanceof ItemTouchHolder) {
            ItemTouchHolder itemViewHolder = (ItemTouchHolder) viewHolder;
            //释放时调用
            itemViewHolder.onItemClear();
        }
    }
}
