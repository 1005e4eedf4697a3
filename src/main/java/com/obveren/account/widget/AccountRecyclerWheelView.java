/*
 * Horizontal RecyclerView that acts as a wheel: it wraps a caller adapter with invisible padding
 * items so any real item can be centred, snaps to the nearest item when scrolling stops, and
 * scales and fades items by their distance from the centre. setupWheel must be called before use;
 * it installs the layout manager, the wrapping adapter and a scroll listener, and later reports
 * the initial item. Transform passes are queued through refreshItemTransforms and run
 * centerUpdater, which calls onWheelSettled after each pass.
 */
package com.obveren.account.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.base.CoreViewHolder;
import com.torlenex.android.common.util.Logger;

public class AccountRecyclerWheelView extends RecyclerView {

    private static final int VIEW_TYPE_EMPTY = 1;

    private OnWheelItemListener wheelListener;

    /**
     * Offset is three times the pixel distance from centre. Example, width 300 and child centre
     * 200: offset 150, scale 1 - 0.5 * 0.3 = 0.85, alpha 1 - 0.5 * 0.6 = 0.7, translationX (150 -
     * 200) / 4 = -12 by integer division, pulling side items inward.
     */
    private Runnable centerUpdater = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childCenterX = child.getLeft() + child.getMeasuredWidth() / 2;
                float offsetFromCenter = Math.abs(childCenterX - getWidth() / 2) * 3f;
                float scale = 1 - (offsetFromCenter / getWidth()) * 0.3f;
                child.setAlpha(1 - (offsetFromCenter / getWidth()) * 0.6f);
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setTranslationX((getWidth() / 2 - childCenterX) / 4);
            }
            wheelListener.onWheelSettled();
        }
    };

    public AccountRecyclerWheelView(Context context) {
        super(context);
    }

    public AccountRecyclerWheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountRecyclerWheelView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * visibilityNum sets how many items share the width and how many blank items pad each end.
     * Example, 5 visible and 3 real items: padding 2, wrapper count 7, real items at positions 2
     * to 4.
     */
    public void setupWheel(int visibilityNum, Adapter adapter, OnWheelItemListener listener) {
        final int visibleCount = visibilityNum;
        wheelListener = listener;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
                // Each child is forced to exactly width / visibleCount by the full height, so
                // visibleCount items fill the wheel.
                child.measure(View.MeasureSpec.makeMeasureSpec(getWidth() / visibleCount, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            }
        };

        // blank items on both sides so the first and last real items can reach the center
        final int padding = visibleCount / 2;
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        setAdapter(new Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder;
                if (viewType == VIEW_TYPE_EMPTY) {

                    View emptyView = new View(getContext());
                    emptyView.setVisibility(View.INVISIBLE);
                    holder = new CoreViewHolder(emptyView);

                } else {

                    holder = adapter.onCreateViewHolder(parent, viewType);
                    holder.itemView.setClickable(true);
                    // Tapping an item scrolls it by its centre offset, (left + right - width) / 2,
                    // which lands its centre on the wheel's centre.
                    holder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            smoothScrollBy((v.getLeft() + v.getRight() - getWidth()) / 2, 0);
                        }
                    });

                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Real positions get view type 2, so the caller adapter always receives 2 as its
                // viewType and its own view types are not used.
                if (position >= padding && position <= adapter.getItemCount() + padding - 1) {
                    return 2;
                } else {
                    return VIEW_TYPE_EMPTY;
                }
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {

                if (getItemViewType(position) != VIEW_TYPE_EMPTY) {
                    Logger.e("position:" + position + " view:" + holder.itemView.hashCode());
                    // Positions are shifted by padding so the caller adapter binds its own index
                    // from 0.
                    adapter.onBindViewHolder(holder, position - padding);
                }
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount() + padding * 2;
            }
        });

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Left and right are summed to compare doubled distances without halving; a
                // doubled gap under 2 counts as centred and is reported, otherwise the wheel
                // snaps, which ends in another idle state and this check again.
                if (newState == SCROLL_STATE_IDLE) {
                    View centeredView = findCenteredView(padding);
                    if (Math.abs(centeredView.getLeft() + centeredView.getRight() - getWidth()) < 2) {
                        listener.onItemCentered(layoutManager.getPosition(centeredView) - padding, centeredView);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                refreshItemTransforms();
                            }
                        });
                    } else {
                        smoothScrollBy((centeredView.getRight() + centeredView.getLeft() - getWidth()) / 2, 0);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                refreshItemTransforms();
            }
        });

        //first centered
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The real item count picks index 1 when there are more than two items, else 0;
                // the 200 ms delay gives the first layout time to create the view looked up by
                // adapter position.
                int defaultIndex = 0;
                // Counts the real items, as the caller does when it centres the second of more
                // than two; the view sits after the blank padding items.
                if (adapter.getItemCount() > 2) {
                    defaultIndex = 1;
                }
                listener.onItemCentered(defaultIndex, layoutManager.findViewByPosition(defaultIndex + padding));
            }
        }, 200);

    }

    /**
     * 更新位置
     */
    public void refreshItemTransforms() {
        // Removing before posting folds several scroll callbacks in one frame into one transform
        // pass.
        getHandler().removeCallbacks(centerUpdater);
        getHandler().post(centerUpdater);
    }


    /**
     * Scans children left to right while the doubled distance to the centre shrinks and stops at
     * the first rise. On a tie it takes the later child if the current one is a leading blank
     * item, otherwise the earlier one, so a blank item is not chosen over a real one at the left
     * end.
     */
    private View findCenteredView(int padding) {

        //计算最近的中心view
        View currentView = getChildAt(0);
        int dis = Math.abs(currentView.getLeft() + currentView.getRight() - getWidth());  //越小越中心
        for (int i = 1; i < getChildCount(); i++) {
            int disCompare = Math.abs(getChildAt(i).getLeft() + getChildAt(i).getRight() - getWidth());
            if (dis == disCompare) {
                if (getLayoutManager().getPosition(currentView) < padding) {
                    currentView = getChildAt(i);
                } else {
                    currentView = getChildAt(i - 1);
                }
                break;
            } else if (dis > disCompare) {
                currentView = getChildAt(i);
                dis = Math.abs(getChildAt(i).getLeft() + getChildAt(i).getRight() - getWidth());
            } else {
                break;
            }
        }
        return currentView;
    }

    public interface OnWheelItemListener {
        void onItemCentered(int position, View view);

        void onWheelSettled();
    }
}
