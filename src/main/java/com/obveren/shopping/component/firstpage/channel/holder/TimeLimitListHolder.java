/*
 * Shows a flash-sale section with a title, one shared countdown and a horizontal inner list of
 * products, plus an "all" button that routes to the section link. bind rebuilds the title, list
 * and end time only when it receives a bean not equal to the stored one, but it always restarts
 * the tick chain. The countdown works like the single-card holder: end time moved to the device
 * clock, a 200 ms self-rescheduling runnable, and a restart whenever the parent list's scrolling
 * goes idle. Each product row stores its own link in its tag for one shared click listener.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.utils.DateUtils;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.obveren.shopping.urls.ServerTimeSync;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.android.router.Router;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TimeLimitListHolder extends ChannelHolder {
    public static final int REFRESH_INTERVAL_MS = 200;

    private TextView hourView, minuteView, secondView;
    private long endTime;
    Calendar calendar = Calendar.getInstance();
    private ProductListBean bean;

    private RecyclerView recyclerView;
    private TextView titleView;

    private Handler handler = new Handler();

    /**
     * The tag is the product link that bindGoods set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String link = (String) v.getTag();
            Router.from(v.getContext()).navigate(link);
        }
    };

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
            if (itemView.getContext() != null) {
                // On API 19 and up, the chain ends once this section is detached. Below 19 it
                // keeps rescheduling, because View.isAttachedToWindow is unavailable there.
                if (Build.VERSION.SDK_INT >= 19) {
                    if (itemView.isAttachedToWindow()) {
                        handler.postDelayed(this, REFRESH_INTERVAL_MS);
                    }
                } else {
                    handler.postDelayed(this, REFRESH_INTERVAL_MS);
                }
            }
        }
    };

    public TimeLimitListHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adaper_time_limit2_holder, parent, false));
        hourView = (TextView) findViewById(R.id.tv_hour);
        minuteView = (TextView) findViewById(R.id.tv_minute);
        secondView = (TextView) findViewById(R.id.tv_second);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        titleView = (TextView) findViewById(R.id.tv_title);

        // The holder itself handles the "all" button, and onClick routes to the section's link.
        setClickListener(this, R.id.btn_all);

        // The parent passed in must be a RecyclerView, or this cast throws.
        final RecyclerView parentList = (RecyclerView)parent;
        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler.removeCallbacks(tickRunnable);
                    handler.post(tickRunnable);
                }
            }
        };
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first means the listener is registered at most once, even if attach
                // fires again without a detach in between.
                parentList.removeOnScrollListener(scrollListener);
                parentList.addOnScrollListener(scrollListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                parentList.removeOnScrollListener(scrollListener);
            }
        });

        // This is the section's own horizontal list, separate from the parent list the scroll
        // listener watches.
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindGoods((ListGoodsHolder)holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createGoodsHolder(parent, viewType);
            }

            ListGoodsHolder createGoodsHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_time_limit2_holder, parent, false);
                return new ListGoodsHolder(itemView);
            }

            void bindGoods(ListGoodsHolder holder, int position) {
                // The position indexes items directly, and getItemCount keeps it in range.
                ProductListBean.ProductItem item = bean.items.get(position);
                NumberFormatter.setPriceText(holder.priceView, item.price, "¥");
                // The original price is shown as given, struck through by ListGoodsHolder.
                holder.originPriceView.setText(item.originPrice);
                holder.soldOutView.setVisibility(item.soldOut ? View.VISIBLE : View.GONE);
                GlideHelper.withContext(mContext).load(item.imgSrc).placeholder(R.drawable.shopping_ic_default).into(holder.picView);
                // Every row shares one listener, and the row's tag tells it where to go.
                holder.itemView.setOnClickListener(itemClickListener);
                holder.itemView.setTag(item.link);
            }

            @Override
            public int getItemCount() {
                // Zero when there is no bean or no item list, so bindGoods is never called without
                // data.
                return bean != null && bean.items != null ? bean.items.size() : 0;
            }
        });
    }

    @Override
    public void bind(ProductListBean bean) {
        if (bean == null) {
            return;
        }
        // When ProductListBean.equals treats the new bean as equal to the stored one, the title,
        // the list and the end time are all kept.
        if (!bean.equals(this.bean)) {
            this.bean = bean;
            titleView.setText(this.bean.title);
            recyclerView.getAdapter().notifyDataSetChanged();

            // Moves the server-clock end time onto the device clock. Example: 60 s left on the
            // server stays 60 s left on the device.
            endTime = DateUtils.parseToMillis(bean.endDate, "yyyy-MM-dd HH:mm:ss")
                    + (System.currentTimeMillis() - ServerTimeSync.currentServerTime());
            updateCountdown();
        }
        // Runs even when the bean is unchanged, so a rebind always restarts a single tick chain.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, REFRESH_INTERVAL_MS);
    }

    private void updateCountdown() {
        long leftTime = endTime - System.currentTimeMillis();
        if (leftTime < 0) {
            leftTime = 0;
        }
        // Whole days are dropped, and only the time within the current day is shown.
        long leftDayTime = leftTime % 86400000L;
        calendar.setTimeInMillis(leftDayTime);
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // Example: 3,723,000 ms shows as 01, 02 and 03.
        hourView.setText(decimalFormat.format((leftDayTime / 60 / 60 / 1000)));
        minuteView.setText(decimalFormat.format((leftDayTime / 60 / 1000) % 60));
        secondView.setText(decimalFormat.format((leftDayTime / 1000) % 60));
    }

    @Override
    public void onClick(View v) {
        // Uses the section link of the last bean passed to bind.
        Router.from(v.getContext()).navigate(bean.link);
    }

    @Override
    public void startTicking() {
        // Renders at once and restarts the 200 ms chain.
        handler.post(tickRunnable);
    }

    /**
     * Looks up the views of one product row.
     */
    class ListGoodsHolder extends CoreViewHolder {
        ImgView picView;
        TextView priceView;
        TextView originPriceView;
        ImageView soldOutView;

        public ListGoodsHolder(View itemView) {
            super(itemView);
            picView = (ImgView) findViewById(R.id.iv_pic);
            priceView = (TextView) findViewById(R.id.tv_price);
            originPriceView = (TextView) findViewById(R.id.tv_origin_price);
            soldOutView = (ImageView) findViewById(R.id.iv_sold_out);

            // setPaintFlags replaces every flag, so only strike-through and anti-alias stay set.
            originPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
