/*
 * Wraps the adapter already set on a RecyclerView, installs itself in that adapter's place and
 * adds one footer row after the wrapped rows. While load-more is enabled the footer is the
 * inflated loading view; otherwise it is a 10-pixel spacer. When scrolling settles and the footer
 * position is the last visible item, the loading view is made visible and the subclass's
 * onLoadMore is called. Change notifications from the wrapped adapter reach the RecyclerView
 * through a forwarding observer.
 */
package com.torlenex.mall.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.base.CoreViewHolder;
import com.torlenex.mall.R;

public abstract class LoadMoreAdapter extends RecyclerView.Adapter<CoreViewHolder> {
    /**
     * Chooses the footer's view type in getItemViewType and gates the scroll trigger; it starts as
     * true.
     */
    private boolean loadMoreEnabled = true;
    private View loadMoreView;
    private RecyclerView recyclerView;
    private View footerSpacer;
    /**
     * The adapter found on the RecyclerView at construction; it supplies every row except the
     * last.
     */
    private RecyclerView.Adapter<CoreViewHolder> wrappedAdapter;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The footer's position equals the wrapped count. With 20 wrapped items the footer is
            // position 20, so the trigger fires when position 20 is the last visible one. The cast
            // needs a LinearLayoutManager or a subclass of it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    loadMoreEnabled &&
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == wrappedAdapter.getItemCount() &&
                    loadMoreEnabled) {
                // The view is shown before the callback, and each idle stop with the footer still
                // visible calls onLoadMore again.
                loadMoreView.setVisibility(View.VISIBLE);
                LoadMoreAdapter.this.onLoadMore(loadMoreView);
            }
        }
    };
    /**
     * Passes the wrapped adapter's change notifications on to this adapter; positions are the same
     * because the footer follows the wrapped items.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            LoadMoreAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            LoadMoreAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            LoadMoreAdapter.this.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            LoadMoreAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            LoadMoreAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            LoadMoreAdapter.this.notifyItemMoved(fromPosition, toPosition);
        }
    };

    /**
     * The recyclerView must already hold an adapter, or the observer registration throws a
     * NullPointerException. The adapter is read before setAdapter(this) replaces it; in the
     * reverse order this adapter would wrap itself.
     */
    public LoadMoreAdapter(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        wrappedAdapter = (RecyclerView.Adapter<CoreViewHolder>) recyclerView.getAdapter();
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
        this.recyclerView.setAdapter(this);
        this.recyclerView.addOnScrollListener(scrollListener);
        // Inflated once against the RecyclerView for its layout params but not attached; every
        // loading footer holder wraps this single view.
        loadMoreView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.app_loadmore, this.recyclerView, false);
        footerSpacer = new View(recyclerView.getContext());
        footerSpacer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
    }

    /**
     * Only removes the scroll listener from the given RecyclerView; the observer registration and
     * the adapter swap stay in place.
     */
    public void detachFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public CoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types 100 and 101 are checked first, so a wrapped adapter that uses either value
        // as its own view type would get footer holders.
        if (viewType == LoadMoreItems_Type) {
            return new LoadMoreViewHolder(footerSpacer);
        } else if (viewType == LoadMoreItems_Type_Loading) {
            return new LoadMoreViewHolder(loadMoreView);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the wrapped count map one-to-one to wrapped rows; the single footer sits
        // at the wrapped count.
        if (position == wrappedAdapter.getItemCount()) {
            return loadMoreEnabled ? LoadMoreItems_Type_Loading : LoadMoreItems_Type;
        } else {
            return wrappedAdapter.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(CoreViewHolder holder, int position) {
        // The footer is not bound; its content is left to the subclass through the view passed to
        // onLoadMore.
        if (position < wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }


    @Override
    public int getItemCount() {
        // There is always one footer, so an empty wrapped adapter still yields one row, the footer
        // at position 0.
        return wrappedAdapter.getItemCount() + 1;
    }


    /**
     * No change is notified here, so a footer already on screen keeps its view type until
     * RecyclerView asks for it again.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public abstract void onLoadMore(View view);

    private static final int LoadMoreItems_Type = 101;
    private static final int LoadMoreItems_Type_Loading = 100;

    public static class LoadMoreViewHolder extends CoreViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

}
