/*
 * Shows a channel banner as an image carousel that loops without end and advances by itself every
 * five seconds. bind stores the bean, resizes the frame to the bean's ratio and resets the pager.
 * refreshBanner then jumps to a page deep in the range and starts the timer. The touch callbacks,
 * the attach callbacks and autoScrollTask share one Handler, and clearing all of its callbacks is
 * how each of them stops scrolling. BannerAdapter reports a huge page count for more than one
 * image, maps each page back to an image with a modulo, and reuses pages it removed earlier.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obveren.base.widget.BannerViewPager;
import com.obveren.base.widget.IndicatorText;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.widget.img.ImgView;
import com.obveren.core.widget.ratiosupport.FixRatioFrameLayout;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.router.Router;

import java.util.LinkedList;

public class BannerHolder extends ChannelHolder {

    private BannerViewPager viewPager;
    private IndicatorText indicator;
    /**
     * Every stop path clears this handler with a null token, which drops anything posted to it,
     * not only autoScrollTask.
     */
    private Handler handler = new Handler();
    private BannerAdapter adapter = new BannerAdapter();
    /**
     * bind compares new data against this to skip an equal bean; the adapter and the timer read it
     * for the item count.
     */
    private ProductListBean banner;
    private FixRatioFrameLayout frameLayout;

    public BannerHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_banner_holder, parent, false));

        frameLayout = findViewById(R.id.frameLayout);
        viewPager = findViewById(R.id.banner_viewPager);
        indicator = findViewById(R.id.indicator);

        viewPager.setAdapter(adapter);
        // Pausing on touch keeps the timer from turning the page under the user's finger; lifting
        // the finger restarts the full five-second wait.
        viewPager.setOnTouchActionListener(new BannerViewPager.TouchActionListener() {

            @Override
            public void onTouchStart() {
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onTouchEnd() {
                handler.postDelayed(autoScrollTask, 5000);
            }
        });
        // Scrolling stops when the frame leaves the window and restarts on reattach, but only when
        // there are at least two images to cycle.
        frameLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                if (null != banner && CollectionUtils.isNotEmpty(banner.items) && banner.items.size() > 1) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(autoScrollTask, 5000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacksAndMessages(null);
            }
        });

        if (null != banner && CollectionUtils.isNotEmpty(banner.items) && banner.items.size() > 1) {
            indicator.setupWithViewPager(viewPager, banner.items.size());
            setVisiable(indicator);
        } else {
            setGone(indicator);
        }
    }

    @Override
    public void bind(final ProductListBean data) {
        // A zero ratio would make 1f / ratio infinite, so such beans are dropped, along with empty
        // beans and a bean equal to the current one.
        if (data == null || data.ratio == 0
                || !CollectionUtils.isNotEmpty(data.items)
                || data.equals(banner)) {
            return;
        }

        banner = data;
        // The frame gets the inverse of the bean's ratio; a bean ratio of 2 gives 0.5.
        frameLayout.setRatio(true, 1f / banner.ratio);
        // Dropping the old pages and the recycled pool, then setting the adapter again, makes the
        // pager rebuild every page from the new bean.
        adapter.clearViews();
        viewPager.setAdapter(adapter);
        refreshBanner();
    }

    private void refreshBanner() {
        try {
            adapter.notifyDataSetChanged();

            // The count is Integer.MAX_VALUE only with two or more images; a single image is one
            // fixed page with no indicator and no timer.
            if (banner.items.size() > 1) {
                if (viewPager.getCurrentItem() == 0) {
                    // Starting at size * 1000 leaves room to swipe backwards and still lands on
                    // image 0; with 3 images the pager opens at page 3000, and 3000 % 3 is 0.
                    viewPager.setCurrentItem(banner.items.size() * 1000, false);
                }
                setVisiable(indicator);
                indicator.setupWithViewPager(viewPager, banner.items.size());
                handler.postDelayed(autoScrollTask, 5000);
            } else {
                setGone(indicator);
            }
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    /**
     * Each run clears the handler first, so only one pending post survives. It then reposts itself
     * before the visibility check, so while the window is hidden the timer keeps running and only
     * the page change is skipped.
     */
    private Runnable autoScrollTask = new SafeRunnable() {

        @Override
        public void execute() {
            handler.removeCallbacksAndMessages(null);
            if (banner == null || banner.items.size() <= 1) {
                return;
            }
            handler.postDelayed(this, 5000);
            if (frameLayout.getWindowVisibility() != View.VISIBLE) {
                return;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    };

    private class BannerAdapter extends PagerAdapter {

        private LinkedList<ImgView> recycledViews = new LinkedList<>();

        @Override
        public int getCount() {
            if (null == banner || banner.items.size() == 0) {
                return 0;
            }
            // A count of Integer.MAX_VALUE lets the pager keep moving forward; bindBannerItem
            // folds each position back onto an item with a modulo.
            return banner.items.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removed pages are pooled so instantiateItem can reuse them instead of building a new
            // ImgView each time.
            recycledViews.add((ImgView) object);
        }

        private void clearViews() {
            viewPager.removeAllViews();
            recycledViews.clear();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImgView view = recycledViews.poll();
            if (null == view) {
                view = new ImgView(container.getContext());
                view.applyDefaultStyle();
                view.setBackgroundResource(R.drawable.shopping_bg_trc_default);
                view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            bindBannerItem(container, position, view);
            container.addView(view);
            return view;
        }
    }

    private void bindBannerItem(final ViewGroup container, final int position, final ImgView imageView) {
        try {
            // With 3 images, position 3001 maps to item 1.
            final int itemposition = position % banner.items.size();
            final ProductListBean.ProductItem item = banner.items.get(itemposition);
            // 宽高比与容器不一致时按最大模式加载
            boolean maxMode = (imageView.getMeasuredHeight() * container.getMeasuredWidth()) != (imageView.getMeasuredWidth() * container.getMeasuredHeight());
            imageView.loadImage(item.imgSrc, maxMode);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.from(container.getContext()).open(item.link);
                }
            });
            // instantiateItem adds this view to the container right after this call, and a view
            // that still has a parent cannot be added again.
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
        } catch (Throwable throwable) {
            CrashReporter.report(throwable);
        }
    }
}
