/*
 * Lists the modules of one channel: the channel id stored in the arguments names the cache entry
 * "channel-<id>" and is passed together with "0" to HomeApi.fetchIndicesList.
 */
package com.obveren.shopping.component.firstpage.channel;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.obveren.core.http.HttpCallback;
import com.obveren.shopping.api.HomeApi;
import com.obveren.shopping.model.bean.ProductListBean;

import java.util.List;

public class ChannelFragment extends DynamicFragment {

    /**
     * The arguments must come from here, because getKey and loadData read the id back from them.
     */
    public static ChannelFragment newInstance(int channelId) {
        Bundle b = new Bundle();
        b.putInt(BUNDLE_KEY_CHANNEL_ID, channelId);
        ChannelFragment fm = new ChannelFragment();
        fm.setArguments(b);
        return fm;
    }

    @Override
    @NonNull
    public String getKey() {
        return "channel-" + getArguments().getInt(BUNDLE_KEY_CHANNEL_ID);
    }

    @Override
    public void loadData(HttpCallback<List<ProductListBean>> netCallback) {
        run(HomeApi.fetchIndicesList(getArguments().getInt(BUNDLE_KEY_CHANNEL_ID), "0"), netCallback);
    }
}
