/*
 * Builds a channel page in a RecyclerView from a list of beans, with the load-more holder as the
 * last row. When the last bean has type 10 or 11 it becomes footerData: its own row turns into the
 * shared TabGridHolder, and each of its products gets a row after it that uses the bean's type.
 * getItemCount, getItemViewType and bindViewHolder all derive positions from items and footerData,
 * so they must change together. setItems is where both of those fields are assigned. Holders made
 * here are collected so recycleHolders can reach them.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.CoreViewHolder;
import com.obveren.shopping.urls.ModelFieldUtils;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.amdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelAdapter extends RecyclerView.Adapter {

    /**
     * Holds the list passed to setItems itself, not a copy.
     */
    private List<ProductListBean> items = new ArrayList<>();
    /**
     * Created with the adapter so the same instance can be handed to the TabGridHolder.
     */
    private LoadMoreHolder loadingHolder;
    private TabGridHolder specialHolder;
    private ProductListBean footerData;
    /**
     * This is a HashSet, so a shared holder is stored once however many times it is returned.
     */
    private Set<ChannelHolder> holders;
    private Activity activity;

    public ChannelAdapter(Activity activity, final RecyclerView recyclerView) {
        this.activity = activity;
        this.holders = new HashSet<>();
        loadingHolder = new LoadMoreHolder(recyclerView);
    }

    /**
     * Unknown view types get a new fallback holder, which is not added to holders. Types 1008
     * and 999999 always return one shared instance each.
     */
    public CoreViewHolder createChannelHolder(ViewGroup parent, int viewType) {
        ChannelHolder holder = null;
        switch (viewType) {
            case 0: {
                holder = new BannerHolder(parent);
                break;
            }
            case 1: {
                holder = new CustomToolbarHolder(parent);
                break;
            }
            case 2: {
                holder = new Pic1Holder(parent);
                break;
            }
            case 3: {
                holder = new Pic2Holder(parent);
                break;
            }
            case 4: {
                holder = new Pic3Holder(parent);
                break;
            }
            case 5: {
                holder = new Pic4Holder(parent);
                break;
            }
            case 6: {
                holder = new SingleItemHolder(activity, parent);
                break;
            }
            case 700:
                holder = new OnSaleRowHolder(parent);
                break;

            case 8:
                holder = new SpecialSelect1Holder(parent);
                break;
            case 9:
                holder = new SpecialSelect2Holder(parent);
                break;

            case 15:
                holder = new TimeLimitListHolder(parent);
                break;
            case 17:
                holder = new HotNewsHolder(parent);
                break;

            case 10: {
                holder = new ProductHolder(parent);
                break;
            }
            case 11: {
                holder = new SingleColumnItemHolder(parent);
                break;
            }
            case 12: {
                holder = new TimeLimitItemHolder(parent);
                break;
            }
            case 13: {
                holder = new BannerCarouselHolder(parent);
                break;
            }

            // The first parent seen builds this holder; later requests return the same holder even
            // for a different parent.
            case 1008: {
                if (specialHolder == null) {
                    specialHolder = new TabGridHolder(parent, loadingHolder);
                }
                holder = specialHolder;
                break;
            }
            case 999999: {
                holder = loadingHolder;
                break;
            }
            case 702: {
                holder = new NormalRowHolder(parent);
                break;

            }
        }
        if (holder != null) {
            holders.add(holder);
        }
        // Type 18, the default for an unparsable type, has no case above, so it also gets a
        // fallback holder.
        return holder == null ? newFallbackHolder(parent) : holder;
    }

    private ChannelHolder newFallbackHolder(ViewGroup parent) {
        return new ChannelHolder(new TextView(parent.getContext())) {
            @Override
            public void bind(ProductListBean data) {
                itemView.setBackgroundColor(Color.WHITE);
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CoreViewHolder) holder, position);
    }

    public void bindViewHolder(CoreViewHolder holder, int pos) {
        try {
            int viewType = getItemViewType(pos);
            if (11 == viewType || 10 == viewType) {
                // Product rows come after the beans, so subtracting items.size() gives the index
                // into the footer's products; with 4 beans, position 4 binds product 0.
                int adjust = pos - items.size();
                ((ItemHolder) holder).bindItem(adjust, footerData.items.get(adjust));
            } else if (1008 == viewType) {
                ((TabGridHolder) holder).bindChannel(items, items.get(pos));

            } else if (999999 == viewType) {
                LoadMoreHolder loadHolder = (LoadMoreHolder) holder;
                // The holder gets state 3 when there are no beans and state 1 when there is no
                // footer; with a footer it keeps whatever state it already has.
                if (items == null || items.isEmpty()) {
                    loadHolder.setState(3);
                } else if (footerData == null) {
                    loadHolder.setState(1);
                } else {
                    return;
                }

            } else {
                ProductListBean bean = items.get(pos);
                ChannelHolder channelHolder = (ChannelHolder) holder;
                channelHolder.bind(bean);
            }
        } catch (Throwable t) {
            // Any exception or error from a bind is printed here and not rethrown.
            t.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // With no beans the list still shows one row, the load-more holder.
        if (items == null || items.size() == 0) {
            return 1;
        }
        if (footerData != null) {
            // The count is the beans, one load-more row and one row per footer product; 4 beans
            // and 6 products give 11 rows.
            return items.size() + 1 + footerData.items.size();
        }
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null) {
            return 999999;
        }
        if (footerData == null) {
            if (position == items.size()) {
                //倒数第一个显示loadhandler
                return 999999;
            } else {
                // A type that does not parse becomes 18.
                return ModelFieldUtils.toIntOrDefault(items.get(position).type, 18);
            }
        }

        // With a footer, the last bean's row shows the tab grid, the rows after it show footer
        // products, and the row at items.size() plus the product count is the loader; for 4 beans
        // and 6 products these are row 3, rows 4 to 9, and row 10.
        int index = items.size() - 1;
        if (position == items.size() + footerData.items.size()) {
            //倒数第一个显示loadhandler
            return 999999;

        } else if (position == index) {
            return 1008;

        } else if (position > index) {
            //底部商品沿用底部数据的类型
            return ModelFieldUtils.toIntOrDefault(items.get(index).type, 18);
        }
        return ModelFieldUtils.toIntOrDefault(items.get(position).type, 18);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelHolder(parent, viewType);
    }

    public void setItems(List<ProductListBean> items) {
        // A null or empty list leaves the previous items and footerData in place, but the tabs are
        // still reattached and the list is still refreshed.
        if (CollectionUtils.isNotEmpty(items)) {
            this.items = items;

            ProductListBean item = items.get(items.size() - 1);

            int viewType = ModelFieldUtils.toIntOrDefault(item.type, 18);
            // footerData is set here when the new last bean has type 10 or 11 and cleared
            // otherwise.
            if (viewType == 11 || viewType == 10) {
                footerData = item;
            } else {
                footerData = null;
            }
        }
        if (specialHolder != null) {
            specialHolder.attachTabs();
        }
        notifyDataSetChanged();
    }

    /**
     * Only holders created through createChannelHolder are recycled. Fallback holders are not.
     */
    public void recycleHolders() {
        for (ChannelHolder holder : holders) {
            holder.recycle();
        }
    }
}
