/*
 * Fetches the special-sale banners and shows them in a pager. With more than one banner the pager
 * loops endlessly and auto-advances every 5 s. A single banner gets exactly one page and no loop,
 * while an empty result or a failed request hides the whole banner frame. Touching the pager
 * cancels the advance, and releasing it resumes after 5 s. Pages are ImgViews that the adapter
 * recycles from destroyed pages, and each one is bound by position modulo the banner count.
 * refresh re-requests the data and rebuilds the pager.
 */
package com.obveren.shopping.component.firstpage.discover;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.widget.BannerViewPager;
import com.obveren.base.widget.IndicatorText;
import com.obveren.core.http.HttpCallback;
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

import org.jetbrains.annotations.NotNull;

import java.util.LinkedList;
import java.util.List;

public class BannerFragment extends BaseFragment {

    private BannerViewPager pager;
    private FixRatioFrameLayout fixRatioFrameLayout;
    private IndicatorText indicator;

    private List<BannerInfo> homeModel;

    private CircleAdsAdapter circleAdsAdapter = new CircleAdsAdapter();

    private Handler handler = new Handler();
    /**
     * The auto-advance loop. It clears every pending post on the handler and then reschedules
     * itself, so duplicate posts collapse into one chain. It moves forward only while the frame's
     * window is visible, but it keeps scheduling regardless. With one banner or none, the chain
     * stops.
     */
    private Runnable circleRunnable = new SafeRunnable() {
        @Override
        public void execute() {
            handler.removeCallbacksAndMessages(null);
            if (homeModel != null && homeModel.size() > 1) {
                handler.postDelayed(this, 5000);
                if (fixRatioFrameLayout.getWindowVisibility() == View.VISIBLE)
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        }
    };

    public static BannerFragment newInstance() {
        return new BannerFragment();
    }

    @Override
    public void onDestroyView() {
        // Stops the loop before the views are torn down, so no later run touches them.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_specialsale_banner;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        fixRatioFrameLayout = (FixRatioFrameLayout) findViewById(R.id.frameLayout);
        pager = (BannerViewPager) findViewById(R.id.banner_viewPager);
        indicator = (IndicatorText) findViewById(R.id.indicator);
        pager.setAdapter(circleAdsAdapter);
        pager.setOnTouchActionListener(new BannerViewPager.TouchActionListener() {
            @Override
            public void onTouchStart() {
                // Clears every pending post, including the auto-advance.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onTouchEnd() {
                // Resumes auto-advance 5 s after the touch ends. If another post is also pending,
                // the runnable's first run removes it.
                handler.postDelayed(circleRunnable, 5000);
            }
        });
        reqBannerData();
    }

    public void refresh() {
        reqBannerData();
    }

    private void reqBannerData() {
        run(PromotionApi.fetchSpecialSaleBanners(), new HttpCallback<List<BannerInfo>>() {
            @Override
            public void onSuccess(List<BannerInfo> bean) {
                // A null or empty result hides the frame and leaves the previous homeModel in
                // place.
                if (bean == null || bean.size() == 0) {
                    fixRatioFrameLayout.setVisibility(View.GONE);
                } else {
                    fixRatioFrameLayout.setVisibility(View.VISIBLE);
                    BannerFragment.this.homeModel = bean;
                    if (homeModel.size() > 0) {
                        indicator.setupWithViewPager(pager, homeModel.size());
                        setVisiable(indicator);
                    } else {
                        setGone(indicator);
                    }
                    // Drops every pager child and every recycled view, then sets the adapter again
                    // so the pager rebuilds its pages from the new data.
                    circleAdsAdapter.clearAll();
                    pager.setAdapter(circleAdsAdapter);
                    freshUi();
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                fixRatioFrameLayout.setVisibility(View.GONE);
            }
        });
    }

    private void freshUi() {
        try {
            circleAdsAdapter.notifyDataSetChanged();
            if (homeModel.size() > 1) {
                // Starts deep in the endless range at a multiple of the count, so the first banner
                // shows and there is room to swipe back. Example: 3 banners give item 3000, and
                // 3000 % 3 = 0. This happens only at item 0, where setting the adapter leaves it.
                if (pager.getCurrentItem() == 0) {
                    pager.setCurrentItem(homeModel.size() * 1000, false);
                }
                setVisiable(indicator);
                indicator.setupWithViewPager(pager, homeModel.size());
                // Starts the advance loop. A refresh while the loop is running adds a second post,
                // which collapses on the next run.
                handler.postDelayed(circleRunnable, 5000);
            } else {
                setGone(indicator);
            }
        } catch (Exception e) {
            // Any failure while updating is logged, and the pager stays as it is.
            Logger.e(e);
        }
    }

    private class CircleAdsAdapter extends PagerAdapter {

        /**
         * A pool of page views taken from destroyed pages and reused by instantiateItem.
         */
        private LinkedList<ImgView> recycledViews = new LinkedList<>();

        @Override
        public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            container.removeView((View) object);
            ImgView imgView = (ImgView) object;
            recycledViews.add(imgView);
        }

        @Override
        public int getCount() {
            if (homeModel == null || homeModel.size() == 0) {
                return 0;
            }
            if (homeModel.size() > 1) {
                // More than one banner gives an effectively endless range. One banner gives a
                // single page that does not loop.
                return Integer.MAX_VALUE;
            }
            return 1;
        }

        private void clearAll() {
            pager.removeAllViews();
            recycledViews.clear();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // poll returns null on an empty pool, and in that case a new styled view is built.
            ImgView imgView = recycledViews.poll();
            if (imgView == null) {
                imgView = new ImgView(container.getContext());
                imgView.applyDefaultStyle();
                imgView.setBackgroundResource(R.drawable.shopping_bg_trc_default);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                imgView.setLayoutParams(layoutParams);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // setupView detaches the view from any old parent first, because addView throws for a
            // child that still has a parent.
            setupView(container, position, imgView);
            container.addView(imgView);
            return imgView;
        }
    }

    private void setupView(final ViewGroup parentView, int dataPosition, ImgView imageView) {
        try {
            // Maps the pager position onto a banner. Example: with 3 banners, position 3001 shows
            // banner 1.
            final int relPos = dataPosition % homeModel.size();
            final BannerInfo adInfo = homeModel.get(relPos);
            // cross-multiplied aspect ratios of the image and its parent
            int parentRatio = imageView.getMeasuredHeight() * parentView.getMeasuredWidth();
            int imageRatio = imageView.getMeasuredWidth() * parentView.getMeasuredHeight();
            // True when the two cross products match. Example: a view not yet measured reports 0 ×
            // 0, so both products are 0 and fullFill is true.
            boolean fullFill = (parentRatio == imageRatio);
            imageView.loadImage(adInfo.imageSrc, !fullFill);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Router.from(parentView.getContext()).navigate(adInfo.link);
                }
            });

            if (imageView.getParent() != null) {
                ViewGroup parent = (ViewGroup) imageView.getParent();
                parent.removeView(imageView);
            }
        } catch (Throwable e) {
            // Errors are reported, and the page is still added by instantiateItem.
            CrashReporter.report(e);
        }
    }
}
