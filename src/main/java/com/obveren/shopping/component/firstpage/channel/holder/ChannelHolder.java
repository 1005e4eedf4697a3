package com.obveren.shopping.component.firstpage.channel.holder;

import android.view.View;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.model.bean.ProductListBean;

/**
 * One row of a channel: ChannelAdapter makes a holder per module type and binds the module to it.
 */
public abstract class ChannelHolder extends CoreViewHolder {

    public ChannelHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(ProductListBean data) throws Throwable;

    /**
     * Called when the channel shows again (ChannelAdapter.recycleHolders): rows with a countdown
     * start ticking again.
     */
    public void recycle() {
        startTicking();
    }

    /**
     * Starts the row's countdown; rows without one do nothing.
     */
    public void startTicking() {
    }
}
