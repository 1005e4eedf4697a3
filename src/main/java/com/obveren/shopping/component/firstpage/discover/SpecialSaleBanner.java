/*
 * Shows a swipeable, self-advancing banner of sale images fetched from PromotionApi, and hides its
 * frame when the list is empty or the request fails. A successful load stores the list, resets the
 * BannerPagerAdapter and sets it on the pager again; updateBanners then jumps to a middle page and
 * starts auto-scroll. With more than one banner the adapter reports Integer.MAX_VALUE pages and
 * bindItem maps each page to a banner by modulo, so swiping wraps both ways. One Handler drives
 * the 5000 ms auto-scroll: touch start and window detach clear it, and touch end and window attach
 * post it again.
 */
package com.obveren.shopping.component.firstpage.discover;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obveren.base.widget.BannerViewPager;
import com.obveren.base.widget.IndicatorText;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.widget.img.ImgView;
import com.obveren.core.widget.ratiosupport.FixRatioFrameLayout;
import com.obveren.shopping.R;
import com.obveren.shopping.api.PromotionApi;
import com.obveren.shopping.model.bean.BannerInfo;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.router.Router;

import java.util.LinkedList;
import java.util.List;

class SpecialSaleBanner extends CoreViewHolder {

    /**
     * Latest non-empty banner list from the server, read by the adapter's page count, by bindItem
     * and by the auto-scroll task; it stays null until the first successful load.
     */
    private List<BannerInfo> items;
    private BannerPagerAdapter pagerAdapter = new BannerPagerAdapter();
    //auto scroll
    private Handler handler = new Handler();
    /**
     * Self-rescheduling auto-scroll step: each run queues the next one 5000 ms later, but only
     * while more than one banner exists.
     */
    private Runnable autoScrollTask = new SafeRunnable() {
        @Override
        public void execute() {
            // Clears every pending post first, so the touch, attach and updateBanners paths that
            // also post this task never leave more than one copy queued.
            handler.removeCallbacksAndMessages(null);
            if (items != null && items.size() > 1) {
                handler.postDelayed(this, 5000);
                // The timer keeps running while the window is hidden, but the page only turns when
                // the window is visible.
                if (frameLayout.getWindowVisibility() == View.VISIBLE) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }

            }
        }
    };


    private FixRatioFrameLayout frameLayout;
    private BannerViewPager viewPager;

    private IndicatorText indicator;

    SpecialSaleBanner(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_fragment_specialsale_banner, parent, false));
        frameLayout = (FixRatioFrameLayout) findViewById(R.id.frameLayout);
        viewPager = (BannerViewPager) findViewById(R.id.banner_viewPager);
        indicator = (IndicatorText) findViewById(R.id.indicator);
        viewPager.setAdapter(pagerAdapter);
        // Holds auto-scroll while a finger is down and restarts the 5000 ms delay on release.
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
        // Ties auto-scroll to the pager being in a window, so nothing keeps posting after the view
        // is detached.
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (items != null && items.size() > 1) {
                    handler.postDelayed(autoScrollTask, 5000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacksAndMessages(null);
            }
        });


    }

    public void refresh() {
        loadBanners();
    }

    private void loadBanners() {
        HttpSubscriber.subscribeIoThenMain(PromotionApi.fetchPieceSaleBanners(), new HttpCallback<List<BannerInfo>>() {
            @Override
            public void onSuccess(List<BannerInfo> infos) {
                // An empty or null list hides the whole banner frame and leaves the previous items
                // untouched.
                if (infos == null || infos.size() == 0){
                    frameLayout.setVisibility(View.GONE);
                    return;
                }
                frameLayout.setVisibility(View.VISIBLE);
                items = infos;
                if (items.size() > 1) {
                    indicator.setupWithViewPager(viewPager, items.size());
                    setVisiable(indicator);
                } else {
                    setGone(indicator);
                }
                //更新图片（ImageView）
                pagerAdapter.reset();
                // Setting the adapter again makes ViewPager drop its old pages and return the
                // current item to 0, which is what lets updateBanners jump to the middle page
                // after a reload.
                viewPager.setAdapter(pagerAdapter);
                updateBanners();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                frameLayout.setVisibility(View.GONE);
            }
        });
    }

    private void updateBanners() {
        try {
            pagerAdapter.notifyDataSetChanged();
            if (items.size() > 1) {
                // Page 0 of an Integer.MAX_VALUE range can't be swiped backwards, so the pager
                // jumps without animation to items.size() * 1000, a multiple of the count. With 3
                // banners that is page 3000, and 3000 % 3 = 0 shows the first banner.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(items.size() * 1000, false);
                }
                setVisiable(indicator);
                indicator.setupWithViewPager(viewPager, items.size());
                handler.postDelayed(autoScrollTask, 5000);
            } else {
                setGone(indicator);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * @param position 需要根据组件的宽高来加载合适的图片分辨率
     */
    private void bindItem(final ViewGroup parent, int position, ImgView imageView) {
        try {
            // Maps an unbounded pager position onto the list; for example, page 3004 with 3
            // banners gives index 1.
            int index = position % items.size();
            final BannerInfo banner = items.get(index);
            // Compares aspect ratios by cross-multiplying instead of dividing, so zero sizes never
            // divide by zero. A 300x150 image in a 600x300 parent gives 150*600 = 300*300 = 90000,
            // the same ratio. Before measurement every size is 0, which also counts as the same
            // ratio.
            boolean sameRatio = imageView.getMeasuredHeight() * parent.getMeasuredWidth() == imageView.getMeasuredWidth() * parent.getMeasuredHeight();
            imageView.loadImage(banner.imageSrc, !sameRatio);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.from(parent.getContext()).to(banner.link);
                }
            });

            // A recycled view may still have a parent, and detaching it here lets instantiateItem
            // add it to the container without Android rejecting a child that already has one.
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
        } catch (Throwable throwable) {
            // Any failure while binding is reported rather than thrown, and instantiateItem still
            // adds the view.
            CrashReporter.report(throwable);
        }
    }


    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * Pages removed by destroyItem wait here, and instantiateItem reuses them before creating
         * new ImgViews.
         */
        private LinkedList<ImgView> recycledViews = new LinkedList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            ImgView imageView = (ImgView) object;
            recycledViews.add(imageView);
        }

        @Override
        public int getCount() {
            if (items != null && items.size() != 0) {
                // One banner gives a single fixed page, while several give an effectively endless
                // count so that swiping and auto-scroll can go on in either direction.
                return items.size() > 1 ? Integer.MAX_VALUE : 1;
            } else {
                return 0;
            }
        }

        private void reset() {
            // Drops every current and recycled page so that views bound to the old list are never
            // reused after a reload.
            viewPager.removeAllViews();
            recycledViews.clear();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Takes a recycled view if one exists. Only new views get the default style,
            // background, full-size layout params and centre-crop scaling, so recycled ones keep
            // what they already have.
            ImgView imageView = recycledViews.poll();
            if (imageView == null) {
                imageView = new ImgView(container.getContext());
                imageView.applyDefaultStyle();
                imageView.setBackgroundResource(R.drawable.shopping_bg_trc_default);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            bindItem(container, position, imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
