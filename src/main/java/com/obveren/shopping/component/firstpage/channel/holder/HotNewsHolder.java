/*
 * Shows a headline ticker: a fixed image plus the type and title of one news item at a time,
 * rotating through the bean's items. After each five-second wait, nextNewsTask slides the text
 * view up out of sight. When that slide ends, the next item's text is set and the view slides back
 * in from below, and the end of that slide schedules the next run. The first bind builds the task
 * and both animations; later binds reuse them and restart at item 0.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;

public class HotNewsHolder extends ChannelHolder {
    private ImgView newsImage;
    private TextView newsType;
    private TextView newsTitle;
    private View newsItem;
    private View newsView;
    private Handler handler;
    /**
     * Index into newsData.items of the item on screen; it is reset to 0 on every bind and wraps to
     * 0 past the end.
     */
    private int index = 0;
    private ProductListBean.ProductItem currentItem;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private Runnable nextNewsTask;
    /**
     * The animation listeners read this field, so a new bind changes the list that the running
     * cycle walks.
     */
    private ProductListBean newsData;

    public HotNewsHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_adapter_hot_news_holder, parent, false));
        handler = new Handler();
        newsItem = findViewById(R.id.hot_news_item);
        newsImage = findViewById(R.id.hot_news_img);
        newsType = findViewById(R.id.hot_news_type);
        newsTitle = findViewById(R.id.hot_news_title);
        newsView = findViewById(R.id.hot_news_view);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The tag is updated each time the ticker moves, so a tap opens the headline currently on
        // screen.
        ProductListBean.ProductItem item = (ProductListBean.ProductItem) view.getTag();
        if (item != null) {
            Router.from(view.getContext()).open(item.link);
        }
    }

    @Override
    public void bind(ProductListBean data) throws Throwable {
        // The image comes from the bean itself and stays fixed while the items rotate.
        GlideHelper.withContext(mContext).load(data.imgSrc).placeholder(R.drawable.shopping_ic_default).into(newsImage);
        bindNews(data);
    }

    private void bindNews(final ProductListBean data) {
        if (data == null || !CollectionUtils.isNotEmpty(data.items)) {
            return;
        }

        newsData = data;
        currentItem = data.items.get(0);
        itemView.setTag(currentItem);

        // When the animations exist from an earlier bind, only the text, index and timer are
        // reset. clearAnimation stops any slide in progress, and removeCallbacks keeps a single
        // pending run.
        if (slideInAnimation != null && slideOutAnimation != null && nextNewsTask != null) {
            currentItem = data.items.get(0);
            itemView.setTag(currentItem);
            newsType.setText(data.items.get(0).type);
            newsTitle.setText(data.items.get(0).title);
            index = 0;
            newsView.clearAnimation();
            handler.removeCallbacks(nextNewsTask);
            handler.postDelayed(nextNewsTask, 5000);
            return;
        }

        nextNewsTask = new Runnable() {
            @Override
            public void run() {
                if (slideInAnimation != null) {
                    newsView.startAnimation(slideInAnimation);
                }
            }
        };

        // Moves the view from its place to one of its own heights above.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        slideInAnimation.setDuration(500);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }

            @Override public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With 3 items, index goes 1, 2, then back to 0.
                index++;
                if (newsData.items.size() == index) {
                    index = 0;
                }
                newsType.setText(newsData.items.get(index).type);
                newsTitle.setText(newsData.items.get(index).title);
                // The text is swapped while the view is out of sight, before it slides back.
                newsView.startAnimation(slideOutAnimation);
                currentItem = newsData.items.get(index);
                itemView.setTag(currentItem);
            }
        });

        // Moves the view from one of its own heights below back to its place.
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideOutAnimation.setDuration(500);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }

            @Override public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // One full cycle per item takes 6000 ms: the 5000 ms wait plus two 500 ms slides.
                handler.postDelayed(nextNewsTask, 5000);
            }
        });

        currentItem = data.items.get(0);
        itemView.setTag(currentItem);
        newsType.setText(data.items.get(0).type);
        newsTitle.setText(data.items.get(0).title);
        index = 0;
        newsView.clearAnimation();
        handler.removeCallbacks(nextNewsTask);
        handler.postDelayed(nextNewsTask, 5000);
    }
}
