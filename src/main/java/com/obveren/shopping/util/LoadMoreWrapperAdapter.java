/*
 * Takes over a RecyclerView from its existing adapter and appends one footer row after the inner
 * items. The footer is the inflated load-more view when loading is enabled, otherwise a 10 px
 * spacer. A scroll listener calls the subclass's onLoadMore when scrolling stops with the footer
 * as the last visible row. The inner adapter's full change notifications are relayed to this
 * wrapper.
 */
package com.obveren.shopping.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.R;

/**
 * 加载更多的RecyclerView Adapter
 */

public abstract class LoadMoreWrapperAdapter extends RecyclerView.Adapter {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter<CoreViewHolder> adapter;
    private View loadMoreView;
    private View spacerView;

    private boolean loadMoreEnabled = true;

    /**
     * Acts only once scrolling settles. The footer index equals the inner item count, so 10 items
     * put it at position 10. The layout manager must be a LinearLayoutManager or the cast throws.
     * The footer is shown before onLoadMore runs.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (loadMoreEnabled
                    && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == adapter.getItemCount()
                    && loadMoreEnabled) {
                loadMoreView.setVisibility(View.VISIBLE);
                onLoadMore();
            }
        }
    };

    /**
     * Only onChanged is overridden. The range callbacks keep their empty defaults, so range
     * notifications from the inner adapter do not reach the wrapper.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };


    /**
     * Precondition: the RecyclerView already has an adapter of CoreViewHolders. It is captured
     * before setAdapter(this) replaces it.
     */
    public LoadMoreWrapperAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.adapter = (RecyclerView.Adapter<CoreViewHolder>) this.recyclerView.getAdapter();
        this.adapter.registerAdapterDataObserver(dataObserver);
        this.recyclerView.setAdapter(this);
        this.recyclerView.addOnScrollListener(scrollListener);

        int loadMoreLayout = R.layout.shopping_fragment_load_more_controller;

        this.loadMoreView = LayoutInflater.from(recyclerView.getContext())
                .inflate(loadMoreLayout, this.recyclerView, false);

        spacerView = new View(recyclerView.getContext());
        // RecyclerView.LayoutParams sizes are pixels, so the spacer is 10 px tall.
        spacerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView
                .LayoutParams.MATCH_PARENT, 10));
    }

    /**
     * Only the scroll listener is removed. The wrapper stays the adapter, and its observer stays
     * registered on the inner adapter.
     */
    public void detachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.removeOnScrollListener(scrollListener);
    }


    public abstract void onLoadMore();


    public CoreViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // View types 100 and 101 are reserved for the footer, so the inner adapter must not use
        // them. Each footer type always wraps the same view instance.
        if (viewType == 101) {
            return new LoadMoreViewHolder(spacerView);
        }
        if (viewType == 100) {
            return new LoadMoreViewHolder(loadMoreView);
        }
        return adapter.onCreateViewHolder(parent, viewType);

    }


    @Override
    public int getItemViewType(int position) {
        if (position == adapter.getItemCount()) {
            return loadMoreEnabled ? 100 : 101;
        }
        return adapter.getItemViewType(position);
    }

    public void bindItemViewHolder(CoreViewHolder holder, int position) {
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }


    @Override
    public int getItemCount() {
        // There is always one extra row, so an empty inner list still shows the footer at position
        // 0.
        return adapter.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((CoreViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public static class LoadMoreViewHolder extends CoreViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
