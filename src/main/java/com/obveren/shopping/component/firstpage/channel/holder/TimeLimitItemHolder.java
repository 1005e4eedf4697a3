/*
 * Shows a single flash-sale product card with an hours, minutes and seconds countdown to its end
 * time. bind converts the server end time to device time and fills in the price, image and
 * sold-out badge. It then renders once and starts tickRunnable, which re-renders every 200 ms and
 * reschedules itself. A scroll listener on the parent RecyclerView is registered only while the
 * card is attached, and it restarts the tick chain each time scrolling goes idle. Clicking the
 * card routes to the link of the bean stored in the item view's tag.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.utils.DateUtils;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.obveren.shopping.urls.ServerTimeSync;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.android.router.Router;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TimeLimitItemHolder extends ChannelHolder implements View.OnClickListener {
    public static final int REFRESH_INTERVAL_MS = 200;

    private TextView hourView, minuteView, secondView;
    private ImgView picView;
    private long endTime;
    private TextView priceView;
    private ImageView soldOutView;
    Calendar calendar = Calendar.getInstance();
    private Handler handler = new Handler();

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
            // On API 19 and up, the chain stops rescheduling once the card is detached, so
            // off-screen cards stop ticking. View.isAttachedToWindow does not exist below 19, so
            // there the chain keeps going.
            if (itemView.getContext() != null) {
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

    public TimeLimitItemHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_time_limit1_holder, parent, false));
        picView = (ImgView) findViewById(R.id.iv_pic);
        hourView = (TextView) findViewById(R.id.tv_hour);
        minuteView = (TextView) findViewById(R.id.tv_minute);
        secondView = (TextView) findViewById(R.id.tv_second);
        priceView = (TextView) findViewById(R.id.tv_price);
        soldOutView = (ImageView) findViewById(R.id.iv_sold_out);

        setClickListener(this, itemView);

        // The parent passed in must be a RecyclerView, or this cast throws.
        final RecyclerView recyclerView = (RecyclerView)parent;
        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Removing before posting keeps just one tick chain alive for this handler and
                    // runnable.
                    handler.removeCallbacks(tickRunnable);
                    handler.post(tickRunnable);
                }
            }
        };
        // The scroll listener is added on attach and removed on detach, so it only acts while the
        // card is in the window.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                recyclerView.addOnScrollListener(scrollListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
        });
    }

    @Override
    public void bind(ProductListBean bean) {
        if (bean == null) {
            return;
        }
        // onClick reads this tag back as the bean.
        itemView.setTag(bean);

        // Shifts the server-clock end time onto the device clock by adding the difference between
        // device now and server now. Example: the sale ends at server 12:00:00 and server now is
        // 11:59:00, while the device reads 11:59:30. The end becomes device 12:00:30, which still
        // leaves 60 s.
        endTime = DateUtils.parseToMillis(bean.endDate, "yyyy-MM-dd HH:mm:ss")
                + (System.currentTimeMillis() - ServerTimeSync.currentServerTime());
        NumberFormatter.setPriceText(priceView, bean.price, "¥");
        GlideHelper.withContext(mContext).load(bean.imgSrc).placeholder(R.drawable.shopping_ic_default).into(picView);
        updateCountdown();
        // Removing first stops a rebind from starting a second chain. The first tick comes after
        // one interval because updateCountdown has just rendered.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, REFRESH_INTERVAL_MS);
        soldOutView.setVisibility(bean.soldOut ? View.VISIBLE : View.GONE);
    }

    private void updateCountdown() {
        long leftTime = endTime - System.currentTimeMillis();
        // Clamped so the display stays at 00:00:00 once the sale has ended.
        if (leftTime < 0) {
            leftTime = 0;
        }
        // Only the remainder within one day is shown, and whole days are dropped. Example: 26 h 5
        // min shows as 02:05.
        long leftDayTime = leftTime % 86400000L;
        calendar.setTimeInMillis(leftDayTime);
        DecimalFormat decimalFormat = new DecimalFormat("00");
        hourView.setText(decimalFormat.format((leftDayTime / 60 / 60 / 1000)));
        minuteView.setText(decimalFormat.format((leftDayTime / 60 / 1000) % 60));
        // The seconds come from the Calendar field for that instant. This matches (leftDayTime /
        // 1000) % 60 when the default zone offset is a whole number of minutes.
        secondView.setText(decimalFormat.format(calendar.get(Calendar.SECOND)));
    }

    @Override
    public void onClick(View v) {
        ProductListBean bean = (ProductListBean)v.getTag();
        Router.from(v.getContext()).navigate(bean.link);
    }

    @Override
    public void startTicking() {
        // Posts a tick at once, which renders immediately and restarts the 200 ms chain.
        handler.post(tickRunnable);
    }
}
