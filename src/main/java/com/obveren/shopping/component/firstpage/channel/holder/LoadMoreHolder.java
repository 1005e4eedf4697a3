/*
 * Footer row that reports list loading status: it starts invisible, setState switches the spinner,
 * the text and the row's visibility among four states, and adjustHeight sizes the row to its first
 * child's measured height.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.support.annotation.IntDef;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadMoreHolder extends ChannelHolder {

    private ProgressBar progressBar;
    private TextView loadMoreText;

    public LoadMoreHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_loading_holder,parent,false));
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        loadMoreText = (TextView)findViewById(R.id.tvLoadMore);
        // INVISIBLE rather than GONE, so the footer keeps its space in the list until a state
        // makes it visible.
        itemView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bind(ProductListBean data) {
        // not use
    }

    public void adjustHeight() {
        // Uses the first child's last measured height, so the value is only useful after a layout
        // pass; before one it is 0.
        itemView.getLayoutParams().height = ((ViewGroup) itemView).getChildAt(0).getMeasuredHeight();
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_LOADING,STATE_NO_MORE,STATE_HIDDEN,STATE_EMPTY})
    public @interface LoadState{}

    /**
     * These values match the LoadState IntDef, so lint flags setState calls that pass any other
     * int.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_NO_MORE = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int STATE_EMPTY = 3;

    public void setState(@LoadState int state) {
        switch (state) {
            case STATE_LOADING:
                itemView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                loadMoreText.setText("加载中...");
                break;
            case STATE_NO_MORE:
                itemView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText("别拉了，我是有底线的~");
                break;
            case STATE_EMPTY:
                itemView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText("没有数据，下拉刷新试试～");
                break;
            // Only hides the row; the spinner and the text keep whatever the previous state set.
            case STATE_HIDDEN:
                itemView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

}
